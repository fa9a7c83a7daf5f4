package norvora.omega3;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Task;
import org.junit.Assert;

/**
 * Runs targets of example/build.xml, as a user does, writing under a given
 * folder.
 */
public final class ExampleBuild {

  /** The example folder */
  public static final File EXAMPLE = new File(System.getProperty("example.dir", "example")).getAbsoluteFile();

  private ExampleBuild() {
  }

  /**
   * Runs a target.
   *
   * @param out the folder the build writes to
   * @param target the target
   * @param properties user properties, as name and value pairs
   * @return the project, holding the properties the target set
   */
  public static Project run(File out, String target, String... properties) {
    Project project = new Project();
    project.init();
    // Properties are read as name and value pairs. An odd count throws
    // ArrayIndexOutOfBoundsException on the last name.
    for (int i = 0; i < properties.length; i += 2) {
      project.setUserProperty(properties[i], properties[i + 1]);
    }
    // These are set after the caller's pairs, so they win over a pair of the same name. Being user
    // properties set before the build file is read, build.xml cannot override them.
    project.setUserProperty("out", out.getAbsolutePath());
    project.setUserProperty("basedir", EXAMPLE.getPath());
    ProjectHelper.configureProject(project, new File(EXAMPLE, "build.xml"));
    project.executeTarget(target);
    return project;
  }

  /**
   * @param file a file
   * @return its UTF-8 text
   * @throws IOException on a read error
   */
  public static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * @param task a task
   * @param <T> its type
   * @return the task, in a project of its own
   */
  public static <T extends Task> T task(T task) {
    // A fresh project per task keeps properties one task sets away from every other task.
    Project project = new Project();
    project.init();
    task.setProject(project);
    return task;
  }

  /**
   * Runs a task that must fail.
   *
   * @param task the task
   * @param message a part of the message it must fail with
   */
  public static void assertFails(Task task, String message) {
    try {
      task.execute();
      // Assert.fail throws an AssertionError, which the catch below does not take.
      Assert.fail("no BuildException");
    } catch (BuildException e) {
      Assert.assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }
}
