/*
 * Checks the client-resource build steps: PropertyFilter swapping @Key@ markers for a locale's
 * texts, and GenerateThemes writing CSS for each theme. The build-driven tests run a target of the
 * example build into a temporary folder and read back the files it writes. The other tests drive
 * PropertyFilter over a StringReader, or set GenerateThemes inputs directly and expect its
 * BuildException messages. The filter, params and param helpers build the filter's parameters:
 * locale en, the bundle ExampleTexts, and an xml flag that switches escaping.
 */
package norvora.omega3.anttasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static norvora.omega3.ExampleBuild.assertFails;
import static norvora.omega3.ExampleBuild.task;

import norvora.omega3.ExampleBuild;
import norvora.omega3.xml.generator.StagingUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.Parameter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PropertyFilter and generateThemes, run through example/build.xml.
 */
public class ClientResourcesTest {

  /**
   * Gives each test a fresh folder, removed afterwards, so build outputs never mix between tests.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void propertyFilterReplacesKeysWithTheLocalesTexts() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "filter");
    String html = ExampleBuild.read(new File(tmp.getRoot(), "filter/fr/welcome.html"));
    assertTrue(html.contains("<html lang=\"fr\">"));
    assertTrue(html.contains("<h1>Bienvenue</h1>"));
    assertTrue(html.contains("title=\"Required field\""));
    assertTrue(html.contains("* Show or hide this section"));
    // A key with no text, and an @ outside a marker, both pass through as written.
    assertTrue(html.contains("@Unknown.Key@ stays, and so does help@example.com."));

    // en has no bundle of its own: the base texts, whatever the machine's locale
    Locale machine = Locale.getDefault();
    // The default locale is a JVM-wide setting, so the finally block puts the machine's locale
    // back even when the assertion fails.
    Locale.setDefault(Locale.FRENCH);
    try {
      assertEquals("<h1>Welcome to <Person> & co</h1>", filter("<h1>@Welcome.Title@</h1>", "false"));
    } finally {
      Locale.setDefault(machine);
    }
  }

  @Test
  public void propertyFilterEscapesForXmlOnlyWhenAsked() throws IOException {
    String text = "<h1>@Welcome.Title@</h1>";
    // With xml set to true the text's <, > and & become &lt;, &gt; and &amp;; with false they are
    // left raw.
    assertEquals("<h1>Welcome to &lt;Person&gt; &amp; co</h1>", filter(text, "true"));
    assertEquals("<h1>Welcome to <Person> & co</h1>", filter(text, "false"));

    // a filter chain hands the parameters on to the reader it chains
    PropertyFilter chained = new PropertyFilter();
    chained.setParameters(params("true"));
    // The reader that chain returns wraps the StringReader, and try-with-resources closes it once
    // the text is read.
    try (Reader r = chained.chain(new StringReader(text))) {
      assertEquals("<h1>Welcome to &lt;Person&gt; &amp; co</h1>", IOUtils.toString(r));
    }
  }

  @Test
  public void generateThemesWritesEachThemesCss() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "themes");
    File css = new File(tmp.getRoot(), "themes/blue/css");
    assertEquals("body {\n  background: #ffffff;\n  color: #222222;\n"
      + "  font: 12px Arial, Helvetica, sans-serif;\n}\n.header {\n"
      + "  background: #1f4e79 url(images/header.png) no-repeat;\n}\n",
      ExampleBuild.read(new File(css, "blue_main.css")));
    assertTrue(ExampleBuild.read(new File(css, "blue_login.css"))
      .contains("border: 1px solid #1f4e79;"));
    assertTrue(ExampleBuild.read(new File(css, "blue_cc_IE7.css")).contains("zoom: 1;"));
  }

  @Test
  public void generateThemesChecksItsInputs() throws Exception {
    GenerateThemes task = task(new GenerateThemes());
    task.setSourceDir(new File(ExampleBuild.EXAMPLE, "themes/src"));
    task.setConfigfile(new File(ExampleBuild.EXAMPLE, "themes/themes.xml"));
    // newFile makes an ordinary file, so using it as the destination trips the directory check.
    task.setDestDir(tmp.newFile("plain-file"));
    assertFails(task, "plain-file is not a directory.");
    // Each broken input is set right before the next one is broken, so every assertion reaches a
    // different check.
    task.setDestDir(tmp.getRoot());
    task.setConfigfile(new File(tmp.getRoot(), "missing.xml"));
    assertFails(task, "missing.xml does not exist.");
    task.setConfigfile(new File(ExampleBuild.EXAMPLE, "themes/themes.xml"));
    // The example's themes.xml refers to images/header.png, which this check reports once file
    // references are validated.
    task.setValidateFileReference(true);
    assertFails(task, "The file images/header.png referred to by");

    // each url(...) of a line is checked, and a line with none is passed
    File css = tmp.newFile("refs.css");
    // The first line has no url( and the second has two: refs.css names this file itself, which
    // exists under the temporary root, and missing.png does not.
    FileUtils.writeStringToFile(css, ".urlbox { color: red; }\n"
      + "a { background: url(refs.css), url('missing.png'); }\n", "UTF-8");
    try {
      StagingUtils.validateCSSImageReference(Collections.singletonList(css), tmp.getRoot());
      fail("no BuildException");
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The file missing.png referred to by"));
      // Only the missing reference is named, so the existing one on the same line was resolved
      // against the base folder.
      assertFalse(e.getMessage(), e.getMessage().contains("The file refs.css"));
    }
  }

  private static String filter(String text, String xml) throws IOException {
    // Reading the filter drains the source text through it, and the try block closes the filter
    // after IOUtils.toString.
    PropertyFilter filter = new PropertyFilter(new StringReader(text));
    filter.setParameters(params(xml));
    try (Reader r = filter) {
      return IOUtils.toString(r);
    }
  }

  /**
   * Each call builds a new array of three parameters, and only the xml flag varies.
   */
  private static Parameter[] params(String xml) {
    return new Parameter[] {param("locale", "en"), param("xml", xml),
      param("properties", "ExampleTexts")};
  }

  private static Parameter param(String name, String value) {
    Parameter p = new Parameter();
    p.setName(name);
    p.setValue(value);
    return p;
  }
}
