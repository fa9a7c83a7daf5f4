/*
 * Checks GenerateUim's command-line page generation and the bean metadata parser it relies on.
 * Each generating test calls main with an output folder, a page id, an application and the
 * example's server-access bean file. These are followed either by an interface, an operation and a
 * phase, or by two interface and operation pairs. The test then reads back the .uim and
 * .properties files written. The parser tests load small bean files written into the temporary
 * folder.
 */
package norvora.omega3.xml.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvora.omega3.ExampleBuild;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GenerateUim, run from the command line.
 */
public class GenerateUimTest {

  /**
   * Path to the example's bean file, shared by every generating test.
   */
  private static final String BEANS = new File(ExampleBuild.EXAMPLE,
    "beans/server-access-beans.xml").getPath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesDisplayAndModifyPages() throws Exception {
    File out = tmp.getRoot();
    // Seven arguments: one interface and operation read in the DISPLAY phase. The result is a .uim
    // with a checksum header and a .properties file of field labels.
    GenerateUim.main(new String[] {out.getPath(), "Person_view", "App", BEANS,
      "PersonService", "readPerson", "DISPLAY"});
    String uim = ExampleBuild.read(new File(out, "Person_view.uim"));
    assertTrue(uim.startsWith("<!-- CHECKSUM="));
    assertTrue(uim.contains("PAGE_ID=\"Person_view\""));
    assertTrue(uim.contains("OPERATION=\"readPerson\""));
    assertTrue(uim.contains("NAME=\"key$personID\""));
    assertTrue(uim.contains("PROPERTY=\"result$dateOfBirth\""));
    assertTrue(ExampleBuild.read(new File(out, "Person_view.properties"))
      .contains("field.label.result$dateOfBirth=Date Of Birth"));

    // Eight arguments: a read operation for display, then a second operation used as the page's
    // action.
    GenerateUim.main(new String[] {out.getPath(), "Person_edit", "App", BEANS,
      "PersonService", "readPerson", "PersonService", "modifyPerson"});
    String edit = ExampleBuild.read(new File(out, "Person_edit.uim"));
    assertTrue(edit.contains("OPERATION=\"readPerson\""));
    assertTrue(edit.contains("OPERATION=\"modifyPerson\""));
    // its fields are the action bean's: modifyPerson has none to show
    assertFalse(edit.contains("result$name"));
  }

  @Test
  public void aDomainTakesItsRootCodeTableAndLengthFromANextParsedAfterIt() throws Exception {
    File beans = tmp.newFile("beans.xml");
    // T_COLOUR names its NEXT before T_CODE is declared, so its links can only be resolved once
    // the later element is read.
    java.nio.file.Files.write(beans.toPath(), ("<SERVER_ACCESS_BEANS>"
      + "<DOMAIN NAME='T_COLOUR' NEXT='T_CODE'/><DOMAIN NAME='T_CODE' NEXT='T_STRING' LENGTH='8' CODETABLE='Colour'/>"
      + "<DOMAIN NAME='T_STRING'/></SERVER_ACCESS_BEANS>").getBytes());
    norvora.omega3.xml.parser.BeanMetadataSAXParser.load(beans.getPath());
    DomainMetadata colour = DomainMetadata.getDomain("T_COLOUR");
    // Following NEXT from T_COLOUR through T_CODE reaches T_STRING, and the code table and length
    // 8 come from T_CODE. A domain with no NEXT is its own root.
    assertEquals("T_STRING", colour.getRoot().getName());
    assertEquals("Colour", colour.getCodeTableName());
    assertEquals(8, colour.getLength());
    assertEquals("T_STRING", DomainMetadata.getDomain("T_STRING").getRoot().getName());
  }

  @Test
  public void wrongArgumentsWriteNothing() throws Exception {
    File out = tmp.getRoot();
    // Too few arguments, a BROWSE phase, and a missing output folder each end without writing, so
    // the folder stays empty.
    GenerateUim.main(new String[] {out.getPath(), "Page"});
    GenerateUim.main(new String[] {out.getPath(), "Page", "App", BEANS,
      "PersonService", "readPerson", "BROWSE"});
    GenerateUim.main(new String[] {new File(out, "missing").getPath(), "Page",
      "App", BEANS, "PersonService", "readPerson", "DISPLAY"});
    assertEquals(0, out.list().length);
  }

  @Test
  public void aBadBeanFileNamesTheFaultAndTheFile() throws Exception {
    File beans = tmp.newFile("beans.xml");
    // MODE sideways is not an accepted property mode, so load throws a PageGenerationException
    // naming both the fault and the file path.
    java.nio.file.Files.write(beans.toPath(), ("<SERVER_ACCESS_BEANS><BEAN INTERFACE='A' "
      + "OPERATION='b'><PROPERTY NAME='x' DOMAIN='D' MODE='sideways'/></BEAN>"
      + "</SERVER_ACCESS_BEANS>").getBytes());
    try {
      norvora.omega3.xml.parser.BeanMetadataSAXParser.load(beans.getPath());
      org.junit.Assert.fail("no PageGenerationException");
    } catch (PageGenerationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(beans.getPath()));
      assertTrue(e.getMessage(), e.getMessage().contains("The property mode sideways is not valid"));
    }
  }
}
