package selsarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertersTest {

  static final String NO_ARGS[] = {};

  /** Symbolic items; the second has no gloss and uses an alternate spelling of hamceeopen. */
  static final String SYM = "hamfist,hamchest\tGOOD\nhamflathand,hamcee12open\n";
  static final String UCS = "\uE000\uE052\tGOOD\n\uE001\uE00B\n";
  static final String OCTETS = "\"e\tGOOD\n#/\n";
  static final String SIGML =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
    + "<sigml>\n"
    + "  <hns_sign gloss=\"GOOD\">\n"
    + "    <hamnosys_manual>\n"
    + "      <hamfist />\n"
    + "      <hamchest />\n"
    + "    </hamnosys_manual>\n"
    + "  </hns_sign>\n"
    + "  <hns_sign gloss=\"item_1\">\n"
    + "    <hamnosys_manual>\n"
    + "      <hamflathand />\n"
    + "      <hamceeopen />\n"
    + "    </hamnosys_manual>\n"
    + "  </hns_sign>\n"
    + "</sigml>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void dalrerixConvertsSymbolicItemsFromAFile() throws Exception {
    File signs = tmp.newFile("signs.txt");
    Files.write(signs.toPath(), SYM.getBytes("UTF-8"));
    assertEquals(UCS, Capture.run("", () -> dalrerix.Main.main(new String[] {signs.getPath()})).out);
  }

  @Test
  public void lanvaraConvertsSymbolicItemsToOctets() throws Exception {
    assertEquals(OCTETS, Capture.run(SYM, () -> lanvara.Main.main(NO_ARGS)).out);
  }

  @Test
  public void taltaliaWritesStandardNames() throws Exception {
    assertEquals("hamfist,hamchest\tGOOD\nhamflathand,hamceeopen\n",
                 Capture.run(UCS, () -> taltalia.Main.main(NO_ARGS)).out);
  }

  @Test
  public void talnovoWritesSiGML() throws Exception {
    assertEquals(SIGML, Capture.run(UCS, () -> talnovo.Main.main(NO_ARGS)).out);
  }

  @Test
  public void quaroviaWritesSiGML() throws Exception {
    assertEquals(SIGML, Capture.run(OCTETS, () -> quarovia.Main.main(NO_ARGS)).out);
  }

  @Test
  public void ixrelorReadsSiGMLBackWithGlosses() throws Exception {
    assertEquals("\uE000\uE052\tGOOD\n\uE001\uE00B\titem_1\n",
                 Capture.run(SIGML, () -> ixrelor.Main.main(NO_ARGS)).out);
    String noManual = SIGML.replace(
        "    <hamnosys_manual>\n      <hamfist />\n      <hamchest />\n    </hamnosys_manual>\n", "");
    assertEquals("\tGOOD\n\uE001\uE00B\titem_1\n",
                 Capture.run(noManual, () -> ixrelor.Main.main(NO_ARGS)).out);
  }

  @Test
  public void hnsuItemsFromHNS8ItemsGivesDalrerixItems() {
    assertArrayEquals(UCS.split("\n"), HNSUtils.hnsuItemsFromHNS8Items(OCTETS.split("\n")));
  }

  @Test
  public void rejectedNamesCharactersAndOctetsAreDroppedAndReported() throws Exception {
    Capture sym = Capture.run("hamflathand\nhamfist,hamspace,hambogus\n",
                              () -> dalrerix.Main.main(NO_ARGS));
    assertEquals("\uE001\n\uE000\n", sym.out);
    assertEquals("In item 1: rejected HNS symbol name \"hamspace\" at position 1.\n"
               + "In item 1: rejected HNS symbol name \"hambogus\" at position 2.\n", sym.err);

    Capture ucs = Capture.run("\uE000 \uE0FF\uE001\n", () -> taltalia.Main.main(NO_ARGS));
    assertEquals("hamfist,hamflathand\n", ucs.out);
    assertEquals("In item 0: rejected HNS-UCS character U+0020 at position 1.\n"
               + "In item 0: rejected HNS-UCS character U+E0FF at position 2.\n", ucs.err);

    String[] octets = {"\"\u0005 #"};
    Capture hns8 = Capture.run("", () -> octets[0] = HNSUtils.hnsuItemsFromHNS8Items(octets)[0]);
    assertEquals("\uE000\uE001", octets[0]);
    assertEquals("In item 0: rejected HNS-8 code 5 at position 1.\n"
               + "In item 0: rejected HNS-8 code 32 at position 2.\n", hns8.err);
  }

  @Test
  public void itemsWithoutGlossAreNumberedToTheWidthOfTheItemCount() {
    String[] items = new String[10];
    Arrays.fill(items, "\uE000");
    items[0] = "\uE000\tFIRST";
    String[] glosses = HNSUtils.glossesFromHNSItems(items);
    assertEquals("FIRST", glosses[0]);
    assertEquals("item_01", glosses[1]);
    assertEquals("item_09", glosses[9]);
  }

  @Test
  public void signWithNoClosingTagIsReportedAndLeftOut() throws Exception {
    String open = SIGML.substring(0, SIGML.lastIndexOf("  </hns_sign>")) + "</sigml>\n";
    Capture c = Capture.run(open, () -> ixrelor.Main.main(NO_ARGS));
    assertEquals("\uE000\uE052\tGOOD\n", c.out);
    assertTrue(c.err, c.err.contains("incomplete element: hns_sign"));
  }
}
