package renlenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import selsarel.HNSUtils;
import selsarel.ToSafeASCIIMap;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        String PATH = (args == null || args.length == 0) ? null : args[0];

        // See whether a SiGML file path is specified:
        // opens corresponding BufferedReader to it, or stdin otherwise.

        BufferedReader srdr =
            ((PATH == null) ? HNSUtils.getStdBufReader() : HNSUtils.getBufReader(PATH));
        String[] sigml = HNSUtils.readLines(srdr);

        String[][] signs = HNSUtils.signsFromSiGMLDoc(sigml);
        String[][] sdocs = HNSUtils.signDocsFromSigns(signs);

        String[] glosses = HNSUtils.glossesFromSigns(signs);

        // Output the sign documents to standard output if no SiGML
        // file was specified (i.e. input came from Standard Input).

        if (PATH == null)
        {
            // Sign document to standard output.

            for (int i = 0; i != sdocs.length; i++)
            {
                // The separator uses the sign index, so glosses must hold one entry per sign
                // document; fewer glosses would throw here.
                HNSUtils.toStdOut(
                    new String[] {"--------  " + i + ": " + glosses[i] + "  --------"});
                
                HNSUtils.toStdOut(HNSUtils.indentXML(sdocs[i]));
            }
        }
        else // Sign document to file.
        {
            // Compute result directory if possible.

            File rdir = resultDir(PATH);

            // A null directory means it already existed, and then no sign file is written at all
            // rather than overwriting earlier results.
            if (rdir != null)
            {
                int N = sdocs.length;

                for (int j = 0; j != N; j++)
                {
                    // The numeric prefix derived from j and N keeps the files in sign order, and
                    // the cleaned gloss keeps the name usable on the file system.
                    String SIGN_FILE_NAME = HNSUtils.numStr(j, N) + "_" +
                        (cleanForFS(glosses[j])) + ".sigml";
                    PrintStream sfstrm = HNSUtils.filePrintStream(rdir, SIGN_FILE_NAME);

                    HNSUtils.toStream(HNSUtils.indentXML(sdocs[j]), sfstrm);

                    // Each stream is closed inside the loop so that many signs do not hold many
                    // files open at once.
                    sfstrm.close();
                }
            }
        }

    }


    /**
     * This method computes a "result directory" for a file path,
     * as the directory in the parent directory of
     * the canonical path of the file,
     * with a "signs directory" name like "<tt>&lt;filebasename&gt;-signs</tt>".
     * The result directory is created if it does not already exist;
     * if it already exists a warning is given and null is returned.
     *
     * @param SIGML_PATH A path to a file (not necessarily existing or even
     * a plain file).
     * @return The result directory, or null if it already exists.
     * @throws IOException If errors occur calculating the canonical paths.
     **/

    private static File resultDir(String SIGML_PATH) throws IOException
    {
        // The canonical form gives a real parent directory even for a bare relative name such as
        // "a.sigml".
        File spf =  (new File(SIGML_PATH)).getCanonicalFile();

        File dir = spf.getParentFile();

        String sname = spf.getName();

        // Create sub-directory name: strip extension from file name

        int i = sname.lastIndexOf('.');
        // Only the last extension is stripped, so "a.b.sigml" gives "a.b-signs" and "a" gives
        // "a-signs".
        String subdir = ((i < 0) ? sname : sname.substring(0, i)) + "-signs";

        // Create sub-directory (giving warning if it already exists).

        File subdirf = new File(dir, subdir);

        if (subdirf.exists())
        {
            System.err.println("Directory " + subdir + " already exists.");
            subdirf = null;
        }
        else
        {
            // The result of mkdir is not checked, so if creation fails the directory is still
            // returned and writing fails later.
            subdirf.mkdir();
        }

        return subdirf;
    }


    private static String cleanForFS(String name)
    {
        return ToSafeASCIIMap.getToSafeASCIIMap().safe(name);
    }
}
