/*
 * Tests the build's Ant tasks by running each one as a user would. Every test runs a target of the
 * example build into its own temporary folder, then checks the files or properties that target
 * leaves. Several tests then configure a task by hand in a project of its own and check the
 * BuildException message for a missing or wrong setting. The load helper reads the properties
 * files the targets write.
 */
package norvora.omega3.anttasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static norvora.omega3.ExampleBuild.assertFails;
import static norvora.omega3.ExampleBuild.task;

import norvora.omega3.ExampleBuild;
import norvora.omega3.xml.generator.GetComponentOrder;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plain Ant tasks, run through example/build.xml and the antlib.
 */
public class AntTasksTest {

  /**
   * A new folder is made before each test and removed after it, so no test sees another's output.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void serverAccessBeansDiffListsChangedBeansAndDomains() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "beans-diff");
    String diff = ExampleBuild.read(new File(tmp.getRoot(), "diff-beans.xml"));
    assertTrue(diff.contains("<MODEL_DIFFS>"));
    assertTrue(diff.contains("<DOMAIN NAME=\"PERSON_NAME\"/>"));
    assertTrue(diff.contains("<BEAN NAME=\"PersonService_modifyPerson\"/>"));
    assertTrue(diff.contains("<BEAN NAME=\"PersonService_readPerson\"/>"));
    // This checks the whole diff text, so PERSON_ID must appear in no element or attribute of it.
    assertTrue(!diff.contains("PERSON_ID"));
  }

  @Test
  public void parseDeploymentPackagingWritesTheApplication() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "deployment");
    Properties p = load(new File(tmp.getRoot(), "deployment.properties"));
    assertEquals("Person", p.getProperty("app.name"));
    assertEquals("custom, core", p.getProperty("app.component.order"));
    // Each component is followed by its en and fr_FR variants, in the order of
    // app.component.order, and every entry ends with a comma, the last one too.
    assertEquals("custom,custom_en,custom_fr_FR,core,core_en,core_fr_FR,",
      p.getProperty("app.components.to.copy"));
    assertEquals("/Person", p.getProperty("app.context.root"));

    ParseDeploymentPackaging task = task(new ParseDeploymentPackaging());
    task.setDeploymentConfig(new File(ExampleBuild.EXAMPLE, "deployment_packaging.xml"));
    task.setOutFile(new File(tmp.getRoot(), "x.properties"));
    task.setLocales("en");
    // With no app name the task fails on that first. Once the name is set to one absent from
    // deployment_packaging.xml, it fails on the lookup instead.
    assertFails(task, "The appName attribute must be set.");
    task.setAppName("Billing");
    assertFails(task, "An application with the name 'Billing' doesn't exist");
  }

  @Test
  public void getLocalePreloadModuleKeepsTheLayersLocales() {
    Project p = ExampleBuild.run(tmp.getRoot(), "preload");
    // In Java source, \\1 is one backslash before the 1 and \" is a plain quote, so the property
    // holds dojo/nls/\1*["en","fr-fr","ROOT"].
    assertEquals("dojo/i18n!*preload*dojo/nls/\\1*[\"en\",\"fr-fr\",\"ROOT\"]",
      p.getProperty("preload.module"));

    GetLocalePreloadModule task = task(new GetLocalePreloadModule());
    task.setOutputPropertyName("x");
    task.setNorvoraLocaleList("en");
    task.setLayerLocaleList("[[\"en\"]]");
    // The compressed flag is left unset so the failure names it. Once it is set, a layer list
    // without brackets fails on its format.
    assertFails(task, "Missing or incorrect 'isLayerCompressed' parameter.");
    task.setLayerCompressed(false);
    task.setLayerLocaleList("no brackets");
    assertFails(task, "Unexpected JavaScript layer format.");
  }

  @Test
  public void dojoLocalizationWorkaroundWritesEmptyBundles() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "dojo-nls");
    File nls = new File(tmp.getRoot(), "dojo/app/widgets/nls");
    for (String locale : new String[] {"en", "fr", "fr-fr"}) {
      // The trim drops surrounding whitespace, so each locale's messages.js must hold only an
      // empty object.
      assertEquals("{}", ExampleBuild.read(new File(nls, locale + "/messages.js")).trim());
    }
  }

  @Test
  public void updateBuildSettingsAppendsModulePaths() throws Exception {
    ExampleBuild.run(tmp.getRoot(), "module-paths");
    String paths = load(new File(tmp.getRoot(), "build.settings.properties"))
      .getProperty("norvora.custom.module.paths");
    assertTrue(paths.startsWith("app.main=app/main.js,"));
    assertTrue(paths.contains("person.widgets.PersonPanel=person/widgets/PersonPanel.js"));
    assertTrue(paths.contains("address.widgets.AddressPanel=address/widgets/AddressPanel.js"));
    // indexOf equals lastIndexOf only when shared.util= occurs at most once, so a module shared by
    // several projects is not appended twice.
    assertEquals(paths.indexOf("shared.util="), paths.lastIndexOf("shared.util="));

    // Two projects under one root each define module m with a different path, a/m.js and b/m.js.
    // The task must reject this once the settings file is set.
    File root = tmp.newFolder("conflict");
    for (String c : new String[] {"a", "b"}) {
      File target = new File(root, c + "/target");
      target.mkdirs();
      java.nio.file.Files.write(new File(target, "module-paths.properties").toPath(),
        ("m=" + c + "/m.js").getBytes());
    }
    File settings = tmp.newFile("settings.properties");
    UpdateBuildSettingsWithModulePaths task = task(new UpdateBuildSettingsWithModulePaths());
    task.setcomponentProjectsRoot(root);
    assertFails(task, "mandatory attributes: cdejBuildSettingsFile");
    task.setcdejBuildSettingsFile(settings);
    assertFails(task, "has been already defined in another project with a different path");
  }

  @Test
  public void getComponentOrderListsComponentsLowestPriorityFirst() throws Exception {
    Project p = ExampleBuild.run(tmp.getRoot(), "component-order");
    File components = new File(ExampleBuild.EXAMPLE, "components");
    // Core comes before custom, joined with ';'. Building each part from File paths keeps the
    // separators those of the platform.
    assertEquals(new File(components, "core").getPath() + ";"
      + new File(components, "custom").getPath(), p.getProperty("component.order"));

    GetComponentOrder task = task(new GetComponentOrder());
    task.setCoredir(new File(components, "core"));
    task.setComponentsdir(components);
    task.setTo("x");
    task.setComponents("billing");
    assertFails(task, "The component 'billing' is specified in the component order but cannot be found");

    // two locales of one language share its component
    File installed = tmp.newFolder("components");
    for (String name : new String[] {"core", "custom", "custom_fr"}) {
      new File(installed, name).mkdir();
    }
    task.setCoredir(new File(installed, "core"));
    task.setComponentsdir(installed);
    task.setTo("x");
    task.setComponents("custom");
    // Both locales are French, yet the expected list holds custom_fr once, after custom. Core is
    // listed too, though only custom was named.
    task.setLocales("fr_FR,fr_BE");
    task.execute();
    assertEquals(new File(installed, "core") + ";" + new File(installed, "custom") + ";"
      + new File(installed, "custom_fr"), task.getProject().getProperty("x"));
  }

  /**
   * Reads a properties file the build wrote, for the deployment and module-paths tests.
   */
  private static Properties load(File file) throws Exception {
    Properties p = new Properties();
    try (FileReader r = new FileReader(file)) {
      p.load(r);
    }
    return p;
  }
}
