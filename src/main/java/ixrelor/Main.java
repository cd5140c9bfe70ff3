package ixrelor;

import java.io.BufferedReader;
import java.io.IOException;

import selsarel.HNSUtils;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        // Get argument (HamNoSys) path if any, otherwise use standard input.

        String PATH = (args == null || args.length == 0) ? null : args[0];

        // Use standard or file input stream.

        BufferedReader srdr =
            ((PATH == null) ? HNSUtils.getStdBufReader() : HNSUtils.getBufReader(PATH));
        // All lines are read before conversion starts, so the whole SiGML input is held in memory.
        String[] slines = HNSUtils.readLines(srdr);

        // Perform the conversion to sequence of HNS-UCS items.

        String[] hnsu = HNSUtils.hnsuItemsFromHSiGML(slines);

        // Output the HNS-UCS 
        
        HNSUtils.toStdOut(hnsu);
    }
}
