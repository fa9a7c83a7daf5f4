package norvora.omega3.xml.generator;

import norvora.util.common.ant.NorvoraTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task which works to merge and stage static content configuration files.
 *
 */
public class StagingTask extends NorvoraTask {

  /**
   * The UIM directory.
   */
  private File uimDir;

  /**
   * The properties directory.
   */
  private File classpathPropsDir;

  /**
   * The application's components.
   */
  private String components;

  /**
   * The norvora config file.
   */
  private File norvoraConfig;

  /**
   * The directory containing XSL files.
   */
  private File xslDir;

  /**
   * The configuration directory.
   */
  private File configDir;

  /**
   * The web content folder.
   */
  private File webContentDir;

  /**
   * Image generation files folder.
   */
  private String imagesDir;

  /**
   * The application's locales.
   */
  private String locales;

  /**
   * The application's encoding.
   */
  private String encoding;

  /**
   * Validate custom files (e.g. CSS) for any file references not present.
    * e.g. a url reference missing from disk.
   */
  private boolean validateFileReference;

  /**
   * The client dir path.
   */
  private File clientDir;

  /**
   * @return The name of the class containing the logic to be invoked
   * when Ant invokes this task.
   */
  @Override
  public String getWorkerClassName() {
    return "norvora.omega3.xml.generator.Staging"; //$NON-NLS-1$
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void executeWrapper(Class<?> workerClass) throws BuildException {
    Properties sysProps = System.getProperties();
    Properties localProps = new Properties(sysProps);
    try {
      checkArguments();
      // the method parameter types
      Class<?>[] argTypes = new Class[] { String.class, String.class,
    String.class, String.class, File.class, File.class, File.class, File.class,
    File.class, File.class, File.class, Task.class, boolean.class };

      // the arguments
      Object[] arguments = new Object[] { components, locales, encoding,
    imagesDir, uimDir, configDir, webContentDir, xslDir,
    classpathPropsDir, norvoraConfig, clientDir, this, validateFileReference };

      // Override the SAX parser registration so that the worker uses the
      // Xerces SAX parser.
      localProps.setProperty("org.xml.sax.driver", //$NON-NLS-1$
    "org.apache.xerces.parsers.SAXParser"); //$NON-NLS-1$
      System.setProperties(localProps);

      workerClass.getMethod("execute", argTypes) //$NON-NLS-1$
      .invoke(workerClass.newInstance(), arguments);

    } catch (InvocationTargetException e) {
      throw new BuildException(e.getTargetException().getMessage(),
      e.getTargetException());
    } catch (Exception e) {
      throw new BuildException(e.getMessage(), e);
    } finally {
      // Restore the System properties to what they were before
      // the task was executed
      System.setProperties(sysProps);
    }

  }

  /**
    * Sanity checks on the given arguments.
    *
    * @throws PageGenerationException
    */
  private void checkArguments() throws PageGenerationException {

    assertNotNull(configDir);
    assertNotNull(imagesDir);
    assertNotNull(locales);
    assertNotNull(webContentDir);
    assertNotNull(xslDir);
    assertNotNull(components);
    assertNotNull(encoding);
    assertNotNull(classpathPropsDir);
    assertNotNull(uimDir);

    assertDirExists(uimDir);
    assertDirExists(classpathPropsDir);
    assertDirExists(xslDir);
    assertDirExists(webContentDir);
    assertDirExists(configDir);
  }

  /**
   * Asserts that the given directory exists.
   *
   * @param directory
   *            The directory to check existence of.
   * @throws PageGenerationException
   */
  private void assertDirExists(File directory) throws PageGenerationException {
    if (!directory.exists() || !directory.isDirectory()) {
      throw new PageGenerationException(-120403, directory.getPath());
    }
  }

  /**
   * Asserts that the given File is not null.
   *
   * @param file
   *            The file to check
   * @throws PageGenerationException
   */
  private void assertNotNull(File file) throws PageGenerationException {
    if (file == null) {
      throw new PageGenerationException(-120500);
    }
  }

  /**
   * Asserts that the given String is not null.
   *
   * @param value
   *            The value to check
   * @throws PageGenerationException
   */
  private void assertNotNull(String value) throws PageGenerationException {
    if (value == null) {
      throw new PageGenerationException(-120500);
    }
  }

  /**
   * Sets the components of the staging task
   *
   * @param components
   *            The components to set.
   */
  public void setComponents(String components) {
    this.components = components;
  }

  /**
   * Sets the encoding of the staging task
   *
   * @param encoding
   *            The encoding to set.
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * Sets the locales of the staging task
   *
   * @param locales
   *            The locales to set.
   */
  public void setLocales(String locales) {
    this.locales = locales;
  }

  /**
   * Sets the classpathPropsDir of the staging task
   *
   * @param classpathPropsDir
   *            The properties directory to set.
   */
  public void setClasspathPropsDir(File classpathPropsDir) {
    this.classpathPropsDir = classpathPropsDir;
  }

  /**
   * Sets the uimDir of the staging task
   *
   * @param uimDir
   *            The uimDir to set.
   */
  public void setUimDir(File uimDir) {
    this.uimDir = uimDir;
  }

  /**
   * Sets the norvoraConfig of the staging task
   *
   * @param norvoraConfig
   *            The norvoraConfig to set.
   */
  public void setNorvoraConfig(File norvoraConfig) {
    this.norvoraConfig = norvoraConfig;
  }

  /**
   * Sets the webContentDir of the staging task
   *
   * @param webContentDir
   *            The webContentDir to set.
   */
  public void setWebContentDir(File webContentDir) {
    this.webContentDir = webContentDir;
  }

  /***
   * Sets the imagesdir of the staging task.
   *
   * @param imagesDir
   *            The imagesdir to set.
   */
  public void setImagesdir(String imagesDir) {
    this.imagesDir = imagesDir;
  }

  /**
   * Sets the xslDir of the staging task
   *
   * @param xslDir
   *            The xslDir to set.
   */
  public void setXSLDir(File xslDir) {
    this.xslDir = xslDir;
  }

  /**
   * Sets the configuration directory.
   *
   * @param configDir
   *            - the configuration directory.
   */
  public void setConfigDir(File configDir) {
    this.configDir = configDir;
  }

  /**
   * Sets the validateFileReference flag
   *
   * @param validateFileReference True to enable file reference
   * validation e.g. for url(..) paths, otherwise false.
   */
  public void setValidateFileReference(boolean validateFileReference) {
    this.validateFileReference = validateFileReference;
  }

  /**
   * @return clientDir
   */
  public File getClientDir() {
    return clientDir;
  }

  /**
   * @param clientDir to set
   */
  public void setClientDir(File clientDir) {
    this.clientDir = clientDir;
  }
}
