package norvora.omega3.xml.generator;

import norvora.util.common.ant.NorvoraTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * ANT task that converts one or more JavaScript properties files into
 * corresponding JavaScript resource bundles.
 */
public class ProcessJSPropertiesTask extends NorvoraTask {

  /** Directory containing text properties files */
  private File dir;

  /** jsBundle directory attribute */
  private File jsBundleDir;

  /** File encoding */
  private String encoding;

  /** The 'default' module name for single module applications */
  private String defaultModuleName;

  /** Execute the worker. */
  @Override
  public void executeWrapper(Class<?> workerClass) throws BuildException {

    // Snapshot taken so the finally block can undo any system property changes made by the worker.
    final Properties sysProps = (Properties) System.getProperties().clone();

    // Check if any of the arguments are null
    checkArguments();

    try {

      // Must match the worker's execute(String, File, File, String, Task) signature exactly, in
      // the same order as the arguments below.
      final Class<?>[] argTypes = new Class[] { String.class, File.class,
        File.class, String.class, Task.class };
      final Object[] arguments = new Object[] { this.encoding, this.dir,
        this.jsBundleDir, this.defaultModuleName, this };

      // Instantiate the worker class and run the process
      workerClass.getMethod("execute", argTypes).invoke(
        workerClass.newInstance(), arguments);

    } catch (final InvocationTargetException e) {

      // Reports the worker's own exception instead of the reflection wrapper.
      throw new BuildException(e.getTargetException().getMessage(),
        e.getTargetException());

    } catch (final BuildException e) {

      // Passed through unchanged so the generic handler below does not wrap it again.
      throw e;

    } catch (final Exception e) {

      throw new BuildException(e.getMessage(), e);

    } finally {

      // Restores the JVM-wide properties and clears the attributes, so a reused task instance must
      // have its attributes set again.
      System.setProperties(sysProps);

      this.dir = null;
      this.jsBundleDir = null;
      this.encoding = null;
      this.defaultModuleName = null;
    }

  }

  @Override
  public String getWorkerClassName() {

    return "norvora.omega3.xml.generator.ProcessJSProperties"; //$NON-NLS-1$
  }

  /**
   * Check the mandatory attributes for generateJSONBundle task have been
   * specified and are valid.
   *
   */
  private void checkArguments() throws BuildException {

    if (this.encoding == null || this.dir == null || this.jsBundleDir == null) {

      throw new BuildException(
        "The <genrateJSBundle> task takes the following mandatory attributes: encoding, dir, jsBundleDir"); //$NON-NLS-1$

    } else if (!Charset.isSupported(this.encoding)) {

      // An illegal charset name makes isSupported throw IllegalCharsetNameException instead of
      // reaching this message.
      throw new BuildException(
        "This Java virtual machine does not support the encoding \"" //$NON-NLS-1$
          + this.encoding + "\"."); //$NON-NLS-1$
    }

    GenUtils.testDir(this.dir);
    GenUtils.testDir(this.jsBundleDir);

  }

  /**
   * Sets the directory containing the properties files to process
   *
   * @param dir
   * Directory to search for files
   */
  public void setDir(File dir) {

    this.dir = dir;
  }

  /**
   * Sets the directory that will contain the JSON bundle files.
   *
   * @param jsBundleDir
   * Bundle directory
   */
  public void setJsBundleDir(File jsBundleDir) {

    this.jsBundleDir = jsBundleDir;
  }

  /**
   * Sets the encoding used to read the properties files.
   *
   * @param encoding
   * Valid Java character encoding name
   */
  public void setEncoding(String encoding) {

    this.encoding = encoding;
  }

  /**
   * Sets the default module name for applications which are single module.
   *
   * @param defaultModuleName
   * The default module e.g norvora.core or norvora.citizen
   */
  public void setDefaultModuleName(String defaultModuleName) {

    this.defaultModuleName = defaultModuleName;
  }
}
