/*
 * Runs the sign-splitting program on a three-sign SiGML document and checks both output modes.
 * With no argument, each sign goes to standard output after a numbered header. With a file
 * argument, each sign is written as its own file in a folder beside the input. A second run into
 * an existing folder only prints a message.
 */
package renlenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selsarel.Capture;

public class MainTest {

  /**
   * Mixes two sign element kinds, non-ASCII glosses and an empty gloss at index 2, so that header
   * numbering, gloss fallback and file-name spelling are all exercised.
   */
  static final String DOC =
      "<sigml>\n"
    + "<hns_sign gloss=\"café\">\n<hamnosys_manual>\n<hamfist />\n</hamnosys_manual>\n</hns_sign>\n"
    + "<hamgestural_sign gloss=\"Straße@home\">\n<sign_manual>\n</sign_manual>\n</hamgestural_sign>\n"
    + "<hns_sign gloss=\"\">\n</hns_sign>\n"
    + "</sigml>\n";
  static final String CAFE =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
    + "<sigml>\n"
    + "  <hns_sign gloss=\"café\">\n"
    + "    <hamnosys_manual>\n"
    + "      <hamfist />\n"
    + "    </hamnosys_manual>\n"
    + "  </hns_sign>\n"
    + "</sigml>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void standardInputSignsGoToStandardOutput() throws Exception {
    String out = Capture.run(DOC, () -> Main.main(new String[0])).out;
    assertTrue(out, out.startsWith(
        "--------  0: café  --------\n" + CAFE + "--------  1: Straße@home  --------\n"));
    // The empty gloss is replaced by item_2, taken from the sign's index.
    assertTrue(out, out.contains("</sigml>\n--------  2: item_2  --------\n"));
  }

  @Test
  public void fileSignsGoToASignsFolderAndAnExistingOneIsLeftAlone() throws Exception {
    File doc = tmp.newFile("doc.sigml");
    Files.write(doc.toPath(), DOC.getBytes("UTF-8"));
    String[] args = {doc.getPath()};
    Capture.run("", () -> Main.main(args));
    // The folder name is the input's base name without its extension, plus -signs.
    File dir = new File(tmp.getRoot(), "doc-signs");
    String[] names = dir.list();
    Arrays.sort(names);
    assertArrayEquals(new String[] {"0_cafe.sigml", "1_Strasseathome.sigml", "2_item_2.sigml"}, names);
    File cafe = new File(dir, "0_cafe.sigml");
    assertEquals(CAFE, new String(Files.readAllBytes(cafe.toPath()), "UTF-8"));

    // After one file is deleted, a count of 2 rather than 3 shows that the rerun wrote nothing.
    cafe.delete();
    assertEquals("Directory doc-signs already exists.\n", Capture.run("", () -> Main.main(args)).err);
    assertEquals(2, dir.list().length);
  }
}
