/*
 * Reads lines from the file named by the first argument, or from standard input, converts them
 * with hnsuItemsFromSymHNSItems and prints the resulting items to standard output.
 */
package dalrerix;

import java.io.BufferedReader;
import java.io.IOException;

import selsarel.HNSUtils;

public class Main
{
    public static void main(String[] args) throws IOException
    {
        // Arguments after the first are ignored; with no argument PATH stays null, which selects
        // standard input below.
        String PATH = (args == null || args.length == 0) ? null : args[0];

        BufferedReader hnsrdr =
            ((PATH == null) ? HNSUtils.getStdBufReader() : HNSUtils.getBufReader(PATH));
        String[] shlines = HNSUtils.readLines(hnsrdr);

        String[] hnsui = HNSUtils.hnsuItemsFromSymHNSItems(shlines);

        HNSUtils.toStdOut(hnsui);
    }
}
