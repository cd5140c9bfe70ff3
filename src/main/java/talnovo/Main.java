/*
 * Reads lines from the file named by the first argument, or from standard input, builds SiGML from
 * them with sigmlFromHNSUItems and prints it indented.
 */
package talnovo;

import java.io.BufferedReader;
import java.io.IOException;

import selsarel.HNSUtils;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        String PATH = (args == null || args.length == 0) ? null : args[0];

        BufferedReader hnsrdr =
            ((PATH == null) ? HNSUtils.getStdBufReader() : HNSUtils.getBufReader(PATH));
        String[] hlines = HNSUtils.readLines(hnsrdr);

        String[] hnssigml = HNSUtils.sigmlFromHNSUItems(hlines);

        // Indentation is applied only on output, after the whole input has been read and
        // converted.
        HNSUtils.toStdOut(HNSUtils.indentXML(hnssigml));
    }
}
