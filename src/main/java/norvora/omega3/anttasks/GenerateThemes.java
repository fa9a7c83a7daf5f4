package norvora.omega3.anttasks;

import norvora.omega3.config.ThemeConfiguration;
import norvora.omega3.config.ThemeConfigurationImpl;
import norvora.omega3.css.processor.CssProcessor;
import norvora.omega3.css.processor.CssVariablesUtils;
import norvora.omega3.css.processor.RegexCssProcessor;
import norvora.omega3.xml.generator.GenUtils;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.generator.StagingUtils;
import norvora.util.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This ant task will generate the main and conditional css files for the theme.
 * Each generated css file is merged from its source files and then has its
 * CSS variables processed.
 * 
 */
public class GenerateThemes extends Task {
  /** main css file name */
  public static final String MAIN_CSS_FILE = "norvora_common.css";

  /** the file for theme themes.xml file. */
  private File configFile;

  /** the client dir. */
  private File clientDir;

  /** the source dir. */
  private File sourceDir;

  /** the destination dir. */
  private File destDir;

  /** Theme configuration */
  private ThemeConfiguration config;
  
  /** validate image file reference or not */
  private boolean validateFileReference;

  /**
   * {@inheritDoc}
   * 
   * This implementation will parse the configFile, which specified the theme
   * configuration and generate main and conditional css file.
   */
  @Override
  public void execute() {
    checkArguments();
    try {
      config = new ThemeConfigurationImpl(getConfigfile(), sourceDir);
      generateThemes();
    } catch (PageGenerationException pge) {
      throw new BuildException(pge.getMessage(), pge);
    }
  }

  /**
   * Check whether the arguments are fine or not.
   * 
   * @throws BuildException
   *           if arguments are not fine.
   */
  private void checkArguments() throws BuildException {
    if (sourceDir == null || configFile == null || destDir == null) {
      throw new BuildException("The <generateThemes> task takes the following "
          + "mandatory attributes: sourceDir, destDir and" + "configFile.");
    } else {
      GenUtils.testDir(sourceDir);
      GenUtils.testDir(destDir);
      GenUtils.testFile(configFile);
    }
  }

  /**
   * Main entry point that parses the configFile and generates the main and
   * conditional css files for each theme.
   * 
   * @throws BuildException
   *           if things goes wrong.
   */
  private void generateThemes() throws BuildException {
    List<String> themes = config.getThemes();
    Iterator<String> iter = themes.iterator();

    // iterate each theme, generate the main and conditional css files.
    while (iter.hasNext()) {
      String theme = iter.next();
      generateTheme(theme);
    }
  }

  /**
   * Generate css files for specific theme.
   * 
   * We have two types css include: main css and conditional ones.
   * If the css has conditional, then we will incude it in conditional css file.
   * 
   * @param theme
   *            the name of a theme.
   * @throws BuildException
   *             if any problem happens.
   */
  private void generateTheme(String theme) throws BuildException {
    // generate the main css for style sheet.
    generateStylesheet(theme, "main");

    generateStylesheet(theme, "cc", "lte IE 6");

    generateStylesheet(theme, "cc", "IE");

    generateStylesheet(theme, "login");

    generateStylesheet(theme, "cc", "IE 7");

    generateStylesheet(theme, "cc", "IE 8");

    generateStylesheet(theme, "cc", "not IE");

    generateStylesheet(theme, "cc", "IE 9");

    generateStylesheet(theme, "cc", "IE 10");
  }

  /**
   * Generates the css file with specific type.
   * 
   * @param theme
   *            the name of a theme.
   * @param type
   *            the type of css file: main, cc or login.
   * @throws BuildException
   *             if any problem happens.
   */
  private void generateStylesheet(String theme, String type)
      throws BuildException {
    generateStylesheet(theme, type, null);
  }

  /**
   * Generates the css file with specific type and conditional.
   * 
   * @param theme
   *            the name of a theme.
   * @param type
   *            the type of css file: main, cc or login.
   * @param conditional
   *            the conditional string for a css.
   * @throws BuildException
   *             if any problem happens.
   */
  private void generateStylesheet(String theme, String type,
      String conditional) throws BuildException {
    String cssFileName;
    List<File> files;

    // get the css fils and files if it has a conditional.
    if (conditional == null) {
      cssFileName = theme + "_" + type + ".css";
      files = config.getThemeFiles(theme, type);
    } else {
      cssFileName = theme + "_" + type + "_"
          + StringUtils.deleteWhitespace(conditional) + ".css";
      files = config.getThemeConditionalFiles(theme, conditional);
    }

    // validate the image file references
    if (validateFileReference) {
      File outputDirectory = new File(destDir, theme + "/css");
      StagingUtils.validateCSSImageReference(files, outputDirectory);
    }

    File outputFile = new File(destDir, theme + "/css/" + cssFileName);
    File customCSSVariables;
    try {
      customCSSVariables = CssVariablesUtils.getCustomCssFile(clientDir);
    } catch (IOException ioe) {
      throw new BuildException(ioe.getMessage(), ioe);
    }
    
    try {
      // merge into the file use FileUtils util
      FileUtils.mergeTextFiles(files, outputFile);
      
      // Add the Default CSS Variables for Feature Infrastructure
      final CssProcessor cssProcessor = new RegexCssProcessor();
      
      // Process the CSS variables in the merged CSS file.
      cssProcessor.process(outputFile, outputFile,
          CssVariablesUtils.getFeaturesInfraCssVariables(customCSSVariables));
      
    } catch (IOException ioe) {
      throw new BuildException(ioe.getMessage(), ioe);
    }
  }

  /**
   * Sets the source directory relative to which file manipulations should be
   * resolved.
   * 
   * @param directory
   *          the source directory to use
   */
  public void setSourceDir(File directory) {
    this.sourceDir = directory;
  }

  /**
   * Returns the source directory.
   * 
   * @return File the source directory
   */
  public File getSourceDir() {
    return sourceDir;
  }


  /**
   * Sets the destination directory relative to which file manipulations should
   * be resolved.
   * 
   * @param directory
   *          the destination directory to use
   */
  public void setDestDir(File directory) {
    this.destDir = directory;
  }

  /**
   * Returns the destination directory.
   * 
   * @return File the destination directory
   */
  public File getDir() {
    return destDir;
  }

  /**
   * Sets the desired configFile - themes.xml.
   * 
   * @param configFile
   *          config file name
   */
  public void setConfigfile(File configFile) {
    this.configFile = configFile;
  }

  /**
   * Returns config file.
   * 
   * @return File the config file.
   */
  public File getConfigfile() {
    return configFile;
  }

  /**
   * Sets whether validate the file references of all the CSS files.
   * 
   * @param validateFileReference
   *            whether validate the file references of all the files or not
   */
  public void setValidateFileReference(boolean validateFileReference) {
    this.validateFileReference = validateFileReference;
  }

  /**
   * Returns client dir.
   * 
   * @return File the client dir.
   */
  public File getClientDir() {
    return clientDir;
  }

  /**
   * Sets the desired client directory of the project.
   * 
   * @param clientDir
   *          the client directory
   */
  public void setClientDir(File clientDir) {
    this.clientDir = clientDir;
  }
}
