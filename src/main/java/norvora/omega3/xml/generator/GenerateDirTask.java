package norvora.omega3.xml.generator;

import norvora.util.common.ant.NorvoraTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task to generate the pages for a directory of UIM source
 * files.
 */
public class GenerateDirTask extends NorvoraTask {

  private String projectName;

  private String beansFiles;

  private File popupFile;

  private File configFile;

  private File webContentDir;

  private File actionsDir;

  private File accessorsDir;

  private File ximDir;

  private File pagePropertiesDir;

  private File stylesheetDir;

  private File cdeDir;

  private File clientDir;

  private File serverDir;

  private boolean genPreviews;

  private boolean deprecation;

  private boolean previewsFailOnError;

  private File previewDir;

  private String packagePrefix;

  private boolean saveXIM;

  private boolean multipleValidationErrors;

  private File dir;

  private String localeList;

  private String encoding;

  private int chunkSize;

  private int previewsFallbackModalHeight;

  private int previewsFallbackModalWidth;

  private boolean validateFileReference;

  public void executeWrapper(Class<?> workerClass) throws BuildException {

    // This runs the worker reflectively with a temporary system-property set, and restores the
    // original set afterwards.
    Properties sysProps = System.getProperties();
    // The original properties are defaults here, so every existing property stays visible while
    // the SAX driver is overridden for this run only.
    Properties localProps = new Properties(sysProps);

    checkArguments();

    try {
      // Order and types must match the worker's public execute signature exactly, or getMethod
      // throws NoSuchMethodException. That surfaces as a BuildException.
      Class<?>[] argTypes = {String.class, String.class, String.class,
        File.class, File.class, File.class, File.class, File.class,
        File.class, File.class, File.class, Boolean.TYPE, // genPreviews
        Boolean.TYPE,
        File.class, String.class, Boolean.TYPE, Boolean.TYPE, File.class,
        Integer.TYPE, String.class, // encoding
        Task.class, File.class, Boolean.TYPE, File.class, Integer.TYPE,
        Integer.TYPE, Boolean.TYPE, File.class};

      // Values must line up one-to-one with argTypes. A chunkSize of zero or less falls back to
      // 100.
      Object[] arguments = {localeList, projectName, beansFiles, popupFile,
        configFile, webContentDir, actionsDir, ximDir, stylesheetDir, cdeDir,
        clientDir, new Boolean(genPreviews),
        new Boolean(previewsFailOnError), previewDir, packagePrefix,
        new Boolean(saveXIM),
        new Boolean(multipleValidationErrors), dir,
        new Integer((chunkSize > 0) ? chunkSize : 100), encoding, this,
        pagePropertiesDir, new Boolean(deprecation), serverDir,
        Integer.valueOf(previewsFallbackModalHeight),
        Integer.valueOf(previewsFallbackModalWidth),
        Boolean.valueOf(validateFileReference), accessorsDir};

      localProps.setProperty("org.xml.sax.driver",
        "org.apache.xerces.parsers.SAXParser");
      // System properties are process-wide, so anything else running in this JVM sees the override
      // until the finally block.
      System.setProperties(localProps);
      // newInstance needs an accessible no-argument constructor on the worker class.
      workerClass.getMethod("execute", argTypes)
        .invoke(workerClass.newInstance(), arguments);

    } catch (InvocationTargetException e) {
      // The worker's own exception is unwrapped so the build reports its message rather than the
      // reflection wrapper.
      throw new BuildException(e.getTargetException().getMessage(),
        e.getTargetException());
    } catch (BuildException e) {
      throw e;
    } catch (Exception e) {
      throw new BuildException(e.getMessage(), e);
    } finally {
      System.setProperties(sysProps);
      // Reference attributes are cleared, so reusing this task instance fails checkArguments until
      // they are set again. Boolean and int attributes other than validateFileReference keep their
      // values.
      projectName = null;
      beansFiles = null;
      popupFile = null;
      configFile = null;
      webContentDir = null;
      actionsDir = null;
      accessorsDir = null;
      ximDir = null;
      stylesheetDir = null;
      cdeDir = null;
      clientDir = null;
      serverDir = null;
      previewDir = null;
      packagePrefix = null;
      dir = null;
      localeList = null;
      encoding = null;
      pagePropertiesDir = null;
      validateFileReference = false;
    }

  }

  public String getWorkerClassName() {

    return "norvora.omega3.xml.generator.GenerateDir";
  }

  private void checkArguments() throws BuildException {

    // packagePrefix and dir are not part of this check. previewDir is required only when
    // genPreviews is true.
    if ((localeList != null) && (projectName != null) && (beansFiles != null)
      && (popupFile != null) && (configFile != null)
      && (webContentDir != null) && (actionsDir != null)
      && (ximDir != null) && (stylesheetDir != null) && (cdeDir != null)
      && (clientDir != null) && (previewDir != null || !genPreviews) &&
      (encoding != null) && (pagePropertiesDir != null)
      && (serverDir != null) && (accessorsDir != null)) {

      if (genPreviews) {
        if (previewDir == null) {
          throw new BuildException(
            "The <processUim> task requires the previewdir attribute to be set if genpreviews is set to true.");
        }
      }

      // dir has its own check so it gets a more specific message than the general one below.
      if (dir == null) {
        throw new BuildException(
          "The <processUim> task requires the dir attribute to be set to the location of the"
            + "UIM files.");

      }

      // The encoding is checked before any directory, so an unsupported name fails without
      // touching the file system.
      if (!Charset.isSupported(encoding)) {
        throw new BuildException("This Java virtual machine does not"
          + " support the encoding \"" + encoding + "\".");
      }

      // Perform some verifications
      GenUtils.testDir(stylesheetDir);
      // Directories are checked in this order, and the first missing one ends the check.
      GenUtils.testDir(cdeDir);
      GenUtils.testDir(clientDir);
      GenUtils.testDir(serverDir);
      GenUtils.testDir(webContentDir);
      GenUtils.testDir(ximDir);
      GenUtils.testDir(pagePropertiesDir);
      GenUtils.testDir(actionsDir);
      GenUtils.testDir(accessorsDir);
      if (genPreviews) {
        GenUtils.testDir(previewDir);
      }
      // The config file is checked for existence only, so a directory path would also pass.
      GenUtils.testFile(configFile);

    } else {

      throw new BuildException(
        "The <processUim> task takes the following mandatory attributes: localelist, projname, "
          + "beansfile, popupfile, configfile, webcontentdir, actionsdir, accessorsdir, ximdir, "
          + "stylesheetdir, encoding, cdedir, clientdir, packageprefix and pagepropertiesdir, serverDir");
    }
  }

  /**
   * Setter for the actionsDir property.
   *
   * @param file
   *          The actionsDir to set.
   */
  public void setActionsdir(File file) {

    actionsDir = file;
  }

  /**
   * Setter for the accessorsDir property.
   *
   * @param file
   *          The accessorsDir to set.
   */
  public void setAccessorsdir(File file) {

    accessorsDir = file;
  }

  /**
   * Setter for the beansFiles property.
   *
   * @param files
   *          The beansFiles to set.
   */
  public void setBeansfiles(String files) {

    beansFiles = files;
  }

  /**
   * Setter for the cdeDir property.
   *
   * @param file
   *          The cdeDir to set.
   */
  public void setCdedir(File file) {

    cdeDir = file;
  }

  /**
   * Setter for the clientDir property.
   *
   * @param file
   *          The clientDir to set.
   */
  public void setClientdir(File file) {

    clientDir = file;
  }

  /**
   * Setter for the serverDir property.
   *
   * @param file
   *          The server dir value.
   */
  public void setServerdir(File file) {

    serverDir = file;
  }

  /**
   * Setter for the configfile property.
   *
   * @param file
   *          The configfile to set.
   */
  public void setConfigfile(File file) {

    configFile = file;
  }

  /**
   * Setter for the packagePrefix property.
   *
   * @param string
   *          The packagePrefix to set.
   */
  public void setPackageprefix(String string) {

    packagePrefix = string;
  }

  /**
   * Setter for the popupfile attribute.
   *
   * @param file
   *          the popupfile attribute.
   */
  public void setPopupfile(File file) {

    popupFile = file;
  }

  /**
   * Setter for the genPreviews property.
   *
   * @param b
   *          The genPreviews to set.
   */
  public void setGenpreviews(boolean b) {

    genPreviews = b;
  }

  /**
   * Setter for the previewsfallbackmodalheight property.
   *
   * @param i
   *          The previewsFallbackModalHeight to set.
   */
  public void setPreviewsfallbackmodalheight(int i) {

    previewsFallbackModalHeight = i;
  }

  /**
   * Setter for the previewsFallbackModalWidth property.
   *
   * @param i
   *          The previewsFallbackModalWidth to set.
   */
  public void setPreviewsFallbackModalWidth(int i) {

    previewsFallbackModalWidth = i;
  }

  /**
   * Setter for the deprecation property - true if deprecation warnings are to
   * be shown for the generated JSP pages.
   *
   * @param b
   */
  public void setDeprecation(boolean b) {

    this.deprecation = b;
  }

  /**
   * Setter for the previewsFailOnError property.
   *
   * @param b
   *          The previewsFailOnError to set.
   */
  public void setPreviewsfailonerror(boolean b) {

    previewsFailOnError = b;
  }

  /**
   * Setter for the previewDir property.
   *
   * @param file
   *          The previewDir to set.
   */
  public void setPreviewdir(File file) {

    previewDir = file;
  }

  // Setter attributes
  public void setProjname(String string) {

    projectName = string;
  }

  /**
   * Setter for the saveXIM property.
   *
   * @param b
   *          The saveXIM to set.
   */
  public void setSavexim(boolean b) {

    saveXIM = b;
  }

  /**
   * Setter for the multipleValidationErrors property.
   *
   * @param b
   *          The multipleValidationErrors to set.
   */
  public void setMultiplevalidationerrors(boolean b) {

    multipleValidationErrors = b;
  }

  /**
   * Setter for the stylesheetDir property.
   *
   * @param file
   *          The stylesheetDir to set.
   */
  public void setStylesheetdir(File file) {

    stylesheetDir = file;
  }

  /**
   * Setter for the webcontentdir property.
   *
   * @param file
   *          The webcontentdir to set.
   */
  public void setWebcontentdir(File file) {

    webContentDir = file;
  }

  /**
   * Setter for the ximdir property.
   *
   * @param file
   *          The ximdir to set.
   */
  public void setXimdir(File file) {

    ximDir = file;
  }

  /**
   * Setter for the dir property.
   *
   */
  public void setDir(File directory) {

    this.dir = directory;
  }

  /**
   * Setter for the locale list property.
   *
   */
  public void setLocalelist(String localeList) {

    this.localeList = localeList;
  }

  /**
   * Setter for the encoding property.
   *
   * @param encoding
   *          The encoding to set.
   */
  public void setEncoding(final String encoding) {

    this.encoding = encoding;
  }

  /**
   * Setter for the chunk size property.
   *
   * @param chunkSize
   *          The chunk size to set.
   */
  public void setChunkSize(final int chunkSize) {

    this.chunkSize = chunkSize;
  }

  /**
   * Setter for the pagePropertiesDir property.
   *
   * @param pagePropertiesDir
   *          The page properties directory for the generated html JSPs.
   */
  public void setPagepropertiesdir(final File pagePropertiesDir) {

    this.pagePropertiesDir = pagePropertiesDir;
  }

  /**
   * Setter for the validateFileReference property.
   *
   * @param validateFileReference
   *          Sets true if all UIM image, javascript and CBO file references
   *          should be checked for a matching file. If true and a file
   *          reference is invalid, an error will be raised.
   */
  public void setValidateFileReference(final boolean validateFileReference) {

    this.validateFileReference = validateFileReference;
  }

  /**
   * Logs the invocation of the page generator
   */
  @Override
  public void logInvocation() {

    logVerbose("Invoking Generator with...");
    logVerbose("  Locale List: " + localeList);
    logVerbose("  Project name: " + projectName);
    logVerbose("  Beans files: " + beansFiles);
    // This assumes checkArguments has passed. Any of these attributes being null would throw
    // NullPointerException here.
    logVerbose("  Pop-up file: " + popupFile.toString());
    logVerbose("  Config file: " + configFile.toString());
    logVerbose("  WebContent dir: " + webContentDir.toString());
    logVerbose("  Actions dir: " + actionsDir.toString());
    logVerbose("  Accessors dir: " + accessorsDir.toString());
    logVerbose("  XIM dir: " + ximDir.toString());
    logVerbose("  Save XIM: " + Boolean.toString(saveXIM));
    logVerbose("  Multiple validation errors: "
      + Boolean.toString(multipleValidationErrors));
    logVerbose("  Stylesheet dir: " + stylesheetDir.toString());
    logVerbose("  CDE dir: " + cdeDir.toString());
    logVerbose("  Client dir: " + clientDir.toString());
    logVerbose("  Server dir: " + serverDir.toString());
    logVerbose("  Generate previews: " + Boolean.toString(genPreviews));
    logVerbose("  Previews fail on error: "
      + Boolean.toString(previewsFailOnError));
    // previewDir may legitimately be null when previews are off, so it is guarded.
    if (previewDir == null) {
      logVerbose("  Preview dir: null");
    } else {
      logVerbose("  Preview dir: " + previewDir.toString());
    }
    logVerbose("  Package prefix: " + packagePrefix);
    logVerbose("  Properties encoding: " + encoding);
    logVerbose("  Page Properties folder: "
      + pagePropertiesDir.toString());
    logVerbose("  UIM dir: " + dir.toString());
    logVerbose("  Previews Fallback Modal Height: "
      + previewsFallbackModalHeight);
    logVerbose("  Previews Fallback Modal Width: "
      + previewsFallbackModalWidth);

  }

  private void logVerbose(String output) {

    this.log(output, Project.MSG_VERBOSE);
  }

}
