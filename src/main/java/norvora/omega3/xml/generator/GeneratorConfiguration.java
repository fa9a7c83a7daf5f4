package norvora.omega3.xml.generator;

import java.io.File;
import java.util.ResourceBundle;

import org.apache.tools.ant.BuildException;

/**
 * 
 * Encapsulation of the paths and directories to be used during
 * generation.
 * 
 */
public class GeneratorConfiguration {

  /**
   * The action template key used to specify a custom action XSL template.
   */
  public static final String ACTION_STYLESHEET = "actionTemplate";

  /**
   * The JSP template key used to specify a custom jsp XSL template.
   */
  public static final String JSP_STYLESHEET = "jspTemplate";

  /**
   * The preview content area template key.
   */
  public static final String PREVIEW_CONTENT_AREA_TEMPLATE = "previewContentAreaTemplate";
  
  /**
   * The preview modal template key.
   */
  public static final String PREVIEW_MODAL_TEMPLATE = "previewModalTemplate";
  
  /**
   * The preview navigation group template key.
   */
  public static final String PREVIEW_NAVIGATION_GROUP_TEMPLATE = "previewNavigationGroupTemplate";
  
  /**
   * The javascript template key used to specify a custom javascript XSL template.
   */
  public static final String JS_STYLESHEET = "javascriptTemplate";
  
  /**
   * The uim validation template key used to specify a custom uim validation XSL template.
   */
  public static final String UIM_VALIDATE_STYLESHEET = "uimValidateTemplate";

  /**
   * The argument specifying the help xsl to use.
   */
  public static final String HELP_STYLESHEET = "helpTemplate";

  private final File stylesheetDir;

  private final File cdeDir;

  private final File ximDir;

  private final File webContentDir;

  private final File actionsDir;

  private final File accessorsDir;

  private final String packagePrefix;

  private final boolean previewEnabled;

  private final boolean previewFailOnError;

  private final File previewDir;

  private final boolean saveXIM;

  private final String projectName;

  public GeneratorConfiguration(String projectName,
      File webContentDir,
      File previewDir,
      boolean previewEnabled,
      boolean previewFailOnError,
      File cdeDir,
      File actionsDir,
      File accessorsDir,
      String packagePrefix,
      File stylesheetDir,
      File ximDir,
      boolean saveXIM) {    
    
    this.projectName = projectName;
    this.webContentDir = webContentDir;
    this.previewDir = previewDir;
    this.previewEnabled = previewEnabled;
    this.previewFailOnError = previewFailOnError;
    this.actionsDir = actionsDir;
    this.accessorsDir = accessorsDir;
    this.packagePrefix = packagePrefix;
    this.stylesheetDir = stylesheetDir;
    this.cdeDir = cdeDir;
    this.ximDir = ximDir;
    this.saveXIM = saveXIM;
  }

  /**
   * Retrieves the stylesheet file to use for the specified template.
   *
   * @param key
   *          The key whose value will be the file for the stylesheet.
   * @return The file for the specified stylesheet.
   * @throws BuildException
   *           If a problem occurs whilst trying to retrieve the stylesheet or if
   *           the stylesheet is not a file.
   */
  public File getStylesheetFile(final String key) throws BuildException {
    return getFile(key);
  }

  /**
   * Retrieves the actual file represented by the key, resolved against the
   * stylesheet directory.
   * @param key The key
   * @throws BuildException If a problem occurs whilst trying to retrieve the
   * file.
   * @return The file
   */
  public File getFile(String key) throws BuildException {
    return GenUtils.testFile(new File(stylesheetDir,
        ResourceBundle.getBundle(getClass().getName())
        .getString(key)));
  }
  
  /**
   * The actions dir is of the form &lt;actionsdir&gt;/&lt;package path&gt;/actions. So we construct it
   * by replacing the dots in the package with file separators and then adding
   * actions to that.
   * 
   * @return The actions directory.
   */
  public File getActionsDir() {
    return new File(actionsDir, packagePrefix.replace('.', File.separatorChar)
        + File.separator + "actions");
  }
  
  /**
   * The accessors dir is of the form &lt;accessorsdir&gt;/&lt;package path&gt;/accessors. So
   * we construct it by replacing the dots in the package with file separators
   * and then adding accessors to that.
   * 
   * @return The accessors directory.
   */
  public File getAccessorsDir() {
    return new File(accessorsDir, packagePrefix.replace('.', File.separatorChar)
        + File.separator + "accessors");
  }
  
  /**
   * The JSPs directory is simple, just a simple "jsps" folder added
   * to the web content dir.
   * 
   * @return The JSPs directory.
   */
  public File getJSPDir() {
    return new File(webContentDir, "jsps");
  }

  /**
   * 
   * This contains all of the ".xim" files from compiling the NIMs.
   * 
   * If previews are enabled, we use a different directory which
   * is specific to previews only.
   */
  public File getTempDir() {
    String dirName = "ximTemp";
    
    if (isPreviewEnabled()){
      dirName = "previewsXimTemp";
    }
    
    return new File(ximDir, dirName);
  }
  
  /** 
   * The dependencies file used for the abstract page generator.
   * @return The dependencies file.
   */
  public File getDependFile() {
    return new File(ximDir, "depend-NEW.xml");
  }

  /**
   * The file containing all of the UIM fragment set registry.
   */
  public File getUIMFragmentRegistryFile() {
  
    return new File(new File(ximDir,"uimreg"+File.separator+"norvora"), "uimreg.json");
  }
  
  /** 
   * The differences between the "current" beans being generated
   * and the last beans generated.
   * @return The bean differences file.
   */
  public File getBeanDiffsFile() {
    return new File(ximDir, "diff-beans.xml");
  }
  
  /** 
   * The SI dependencies file used for the abstract page generator.
   * @return The SI dependencies file.
   */
  public File getSIDependFile() {
    return new File(ximDir, "depend-si.xml");
  }
  
  /**
   * The struts meta file, used for the abstract page generator..
   * @return The struts metadata file.
   */
  public File getStrutsMetadataFile() {
    return new File(ximDir, "struts.nim");
  }

  /**
   * The name of the project.
   * @return The project name.
   */
  public String getProjectName() {
    return projectName;
  }

  /**
   * The preview directory into which previews will be saved.
   * @return The preview directory.
   */
  public File getPreviewDir() {
    
    return previewDir;
  }

  /**
   * The component definition extension directory use for generating the preview files.
   * 
   * @return The CDE directory.
   */
  public File getCDEDir() {

    return cdeDir;
  }

  /**
   * If test theme previews are enabled.
   **/
  public boolean isPreviewEnabled() {
    return previewEnabled;
  }

  /**
   * If the preview process will fail on error.
   **/
  public boolean isPreviewFailOnError() {
    return previewFailOnError;
  }

  /*
   * If the build was configured to store ximTmp.
   */
  public boolean isSaveXIM() {
    return saveXIM;
  }  
}
