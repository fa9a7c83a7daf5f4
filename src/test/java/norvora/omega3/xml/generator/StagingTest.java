/*
 * Checks the staging build target, which merges the example's components into webclient/build/uim
 * and related outputs, and the JS bundle target. Each test runs a target of the example build into
 * a temporary folder, sometimes with its own component order. It then reads back list files,
 * settings, configuration, CSS and bundles, as text or as Properties. Repeated runs with compared
 * timestamps check that unchanged inputs are not copied or rebuilt again. count and load are the
 * helpers for counting a substring and reading a properties file.
 */
package norvora.omega3.xml.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.omega3.ExampleBuild;
import norvora.omega3.css.processor.CssVariablesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * staging and genrateJSBundle, run through example/build.xml.
 */
public class StagingTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void stagingMergesTheComponents() throws Exception {
    File out = tmp.newFolder("out");
    ExampleBuild.run(out, "staging");
    File uim = new File(out, "webclient/build/uim");
    File components = new File(ExampleBuild.EXAMPLE, "components");

    // The list files hold the full paths of the source files taken from each component.
    String pages = ExampleBuild.read(new File(uim, "pages-list.txt"));
    assertTrue(pages.contains(new File(components, "core/Person_view.uim").getPath()));
    assertTrue(pages.contains(new File(components, "custom/Person_edit.uim").getPath()));
    assertTrue(ExampleBuild.read(new File(uim, "props-list.txt"))
      .contains(new File(components, "core/Person_view.properties").getPath()));
    assertTrue(ExampleBuild.read(new File(uim, "curr-js-props-list.txt"))
      .contains("Messages.js_fr.properties"));
    assertTrue(new File(uim, "staging.xml").exists());

    // The settings record the component priority as a comma list, along with the locales and the
    // theme.
    Properties settings = load(new File(uim, "CDEJBuildSettings.properties"));
    assertEquals("core,custom", settings.getProperty("component.priority"));
    assertEquals("en,fr_FR", settings.getProperty("locale.list"));
    assertEquals("green", settings.getProperty("application.theme"));

    // The later component's file wins, and the override is recorded.
    assertEquals("<p>Custom help</p>\n", ExampleBuild.read(new File(uim, "help.html")));
    // The override record maps the winning custom file's path to the core file it hides.
    assertEquals(new File(components, "core/help.html").getPath(),
      load(new File(uim, "OverridingInformation.properties"))
        .getProperty(new File(components, "custom/help.html").getPath()));

    String config = ExampleBuild.read(new File(out, "webclient/WebContent/WEB-INF/norvora-config.xml"));
    // Each of these elements appears once in the merged configuration, while LINK appears twice.
    assertEquals(1, count(config, "<APPLICATION_THEME"));
    assertTrue(config.contains("NAME=\"green\""));
    assertEquals(1, count(config, "<STATIC_CONTENT_SERVER"));
    assertEquals(1, count(config, "PAGE_ID=\"Person_search\""));
    assertTrue(config.contains("WIDTH=\"640\""));
    assertEquals(2, count(config, "<LINK"));
    assertTrue(ExampleBuild.read(new File(uim, "DomainsConfig.xml")).contains("STYLE=\"wide-text\""));
    assertTrue(ExampleBuild.read(new File(out, "webclient/build/config/CalendarConfig.xml"))
      .contains("<CALENDAR_CONFIG"));

    assertEquals("body { color: #222222; }\n.person { font-family: Arial, Helvetica, sans-serif;"
      + " border: 1px solid #1f4e79; }\n",
      ExampleBuild.read(new File(out, "webclient/WebContent/CDEJ/css/custom.css")));
    assertTrue(ExampleBuild.read(new File(out, "webclient/WebContent/CDEJ/css/custom_cc_ie7.css"))
      .contains("zoom: 1;"));
    String constants = ExampleBuild.read(new File(out, "webclient/build/classes/Constants.properties"));
    assertTrue(constants.contains("country=Ireland"));
    assertTrue(constants.contains("country=\\u00c9ire"));
    assertEquals("\u00c9ire", load(new File(out, "webclient/build/classes/Constants.properties"))
      .getProperty("country"));

    // A second run with nothing changed copies nothing.
    File staged = new File(uim, "help.html");
    // The pause lets a second copy show a later timestamp, so an equal one means nothing was
    // copied.
    long stagedAt = staged.lastModified();
    Thread.sleep(50);
    ExampleBuild.run(out, "staging");
    assertEquals(stagedAt, staged.lastModified());
  }

  @Test
  public void theCustomCssVariablesAreRecordedInAClientWithNoBuildFolder() throws Exception {
    File client = tmp.newFolder("client");
    File custom = new File(ExampleBuild.EXAMPLE, "components/custom");
    // The client folder has no build folder, yet getCustomCssFile still returns
    // custom-css.properties in the given component.
    CssVariablesUtils.setCustomCssFile(client, custom.getPath());
    assertEquals(new File(custom, "custom-css.properties"), CssVariablesUtils.getCustomCssFile(client));
  }

  @Test
  public void aFileNamedTwiceInOneComponentFails() throws Exception {
    File core = tmp.newFolder("core");
    // Two files of one name in different subfolders of a single component make staging fail.
    FileUtils.writeStringToFile(new File(core, "a/page.html"), "a", "UTF-8");
    FileUtils.writeStringToFile(new File(core, "b/page.html"), "b", "UTF-8");
    try {
      ExampleBuild.run(tmp.newFolder("out"), "staging", "component.order", core.getPath());
      fail("no BuildException");
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The file page.html appears more than once"));
    }
  }

  @Test
  public void genrateJSBundleBuildsDojoBundlesAndRebuildsOnlyWhatChanged() throws Exception {
    File components = tmp.newFolder("components");
    FileUtils.copyDirectory(new File(ExampleBuild.EXAMPLE, "components"), components);
    // another language's country file gives the French bundle nothing
    FileUtils.writeStringToFile(new File(components, "core/Messages.js_de_DE.properties"), "weekday=Montag\n", "UTF-8");
    String order = new File(components, "core") + ";" + new File(components, "custom");
    File out = tmp.newFolder("out");
    ExampleBuild.run(out, "js-bundles", "component.order", order);
    File nls = new File(out, "webclient/WebContent/jsbundles/person/nls");
    File root = new File(nls, "Messages.js");
    File fr = new File(nls, "fr/Messages.js");
    // Each bundle is written as a parenthesised JSON object of key to text.
    assertEquals("({\"greeting\":\"Hi there\",\"count\":\"${0} of ${1}\",\"farewell\":\"Goodbye\"})",
      ExampleBuild.read(root));
    assertEquals("({\"greeting\":\"Bonjour\",\"count\":\"${0} sur ${1}\",\"farewell\":\"Au revoir\"})",
      ExampleBuild.read(fr));

    long rootAt = root.lastModified();
    File frSource = new File(components, "core/Messages.js_fr.properties");
    // The file line reads greeting=Il dit "Salut" \\o/, which Properties reads as Il dit "Salut"
    // \o/. The bundle's JSON escapes this back to \"Salut\" and \\o/.
    FileUtils.writeStringToFile(frSource, "greeting=Il dit \"Salut\" \\\\o/\n", "UTF-8");
    // Dating the French source a minute past its bundle makes it newer, so only that bundle is
    // rebuilt and the root keeps its timestamp.
    frSource.setLastModified(fr.lastModified() + 60000);
    ExampleBuild.run(out, "js-bundles", "component.order", order);
    assertEquals(rootAt, root.lastModified());
    assertEquals("({\"greeting\":\"Il dit \\\"Salut\\\" \\\\o/\"})", ExampleBuild.read(fr));
  }

  private static int count(String text, String part) {
    // Splitting on the quoted text with limit -1 keeps empty trailing pieces. For example,
    // a<LINKb<LINK splits into a, b and an empty piece: 3 pieces, so 2 matches.
    return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }

  private static Properties load(File file) throws Exception {
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(file)) {
      p.load(in);
    }
    return p;
  }
}
