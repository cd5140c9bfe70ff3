/*
 * Runs code with standard input replaced by the given text as UTF-8 bytes, and collects everything
 * written to standard output and error as UTF-8 strings.
 */
package selsarel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/** Test helper: runs code with the given standard input and captures standard output and error. */
public class Capture {

  /** Code to run, typically a program's main. */
  public interface Code {
    void run() throws Exception;
  }

  public final String out;
  public final String err;

  private Capture(String out, String err) {
    this.out = out;
    this.err = err;
  }

  public static Capture run(String in, Code code) throws Exception {
    InputStream stdin = System.in;
    PrintStream stdout = System.out;
    PrintStream stderr = System.err;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(in.getBytes("UTF-8")));
    System.setOut(new PrintStream(out, true, "UTF-8"));
    System.setErr(new PrintStream(err, true, "UTF-8"));
    try {
      code.run();
    }
    finally {
      // The original streams are restored in finally, so if the code throws, the caller gets the
      // exception with the System streams intact and no Capture.
      System.setIn(stdin);
      System.setOut(stdout);
      System.setErr(stderr);
    }
    return new Capture(out.toString("UTF-8"), err.toString("UTF-8"));
  }
}
