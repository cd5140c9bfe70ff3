/*
 * Reads lines from the file named by the first argument, or from standard input, converts them
 * with symHNSItemsFromHNSUItems and prints the result unindented.
 */
package taltalia;

import java.io.BufferedReader;
import java.io.IOException;

import selsarel.HNSUtils;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        // Only the first argument is used as the input path; without one, standard input is read
        // instead.
        String PATH = (args == null || args.length == 0) ? null : args[0];

        BufferedReader hnsrdr =
            ((PATH == null) ? HNSUtils.getStdBufReader() : HNSUtils.getBufReader(PATH));
        String[] hulines = HNSUtils.readLines(hnsrdr);

        String[] symhns = HNSUtils.symHNSItemsFromHNSUItems(hulines);
        HNSUtils.toStdOut(symhns);
    }
}
