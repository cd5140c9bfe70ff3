package selsarel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the property resources that the HamNoSys maps are built from.
 */
public class ResourceUtils {

  /**
   * Loads a properties resource from the class path.
   * A resource that is missing or cannot be read is reported on System.err and ends the process.
   * @param path the resource path, e.g. "selsarel/octetToHam4Tags.txt"
   * @return the loaded property list
   */
  public static Properties getProperties(String path) {
    Properties props = new Properties();
    try (InputStream ins = ResourceUtils.class.getClassLoader().getResourceAsStream(path)) {
      // A missing resource comes back as null, not an exception; throwing sends it through the
      // same report-and-exit path as a read failure.
      if (ins == null) {
        throw new FileNotFoundException("no such resource");
      }
      props.load(ins);
    }
    catch (IOException iox) {
      System.err.println("Cannot read resource " + path + ": " + iox);
      System.exit(1);
    }
    // Reached only on success; System.exit does not return.
    return props;
  }
}
