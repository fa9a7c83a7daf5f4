package norvora.omega3.xml.generator;

import norvora.omega3.css.processor.CssProcessor;
import norvora.omega3.css.processor.CssVariablesUtils;
import norvora.omega3.css.processor.RegexCssProcessor;
import norvora.omega3.xml.ParseErrorHandler;
import norvora.omega3.xml.parser.StagingDependencySAXParser;
import norvora.util.common.ClientDefaultProperties;
import norvora.util.common.uim.transformer.NorvoraTransformer;
import norvora.util.common.util.FileUtils;
import norvora.util.common.util.Native2ASCII;
import norvora.util.common.util.xml.DOMUtils;
import norvora.util.resources.XMLParserCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.xml.utils.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is the core class for staging of component files. The class must
 * be initialised with a list of component directories, the list being ordered
 * with the highest priority component first. The class gathers and builds a map
 * of files to stage and determines whether each file should be copied.
 * <P>
 * The files are copied into a single folder for the Page Generator step.
 * Configuration, CSS, properties and custom validation files are merged into
 * single files with the merge order determined by the component order.
 * 
 */
public class Staging implements GeneratorConstants, StagingConstants {

  private final static String CDSL_CONFIG_FILE = "cdsl-config.txt";

  /**
   * Protected inner class to allow sorting of files into order by filename.
   * 
   */
  protected static class FileNameComparator implements Comparator<File> {
    /**
     * Compares names only, case-sensitive. Files with the same name in different folders compare
     * equal.
     */
    public int compare(File file1, File file2) {
      return file1.getName().compareTo(file2.getName());
    }
  }

  /**
   * Parent task which initiated the staging process.
   */
  private Task parentTask;

  /** Whether CSS files should be validated for valid image references. */
  private boolean validateFileReference;

  /** A list of properties files that are written to the props-list.txt. */
  private final List<File> allProperties = new ArrayList<File>();

  /** A list of norvora-config.xml files that should be merged into one at the
   * end. */
  private final List<File> ccFiles = new ArrayList<File>();

  /**
   * A list of DomainsConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> domainsConfigFiles = new ArrayList<File>();

  /**
   * A list of DomainPlugInsConfig.xml files that should be merged into one at
   * the end.
   */
  private final List<File> domainPlugInsConfigFiles = new ArrayList<File>();

  /**
   * A list of StylesConfig.xml files that should be merged into one at the end.
   */
  private final List<File> stylesConfigFiles = new ArrayList<File>();

  /**
   * A list of StylePlugInsConfig.xml files that should be merged into one at
   * the end.
   */
  private final List<File> stylePlugInsConfigFiles = new ArrayList<File>();

  /**
   * A list of RulesDecisionConfig.xml files that should be merged into one at
   * the end.
   */
  private final List<File> rulesDecisionConfigFiles = new ArrayList<File>();

  /**
   * A list of BarChartConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> barChartConfigFiles = new ArrayList<File>();

  /**
   * A list of AgendaConfig.xml files that should be merged into one at the end.
   */
  private final List<File> agendaConfigFiles = new ArrayList<File>();

  /**
   * A list of HeatmapConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> heatmapConfigFiles = new ArrayList<File>();

  /**
   * A list of CalendarConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> calendarConfigFiles = new ArrayList<File>();

  /**
   * A list of WorkflowConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> workflowConfigFiles = new ArrayList<File>();

  /**
   * A list of GanttConfig.xml files that should be merged into one at the end.
   */
  private final List<File> ganttConfigFiles = new ArrayList<File>();

  /**
   * A list of TreeControlConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> treeControlConfigFiles = new ArrayList<File>();

  /**
   * A list of OrgTreeConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> orgTreeConfigFiles = new ArrayList<File>();

  /**
   * A list of MeetingViewConfig.xml files that should be merged into one at
   * the end.
   */
  private final List<File> meetingViewConfigFiles = new ArrayList<File>();

  /**
   * A list of RulesEditorConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> rulesEditorConfigFiles = new ArrayList<File>();

  /**
   * A list of ImageMapConfig.xml files that should be merged into one at the
   * end.
   */
  private final List<File> imageMapFiles = new ArrayList<File>();

  /** A list of css files to merge into one. */
  private final List<File> cssFiles = new ArrayList<File>();

  /** A list of css_ie files to merge into one. */
  private final List<File> cssIEFiles = new ArrayList<File>();

  /** A list of css_ie6 files to merge into one. */
  private final List<File> cssIE6Files = new ArrayList<File>();

  /** A list of css_ie7 files to merge into one. */
  private final List<File> cssIE7Files = new ArrayList<File>();

  /** A list of css_ie8 files to merge into one. */
  private final List<File> cssIE8Files = new ArrayList<File>();

  /** A list of css_ie9 files to merge into one. */
  private final List<File> cssIE9Files = new ArrayList<File>();

  /** A list of css_ie10 files to merge into one. */
  private final List<File> cssIE10Files = new ArrayList<File>();

  /** A list of css_notie files to merge into one. */
  private final List<File> cssNotIEFiles = new ArrayList<File>();

  /** A list of css_print files to merge into one. */
  private final List<File> cssPrintFiles = new ArrayList<File>();

  /** A list of Java Script custom validation files to merge into one. */
  private final List<File> customValidationJSFiles = new ArrayList<File>();

  /**
   * A list of Java Script custom validation message files to merge into one per
   * locale.
   */
  private final List<File> customValidationMsgJSFiles = new ArrayList<File>();

  /** A list of the image generation definition files to merge into one. */
  private final List<File> genImagesIIM = new ArrayList<File>();

  /**
   * A list of properties files that are merged into the classpath properties
   * folder.
   */
  private final List<File> propsFiles = new ArrayList<File>();

  /**
   * A list of javascript properties files that are written to the
   * curr-js-props-list.txt file.
   */
  private final List<File> jsPropsFiles = new ArrayList<File>();

  /**
   * A list of widget properties files that are merged into the i18n
   * properties folder. Respects overriding of properties files.
   */
  private final List<File> widgetsPropsFiles = new ArrayList<File>();

  /**
   * A list of default widget properties files that are merged into the
   * default properties folder. Respects overriding of properties files.
   */
  private final List<File> defaultWidgetsPropsFiles = new ArrayList<File>();

  /** A list of the configuration cdsl-config.txt files. */
  private final List<File> cdslConfigTxtFiles = new ArrayList<File>();

  /**
   * Stage source files for a set of components.
   * 
   * @param uimDir Output folder to copy and assemble the source files for use
   *          by the Page Generator step, and where the staging log will be
   *          written.
   * @param configDir Destination configuration folder.
   * @param webContentDir Destination Web Content folder.
   * @param xslDir XSL folder.
   * @param classpathPropsDir Destination folder where the props file is copied
   *          to.
   * @param norvoraConfig OPTIONAL Location of 'norvora-config.xml' used to refer to
   *          the theme of the project.
   * @param clientDir OPTIONAL Location of 'client' directory with the css
   *          variable metadata.
   * @param parentTask ANT task for logging.
   * @param validateFileReference Whether CSS files should be validated for
   *          valid image references.
   * @throws PageGenerationException If an unexpected exception occurs.
   */
  public void execute(String components, String locales, String encoding,
      String imagesDir, File uimDir, File configDir, File webContentDir,
      File xslDir, File classpathPropsDir, File norvoraConfig, File clientDir,
      Task parentTask, boolean validateFileReference)
      throws PageGenerationException {

    // The cache is stored only when staging finishes without an exception.
    DependencyCache.initialiseCache(uimDir, false);

    List<String> componentOrder = new ArrayList<String>();

    // Create maps of component files
    Map<String, FileInfo> sourceComponents = new HashMap<String, FileInfo>();
    Map<String, FileInfo> stagedComponents = new HashMap<String, FileInfo>();
    int componentCount = 1;
    List<String> componentPaths = new ArrayList<String>();

    this.validateFileReference = validateFileReference;
    try {
      // Must be set before the first logInfo, which logs through this task.
      this.parentTask = parentTask;

      logInfo("Initializing...");
      List<String> localeCodes = parseLocaleCodes(locales);

      // Cache files from each component folder
      logInfo("Scanning component files...");

      // Component paths are separated by ';'
      StringTokenizer tokens = new StringTokenizer(components, ";");
      // StringTokenizer skips empty tokens, so ";;" or a trailing ';' adds no component.
      while (tokens.hasMoreTokens()) {
        String componentPath = tokens.nextToken();
        componentPaths.add(componentPath);
        componentCount++;

        File file = new File(componentPath);
        // Only the last path segment is recorded, so two component paths ending in the same folder
        // name give the same entry.
        componentOrder.add(file.getName());

        // collectFileList appends to this instance's merge lists, and nothing clears them. Use a
        // fresh instance for each execute call.
        collectFileList(file, file, imagesDir, sourceComponents, true);

      }

      // Cache previously created files from output folder
      logInfo("Scanning previously built component files...");
      collectFileList(uimDir, uimDir, imagesDir, stagedComponents, false);
      // Must run before anything is written into uimDir. It deletes every staged file whose name
      // has no entry in sourceComponents, except staging.xml. That includes the list files and
      // merged outputs from the previous run, which are recreated below. Entries that survive get
      // the staged copy's timestamp.
      mergeStagingTimestamps(sourceComponents, stagedComponents);

      // Write out list of include files for Page Generator
      createUIMListFile(sourceComponents, new File(uimDir, "pages-list.txt"));
      createPropertyListFile(allProperties, new File(uimDir,
          "props-list.txt"));
      createPropertyListFile(jsPropsFiles, new File(uimDir,
          "curr-js-props-list.txt"));

      // Merge all the collected CDSL configuration files into one
      File cdslConfigMergedLocation = new File(uimDir.getAbsoluteFile(),
          "cdsl-config");
      File cdslConfigMergedFile = new File(cdslConfigMergedLocation,
          CDSL_CONFIG_FILE);

      // The cdsl-config folder and file are created only when a component supplies one.
      if (!cdslConfigTxtFiles.isEmpty()) {
        cdslConfigMergedLocation.mkdir();
        cdslConfigMergedFile.createNewFile();
        FileUtils.mergeTextFiles(cdslConfigTxtFiles, cdslConfigMergedFile);
      }

      // Copy changed component files to output staging folder
      File fStagingDeps = new File(uimDir, "staging.xml");
      Map<String, FileInfo> savedComponents;
      if (fStagingDeps.exists()) {
        savedComponents = StagingDependencySAXParser.load(fStagingDeps.getPath());
      } else {
        savedComponents = new HashMap<String, FileInfo>();
      }
      logInfo("Copying component files...");
      copyRequiredFiles(sourceComponents, savedComponents, uimDir);
      // Must come after copyRequiredFiles. copyFile stores each new staged timestamp in
      // sourceComponents, and that is what is saved here and compared on the next run.
      StagingDependencySAXParser.write(sourceComponents, fStagingDeps.getPath());

      // Merge configuration files
      mergeAllXMLFiles(uimDir, xslDir, configDir, webContentDir);
      mergeAllCSSFiles(new File(webContentDir, "CDEJ/css"), clientDir,
          componentPaths);
      mergeAllIESpecificCSSFiles(new File(webContentDir, "CDEJ/css"));
      mergeAllCSSPrintFiles(new File(webContentDir, "CDEJ/css"));
      mergeAllPropertyFiles(propsFiles, classpathPropsDir, false, encoding);

      // Resolves to <classpathPropsDir>/properties/norvora/omega3/i18n. The default properties go
      // in its defaultproperties subfolder.
      File classpathWidgetPropsDir = new File(new StringBuffer().append(
          classpathPropsDir.getAbsolutePath()).append(File.separator).append(
          "properties").append(File.separator).append("norvora").append(
          File.separator).append("omega3").append(File.separator).append(
          "i18n").toString());

      // Folder for the generated runtime message bundles.
      File classpathRuntimeMessagesDir = new File(new StringBuffer().append(
          classpathPropsDir.getAbsolutePath()).append(File.separator).append(
          "properties").append(File.separator).append("norvora").append(
          File.separator).append("util").append(File.separator).append(
          "common").append(File.separator).append("message").append(
          File.separator).append("generated").append(File.separator).toString());

      // Copy across the i18n properties
      mergeAllPropertyFiles(widgetsPropsFiles, classpathWidgetPropsDir, false,
          encoding);

      // Now we merge the default properties files and rename them if they are
      // present in the right component places.
      File defaultWidgetPropsDir = new File(classpathWidgetPropsDir
          + File.separator + "defaultproperties");
      List<File> mergedFiles = mergeAllPropertyFiles(defaultWidgetsPropsFiles,
          defaultWidgetPropsDir, false, encoding);
      // Only merged files whose name contains "Default", case-sensitive, are renamed.
      // String.replace strips every occurrence, so FooDefault.properties becomes Foo.properties.
      // Files starting with RuntimeMessages go to the generated folder instead.
      for (File mfile : mergedFiles) {
        // We use a naming convention to check if the file is a default
        // property.
        if (mfile.getName().contains("Default")) {

          // Default the parent directory to default widget properties folder.
          File baseDir = defaultWidgetPropsDir;

          // If File name starts with RuntimeMessages, then lets create default
          // bundle in a generated folder under
          // norvora/util/common/message/generated
          if (mfile.getName().startsWith("RuntimeMessages")) {
            if (!classpathRuntimeMessagesDir.exists()) {
              classpathRuntimeMessagesDir.mkdirs();
            }
            baseDir = classpathRuntimeMessagesDir;
          }

          // Strip the 'Default' from the file name
          File rename = new File(baseDir + File.separator
              + mfile.getName().replace("Default", ""));
          // if file already exists, lets delete it. SIDE EFFECT.
          if (rename.exists()) {
            // Unable to delete
            if (!rename.delete()) {
              logInfo("ERROR: Could not update the following file "
                  + rename.getAbsolutePath());
              throw new PageGenerationException(-120400);
            }
          }
          // The existing target is deleted first because File.renameTo does not reliably replace
          // an existing file on every platform.
          mfile.renameTo(rename);
        }
      }

      // Built as a path string, so the output goes to <webContentDir>/CDEJ/jscript.
      mergeCustomValidationJSFiles(webContentDir + "/CDEJ/jscript", localeCodes);
      mergeImageGeneratorDefintions(new File(uimDir, "GeneratedImages.iim"),
          xslDir);

      // Write list of component order used to write out CDEJBuildSettings file
      writeCDEJBuildSettings(componentOrder, localeCodes,
          getAppTheme(norvoraConfig), uimDir);

      logInfo("Finished staging component files.");

      DependencyCache.storeCache(uimDir);

    } catch (PageGenerationException e) {
      throw e; // Same PageGeneratorException
    } catch (Exception e) {
      // Anything other than a PageGenerationException is printed and wrapped as -120400.
      // PageGenerationException passes through unchanged.
      e.printStackTrace(System.err);
      throw new PageGenerationException(-120400, e);
    }
  }

  private String getAppTheme(File norvoraConfig) throws PageGenerationException {

    // Without a configuration file the theme is "new". A returned theme of null leaves
    // application.theme out of the build settings.
    if (norvoraConfig != null) {
      return NorvoraConfigHelper.readAppTheme(norvoraConfig);
    } else {
      // return default theme - new
      return "new";
    }
  }

  private List<String> parseLocaleCodes(String locales) {
    // Codes are comma separated and trimmed, so "en, fr" gives [en, fr]. Empty tokens between
    // commas are skipped.
    StringTokenizer st = new StringTokenizer(locales, ",");
    List<String> localeCodes = new ArrayList<String>(st.countTokens());
    while (st.hasMoreTokens()) {
      localeCodes.add(st.nextToken().trim());
    }
    return localeCodes;
  }

  /**
   * Merge and call custom plugin for transforming custom css files.
   * 
   * @param directory
   * @param clientDirectory
   * @param componentPaths
   * @throws Exception
   */
  private void mergeAllCSSFiles(File directory, File clientDirectory,
      List<String> componentPaths) throws Exception {
    // Validation runs on the source files before they are merged.
    if (validateFileReference) {
      StagingUtils.validateCSSImageReference(cssFiles, directory);
    }

    // merge the custom files
    File cssCustomFile = new File(directory, "custom.css");
    FileUtils.mergeTextFiles(cssFiles, cssCustomFile);

    // Get the custom file for css variables
    CssVariablesUtils.getCustomCssFile(clientDirectory);

    CssProcessor cssProcessor = new RegexCssProcessor();
    // run custom plugin over custom.css
    cssProcessor.process(cssCustomFile, cssCustomFile,
        CssVariablesUtils
            .getAllApplicationCssVariables(clientDirectory, componentPaths));
  }


  private void mergeAllIESpecificCSSFiles(File directory) throws Exception {

    if (validateFileReference) {
      StagingUtils.validateCSSImageReference(cssIEFiles, directory);
      StagingUtils.validateCSSImageReference(cssIE6Files, directory);
      StagingUtils.validateCSSImageReference(cssIE7Files, directory);
      StagingUtils.validateCSSImageReference(cssIE8Files, directory);
      StagingUtils.validateCSSImageReference(cssIE9Files, directory);
      StagingUtils.validateCSSImageReference(cssIE10Files, directory);
      StagingUtils.validateCSSImageReference(cssNotIEFiles, directory);
    }

    FileUtils.mergeTextFiles(cssIEFiles, new File(directory, "custom_cc_ie.css"));
    FileUtils.mergeTextFiles(cssIE6Files, new File(directory,
        "custom_cc_ie6.css"));

    FileUtils.mergeTextFiles(cssIE7Files, new File(directory,
        "custom_cc_ie7.css"));

    FileUtils.mergeTextFiles(cssIE8Files, new File(directory,
        "custom_cc_ie8.css"));

    FileUtils.mergeTextFiles(cssIE9Files, new File(directory,
        "custom_cc_ie9.css"));

    FileUtils.mergeTextFiles(cssIE10Files, new File(directory,
        "custom_cc_ie10.css"));

    FileUtils.mergeTextFiles(cssNotIEFiles, new File(directory,
        "custom_cc_notie.css"));
  }

  private void mergeAllCSSPrintFiles(File directory) throws Exception {

    if (validateFileReference) {
      StagingUtils.validateCSSImageReference(cssPrintFiles, directory);
    }

    FileUtils.mergeTextFiles(cssPrintFiles, new File(directory,
        "custom_print.css"));
  }

  /**
   * Merge configuration files and apply a transformation using an XSL style
   * sheet.
   * 
   * @param uimDir
   * @param xslDir
   * @param configDir
   * @param webContentDir
   * @throws Exception
   */
  private void mergeAllXMLFiles(File uimDir, File xslDir, File configDir,
      File webContentDir) throws Exception {
    logInfo("Merging configuration files...");

    // Each merge runs even when no component supplied that file, so an output is always produced.
    // Both plug-ins files share one template.
    mergeXmlFiles(ccFiles, new File(xslDir, "merge-norvora-config.xsl"),
        new File(webContentDir, "WEB-INF/norvora-config.xml"));

    mergeXmlFiles(domainsConfigFiles, new File(xslDir,
        "merge-domains-config.xsl"), new File(uimDir, "DomainsConfig.xml"));

    mergeXmlFiles(domainPlugInsConfigFiles, new File(xslDir,
        "merge-plug-ins-config.xsl"), new File(uimDir,
        "DomainPlugInsConfig.xml"));

    mergeXmlFiles(stylesConfigFiles,
        new File(xslDir, "merge-styles-config.xsl"), new File(uimDir,
            "StylesConfig.xml"));

    mergeXmlFiles(stylePlugInsConfigFiles, new File(xslDir,
        "merge-plug-ins-config.xsl"), new File(uimDir, "StylePlugInsConfig.xml"));

    mergeXmlFiles(barChartConfigFiles, new File(xslDir,
        "merge-bar-chart-config.xsl"), new File(configDir, "BarChartConfig.xml"));

    mergeXmlFiles(agendaConfigFiles,
        new File(xslDir, "merge-agenda-player-config.xsl"), new File(configDir,
            "AgendaConfig.xml"));

    mergeXmlFiles(heatmapConfigFiles,
        new File(xslDir, "merge-heatmap-config.xsl"), new File(configDir,
            "HeatmapConfig.xml"));

    mergeXmlFiles(calendarConfigFiles,
        new File(xslDir, "merge-calendar-config.xsl"), new File(configDir,
            "CalendarConfig.xml"));

    mergeXmlFiles(workflowConfigFiles,
        new File(xslDir, "merge-workflow-config.xsl"), new File(configDir,
            "WorkflowConfig.xml"));

    mergeXmlFiles(ganttConfigFiles, new File(xslDir, "merge-gantt-config.xsl"),
        new File(uimDir, "GanttConfig.xml"));

    mergeXmlFiles(treeControlConfigFiles, new File(xslDir,
        "merge-tree-control-config.xsl"), new File(configDir,
        "TreeControlConfig.xml"));

    mergeXmlFiles(orgTreeConfigFiles,
        new File(xslDir, "merge-org-tree-config.xsl"), new File(configDir,
            "OrgTreeConfig.xml"));

    mergeXmlFiles(meetingViewConfigFiles, new File(xslDir,
        "merge-meeting-view-config.xsl"), new File(configDir,
        "MeetingViewConfig.xml"));

    mergeXmlFiles(rulesDecisionConfigFiles, new File(xslDir,
        "merge-rules-decision-config.xsl"), new File(configDir,
        "RulesDecisionConfig.xml"));

    mergeXmlFiles(rulesEditorConfigFiles, new File(xslDir,
        "merge-rules-editor-config.xsl"), new File(configDir,
        "RulesEditorConfig.xml"));

    mergeXmlFiles(imageMapFiles, new File(xslDir, "merge-image-map.xsl"),
        new File(configDir, "ImageMapConfig.xml"));
  }

  /**
   * Written in HashMap order, not component order. Only the winning file for each name is listed,
   * one path per line in UTF-8.
   */
  private void createUIMListFile(Map<String, FileInfo> sourceComponents,
      File uimListFile) throws IOException {
    Writer out = null;
    try {
      out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
          uimListFile), "UTF-8"));
      for (FileInfo fileInfo : sourceComponents.values()) {
        String filePath = fileInfo.getSourceFilePath();
        if (filePath.endsWith(".uim") || filePath.endsWith(".vim")) {
          out.write(filePath);
          out.write('\n');
        }
      }
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private List<File> mergeAllPropertyFiles(List<File> propertiesFiles,
      File destDir, boolean checkDeps, String encoding) throws IOException {

    List<File> filesToMerge = new ArrayList<File>();
    String previousFileName = null;
    String thisFileName = null;
    File targetFile = null;
    List<File> mergedFiles = new ArrayList<File>();

    // Needed because with no files thisFileName would stay null when the last group's target is
    // built below.
    if (propertiesFiles.size() == 0) {
      return mergedFiles;
    }

    // Make sure they are sorted by name, so that all same-named files
    // end up one after the other in the list. This will allow this
    // method to merge them all together successfully.
    Collections.sort(propertiesFiles, new FileNameComparator());

    // Collections.sort is stable, so files sharing a name keep their collected order. For example,
    // [a/X.properties, b/Y.properties, c/X.properties] becomes X from a then c, then Y from b.
    Iterator<File> iter = propertiesFiles.iterator();

    // For each of the same-named file, add it to a list, then as soon as
    // we reach a different named file, we merge the collected files.
    while (iter.hasNext()) {
      File thisFile = iter.next();
      thisFileName = thisFile.getName();

      // Have we got a different filename to the previous one?
      if (previousFileName != null && !thisFileName.equals(previousFileName)) {
        // Not the same filename
        targetFile = new File(destDir, previousFileName);

        // Now create the file and add it to the list of generated files
        if (!checkDeps || !FileUtils.upToDate(filesToMerge, targetFile)) {
          // Reached on a name change, so filesToMerge holds exactly the previous name's group.
          // Every caller here passes checkDeps false, so the merge always runs.
          mergeTextFilesN2A(filesToMerge, targetFile, encoding);
        }
        mergedFiles.add(targetFile);

        // Reset the file list
        filesToMerge.clear();
      }

      // Add to the files to merge
      filesToMerge.add(thisFile);

      // Store this filename for next time
      previousFileName = thisFile.getName();
    }

    // Last file is handled.
    targetFile = new File(destDir, thisFileName);
    // The loop only flushes on a name change, so the final group is merged here. It is never empty
    // because the list had at least one file.
    if (!checkDeps || !FileUtils.upToDate(filesToMerge, targetFile)) {
      mergeTextFilesN2A(filesToMerge, targetFile, encoding);
    }
    mergedFiles.add(targetFile);

    return mergedFiles;
  }

  private void createPropertyListFile(List<File> propertyFiles,
      File propertyListFile) throws IOException {
    Writer out = null;

    // Sorts the caller's list in place by file name.
    Collections.sort(propertyFiles, new FileNameComparator());

    try {
      out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
          propertyListFile), "UTF-8"));
      for (File file : propertyFiles) {
        out.write(file.getPath() + "\n");
      }
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private void mergeImageGeneratorDefintions(File imageGenFile, File xslDir)
      throws Exception {

    // Unlike the configuration merges, no GeneratedImages.iim is written when no component
    // supplies one.
    if (genImagesIIM.size() == 0) {
      return; // nothing to merge
    } else {
      mergeXmlFiles(genImagesIIM, new File(xslDir, "merge-iim.xsl"),
          imageGenFile);
    }
  }

  /**
   * CDEJ specific: Writes out the build settings to a properties file in the
   * uim staging folder. This file is used to define the order the component
   * locations are processed and the list of locales the user wishes to build
   * file for.
   * 
   * @param componentOrder List of component names being staged in the
   *          order the user has specified the components be staged.
   * @param localeCodes List of locale codes the user has specified the machine
   *          must be build resources for.
   * @param appTheme The application theme, or null if none.
   * @param outputDir The folder the properties file is written to.
   */
  private void writeCDEJBuildSettings(List<String> componentOrder,
      List<String> localeCodes, String appTheme, File outputDir)
      throws IOException {
    Properties properties = new Properties();
    OutputStream out = null;
    Iterator<String> i;
    String s = "";

    // Sets the component priority property (of the form:
    // ComponentName1,ComponentName2,ComponentName3).
    for (i = componentOrder.iterator(); i.hasNext();) {
      s += i.next();
      if (i.hasNext()) {
        s += ",";
      }
    }
    // Component folder names in scan order, for example "core,custom". An empty component list
    // gives an empty value.
    properties.setProperty("component.priority", s);

    // Sets the locale list (of the form: xx,yy,zz).
    for (i = localeCodes.iterator(), s = ""; i.hasNext();) {
      s += i.next().trim();
      if (i.hasNext()) {
        s += ",";
      }
    }
    properties.setProperty("locale.list", s);

    // Sets the application theme property.
    if (appTheme != null) {
      properties.setProperty("application.theme", appTheme);
    }

    try {
      out = new BufferedOutputStream(new FileOutputStream(new File(outputDir,
          "CDEJBuildSettings.properties")));
      // Properties.store also writes a timestamp comment line, so this file changes on every run
      // even with unchanged settings.
      properties.store(out, null);
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private void mergeCustomValidationJSFiles(String outputDir,
      List<String> localeCodes) throws IOException {
    // Without a CustomValidation.js, the message files are not merged either.
    if (customValidationJSFiles.size() == 0) {
      return;
    }
    FileUtils.mergeTextFiles(customValidationJSFiles, new File(outputDir,
        "CustomValidation.js"));
    Collection<List<File>> localeFiles = createLocaleFileMap(
        customValidationMsgJSFiles, localeCodes, "CustomValidationMessages",
        ".js").values();
    for (Iterator<List<File>> i = localeFiles.iterator(); i.hasNext();) {
      List<File> files = i.next();
      if (!files.isEmpty()) {
        // Every file in a group has the same name, so the first one names the merged output.
        FileUtils.mergeTextFiles(files, new File(outputDir, files.get(0)
            .getName()));
      }
    }
  }

  private void mergeXmlFiles(List<File> files, File mergeTemplate,
      File outputFile) throws Exception {

    Document doc = DOMUtils.newDocument();
    // Every input document is parsed under this single wrapper element in list order. The merge
    // XSL sees them as its children. With an empty list the transform runs over an empty wrapper
    // and still writes the output.
    Node wrapper = doc.createElement("wrapper");
    doc.appendChild(wrapper);
    XMLReader uimReader;
    try {
      uimReader = XMLParserCache.getSecureXMLReader();
      // The error handler will wrap ParseErrorExceptions in SAXExceptions
      uimReader.setErrorHandler(new ParseErrorHandler());
    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    }
    for (File file : files) {
      // Read in the file
      InputStream fis = new BufferedInputStream(new FileInputStream(file));
      try {
        DOMBuilder builder = new DOMBuilder(doc, wrapper);
        // A new DOMBuilder per file appends that file's root under the same wrapper. The reader
        // itself is reused.
        uimReader.setContentHandler(builder);
        InputSource inputSource = new InputSource(fis);
        // Setting the system id lets relative references and parser messages resolve against the
        // file's own path.
        inputSource.setSystemId(file.getPath());
        uimReader.parse(inputSource);
      } catch (SAXException e) {
        // The error occurred within the parser, or in the ContentHandler
        // Parse errors get wrapped in an additional SAXException by the reader
        Exception cause = e.getException();
        // ParseErrorHandler wraps errors in a SAXException and the reader may wrap that again, so
        // both levels are checked. A PageGenerationException found inside is rethrown unchanged.
        // Anything else becomes -120151 with the file path.
        if (cause != null && cause instanceof SAXException) {
          Exception innerCause = ((SAXException) cause).getException();
          if (innerCause != null
              && innerCause instanceof PageGenerationException) {
            // ContentHandler should have already logged the error, just rethrow
            // the error.
            throw innerCause;
          } else {
            // This is a parse error
            throw new PageGenerationException(-120151, file.getPath(), cause);
          }
        } else {
          if (cause instanceof PageGenerationException) {
            // ContentHandler should have already logged the error, just rethrow
            // the error.
            throw cause;
          } else {

            // This is a (pure) parse error
            throw new PageGenerationException(-120151, file.getPath(), e);
          }
        }

      } finally {
        fis.close();
      }
    }

    // Use mergeConfigurator to transform DOM
    NorvoraTransformer mergeConfigurator;
    mergeConfigurator = new NorvoraTransformer(mergeTemplate);
    // Output may go to folders such as WEB-INF or configDir, so parents are created before
    // writing.
    outputFile.getAbsoluteFile().getParentFile().mkdirs();
    mergeConfigurator.transform(new DOMSource(doc), new StreamResult(
        outputFile.getAbsolutePath()));

  }

  /**
   * Add a directory and files within it to the list of available component
   * files.
   * 
   * @param module The module containing the file.
   * @param directory The directory to add the files from.
   * @param imagesDir The name of the images folder.
   * @param componentsMap The list of available component files.
   * @param isSource If this directory a source component path. If so, only the
   *          highest level component file with a given filename is stored.
   *          Configuration files and CSS merge files are always added.
   * @throws Exception Thrown if any file accesses fail or a duplicate file
   *           filename is found within a single component.
   */
  private void collectFileList(File module, File directory, String imagesDir,
      Map<String, FileInfo> componentsMap, boolean isSource) throws Exception {
    StagingUtils stagingUtils = StagingUtils.getInstance();

    String modulePath = module.getPath();

    File[] files = directory.listFiles();
    for (File file : files) {
      String filename = file.getName();

      // Filenames for UIMs and VIMs cannot be in reserved words list
      checkReservedNames(filename, file);

      // Skip if file is excluded from being copied.
      if (!stagingUtils.isFileExcluded(filename)) {

        // If this is a directory then recursively process it, unless it is
        // the images directory, a Web Content directory or javasource.
        if (file.isDirectory()) {
          // Names are compared case-insensitively. Skipped folders are not scanned at all, so
          // nothing under them is staged or merged.
          if (!filename.equalsIgnoreCase("Web Content")
              && !filename.equalsIgnoreCase("WebContent")
              && !filename.equalsIgnoreCase(imagesDir)
              && !filename.equalsIgnoreCase("javasource")) {
            // The same module is passed down, so files in subfolders still count as belonging to
            // the component root.
            collectFileList(module, file, imagesDir, componentsMap, isSource);
          }
        } else {

          // Skip files in the internalise configuration report directory of
          // source components.
          if (isSource && isInternConfigReportFile(directory.toString())) {
            // Only source components skip report files. The staged folder scan keeps everything.
            continue;
          }

          // First we check for the configuration files or special list.
          // Some configuration files are added to the front of their list, so
          // that they end up in the order in which they will be merged.
          if (isSource && stagingUtils.norvoraConfigMatch(filename)) {
            // Components are scanned in the order given, so prepending leaves the first-scanned
            // component's file at the end of the list. Appended lists keep scan order instead.
            // Merge templates see the files in that list order.
            ccFiles.add(0, file);
          } else if (isSource && stagingUtils.propertiesMatch(filename)) {
            propsFiles.add(file);
          } else if (isSource && stagingUtils.javascriptPropertiesMatch(
              filename)) {
            jsPropsFiles.add(file);
          } else if (isSource && stagingUtils.widgetsPropertiesMatch(filename)) {
            widgetsPropsFiles.add(file);
          } else if (isSource && stagingUtils.defaultWidgetsPropsMatch(
              filename)) {
            defaultWidgetsPropsFiles.add(file);
          } else if (isSource
              && !stagingUtils.javascriptPropertiesMatch(filename)
              && filename.endsWith(".properties")) {
            // Order matters. The named property kinds above take their files first, and only the
            // remaining .properties files are listed here.
            allProperties.add(file);
          } else if (isSource && filename.endsWith(".css")
              && !filename.endsWith("_print.css")
              && !filename.endsWith("_ie.css")
              && !filename.endsWith("_ie6.css")
              && !filename.endsWith("_ie7.css")
              && !filename.endsWith("_ie8.css")
              && !filename.endsWith("_ie9.css")
              && !filename.endsWith("_ie10.css")
              && !filename.endsWith("_notie.css")) {
            // Suffixed CSS files are excluded here so each lands only in its own list below.
            cssFiles.add(file);
          } else if (isSource && filename.endsWith("_ie.css")) {
            cssIEFiles.add(file);
          } else if (isSource && filename.endsWith("_ie6.css")) {
            cssIE6Files.add(file);
          } else if (isSource && filename.endsWith("_ie7.css")) {
            cssIE7Files.add(file);
          } else if (isSource && filename.endsWith("_ie8.css")) {
            cssIE8Files.add(file);
          } else if (isSource && filename.endsWith("_ie9.css")) {
            cssIE9Files.add(file);
          } else if (isSource && filename.endsWith("_ie10.css")) {
            cssIE10Files.add(file);
          } else if (isSource && filename.endsWith("_notie.css")) {
            cssNotIEFiles.add(file);
          } else if (isSource && filename.endsWith("_print.css")) {
            cssPrintFiles.add(file);
          } else if (isSource && filename.endsWith(CDSL_CONFIG_FILE)) {
            // Matches any name ending in cdsl-config.txt, not just the exact name.
            StagingUtils.addCDSLConfigFile(cdslConfigTxtFiles, file);
          } else if (isSource && filename.equals("DomainsConfig.xml")) {
            domainsConfigFiles.add(file);
          } else if (isSource && filename.equals("DomainPlugInsConfig.xml")) {
            domainPlugInsConfigFiles.add(file);
          } else if (isSource && filename.equals("StylesConfig.xml")) {
            stylesConfigFiles.add(file);
          } else if (isSource && filename.equals("StylePlugInsConfig.xml")) {
            stylePlugInsConfigFiles.add(file);
          } else if (isSource && filename.equals("RulesDecisionConfig.xml")) {
            // Prepended like norvora-config.xml, so the list ends up in reverse scan order.
            // DomainsConfig, DomainPlugInsConfig, StylesConfig and StylePlugInsConfig above are
            // appended in scan order.
            rulesDecisionConfigFiles.add(0, file);
          } else if (isSource && filename.equals("BarChartConfig.xml")) {
            barChartConfigFiles.add(0, file);
          } else if (isSource && filename.equals("AgendaConfig.xml")) {
            agendaConfigFiles.add(0, file);
          } else if (isSource && filename.equals("HeatmapConfig.xml")) {
            heatmapConfigFiles.add(0, file);
          } else if (isSource && filename.equals("CalendarConfig.xml")) {
            calendarConfigFiles.add(0, file);
          } else if (isSource && filename.equals("WorkflowConfig.xml")) {
            workflowConfigFiles.add(0, file);
          } else if (isSource && filename.equals("GanttConfig.xml")) {
            ganttConfigFiles.add(0, file);
          } else if (isSource && filename.equals("TreeControlConfig.xml")) {
            treeControlConfigFiles.add(0, file);
          } else if (isSource && filename.equals("OrgTreeConfig.xml")) {
            orgTreeConfigFiles.add(0, file);
          } else if (isSource && filename.equals("MeetingViewConfig.xml")) {
            meetingViewConfigFiles.add(0, file);
          } else if (isSource && filename.equals("RulesEditorConfig.xml")) {
            rulesEditorConfigFiles.add(0, file);
          } else if (isSource && filename.equals("ImageMapConfig.xml")) {
            imageMapFiles.add(0, file);
          } else if (isSource && filename.equals("CustomValidation.js")) {
            customValidationJSFiles.add(file);
          } else if (isSource && filename.startsWith("CustomValidationMessages")) {
            customValidationMsgJSFiles.add(file);
          } else if (isSource && filename.equals("GeneratedImages.iim")) {
            genImagesIIM.add(file);
          } else {
            // Check that this file is not already added within the same
            // module.
            FileInfo info = componentsMap.get(filename);
            // Files are staged flat by name, so two files with one name anywhere under the same
            // component would collide. A match from a different component is an override, not an
            // error.
            if (info != null && info.getModule().equals(module.getPath())) {
              logInfo(info.getSourceFilePath());
              logInfo(file.getPath());
              throw new PageGenerationException(-120501,
                  new String[] {filename, directory.getPath()});
            }

            // The component scanned later always replaces an earlier entry of the same name. The
            // override is recorded as the new path first and the replaced path second.
            info = new FileInfo();
            info.setFileName(filename);
            info.setSourceFilePath(file.getPath());
            info.setSourceTimestamp(file.lastModified());
            info.setModule(modulePath);

            // Add the file to the override dependency manager
            if (componentsMap.get(filename) != null) {
              DependencyCache.addOverride(file.getPath(),
                  componentsMap.get(filename).getSourceFilePath());
            }

            // Store the overriding file
            componentsMap.put(filename, info);
          }
        }
      }
    }
  }

  /**
   * Check if the directory path contains the directory where the internalise
   * configuration report is saved. If so, this identifies these file paths so
   * entries can be ignored during file collecting/staging process.
   * 
   * @param directoryPath the directory path to check.
   * 
   * @return true if this is an internalise configuration report directory,
   *         otherwise false.
   */
  private boolean isInternConfigReportFile(String directoryPath) {
    // Both substrings must appear somewhere in the path, at any depth or order.
    return directoryPath.contains("intern-config")
        && directoryPath.contains("html-report");
  }

  /**
   * Check the filename of a UIM or VIM against the widget properties file
   * names, which are reserved.
   * 
   * @param filename of the file to check.
   * @param file the file to check.
   * @throws PageGenerationException If a reserved name is used.
   */
  private void checkReservedNames(String filename, File file)
      throws PageGenerationException {

    List<String> widgetPropertyList = ClientDefaultProperties.getWidgetPropertyFilesNamesAsList();

    if (filename.endsWith(".uim") || filename.endsWith(".vim")) {
      // Only the last extension is removed, so "Foo.uim" is checked as "Foo".
      int dot = filename.lastIndexOf('.');
      String widgetFileName = filename.substring(0, dot);
      if (widgetPropertyList.contains(widgetFileName)) {
        throw new PageGenerationException(-120413, file.getAbsolutePath());
      }
    }
  }

  private void mergeStagingTimestamps(Map<String, FileInfo> sourceComponents,
      Map<String, FileInfo> stagedComponents) {

    for (FileInfo stagedInfo : stagedComponents.values()) {
      FileInfo sourceInfo = sourceComponents.get(stagedInfo.getFileName());

      if (sourceInfo == null) {
        // staging.xml has no source counterpart but holds the saved dependencies, so it is kept.
        if (!stagedInfo.getFileName().equals("staging.xml")) {
          logVerbose("Deleting staged file: " + stagedInfo.getFileName());
          new File(stagedInfo.getSourceFilePath()).delete();
        }
      } else {
        sourceInfo.setStagedTimestamp(stagedInfo.getSourceTimestamp());
      }
    }
  }

  /**
   * Copy component files that have changed since they were last staged.
   * 
   * @param sourceComponents The list of available source component files.
   * @param savedComponents Previously saved staging dependencies information,
   *          or an empty map if no information available.
   * @param targetDir The target directory to copy the source component files to
   *          if they have changed.
   * @throws IOException Thrown if file copy operations fail.
   */
  private void copyRequiredFiles(Map<String, FileInfo> sourceComponents,
      Map<String, FileInfo> savedComponents, File targetDir) throws IOException {
    for (FileInfo sourceInfo : sourceComponents.values()) {
      FileInfo savedInfo = savedComponents.get(sourceInfo.getFileName());

      // Copy when there is no saved record, or the source time differs in either direction, so
      // restoring an older file is also picked up. Also copy when the staged copy on disk is older
      // than the time recorded after the last copy, or when a different component now supplies the
      // file.
      if (savedInfo == null
          || savedInfo.getSourceTimestamp() != sourceInfo.getSourceTimestamp()
          || savedInfo.getStagedTimestamp() > sourceInfo.getStagedTimestamp()
          || !savedInfo.getModule().equals(sourceInfo.getModule())) {
        // UIM and VIM files are never copied. pages-list.txt gives the Page Generator their source
        // paths instead.
        if (!sourceInfo.getFileName().endsWith(".uim")
            && !sourceInfo.getFileName().endsWith(".vim")) {
          logVerbose("Staging file: " + sourceInfo.getSourceFilePath());
          copyFile(sourceInfo, targetDir);
        }
      } else {
        logVerbose("Up to date: " + sourceInfo.getSourceFilePath());
      }
    }
  }

  /**
   * Copy a file from its source component location to the target directory and
   * update its staging timestamp.
   */
  private void copyFile(FileInfo srcInfo, File targetDir) throws IOException {

    FileChannel srcChannel = null;
    FileChannel dstChannel = null;
    FileInputStream fis = null;
    FileOutputStream fos = null;

    // Output is flat: only the file name is kept, so any subfolder a file had in its component is
    // dropped.
    File fo = new File(targetDir, srcInfo.getFileName());
    File fi = new File(srcInfo.getSourceFilePath());

    long size;
    long count = 0L;

    try {
      fis = new FileInputStream(fi);
      srcChannel = fis.getChannel();

      fos = new FileOutputStream(fo);
      dstChannel = fos.getChannel();

      size = srcChannel.size();

      // Continually write out file until all chunks are written
      do {
        // transferFrom may move fewer bytes than asked, so it loops until the whole size is
        // written. count is both the running total and the write position. An empty source does
        // one zero-length pass.
        count += dstChannel.transferFrom(srcChannel, count, size - count);
      } while (count < size);
    } finally {

      // clean up all handles
      if (srcChannel != null) {
        srcChannel.close();
      }

      if (dstChannel != null) {
        dstChannel.close();
      }

      if (fis != null) {
        fis.close();
      }

      if (fos != null) {
        fos.close();
      }

    }

    // The copy's own modification time is recorded, not the source's. On the next run it is
    // compared with the staged file's time to spot a replaced staged copy.
    srcInfo.setStagedTimestamp(fo.lastModified());
  }

  /**
   * Merge text files into one, converting them with native2ascii.
   * 
   * @param inputFiles List of files to merge.
   * @param outputFile File to merge files to.
   * @param encoding The encoding of the input files.
   * @throws IOException Thrown if file access errors occur.
   */
  private void mergeTextFilesN2A(List<File> inputFiles, File outputFile,
      String encoding) throws IOException {

    Native2ASCII.convert(inputFiles, outputFile, encoding, true);

  }

  /**
   * Group the given files by locale. A locale file has the name prefix + "_" +
   * locale code + suffix, the default file has the name prefix + suffix.
   * 
   * @param files List of available files to group.
   * @param localeCodes The list of locales to process.
   * @param filePrefix The prefix for locale files.
   * @param fileSuffix The optional suffix for locale files. This can be "" or a
   *          file extension such as ".properties" or ".xml".
   * @return A map of locale to File lists mapping locales to the File objects
   *         to be processed for that locale. The entry with a locale code of
   *         "__o3df" contains the default files.
   */
  private Map<String, List<File>> createLocaleFileMap(List<File> files,
      List<String> localeCodes, String filePrefix, String fileSuffix) {

    // Initialise list of locale files to allow storage of multiple filenames
    Map<String, List<File>> localeFiles = new HashMap<String, List<File>>();
    // Every requested locale gets a list, even if empty, so callers can skip empty groups without
    // null checks.
    for (String localeCode : localeCodes) {
      localeFiles.put(localeCode, new ArrayList<File>());
    }

    // Pick up if there is a default file accessible
    localeFiles.put("__o3df", new ArrayList<File>());

    // Scan list of files to obtain list of files for certain locales
    for (File file : files) {

      // If file matches the default file then store it
      if (file.getName().equals(filePrefix + fileSuffix)) {
        // Stored under "__o3df" and not checked against any locale. With locales [en, fr],
        // CustomValidationMessages.js goes here, CustomValidationMessages_fr.js to fr, and
        // CustomValidationMessages_de.js to no group.
        localeFiles.get("__o3df").add(file);
        continue;
      }

      // Check for each locale to see if the file matches a locale file
      for (String localeCode : localeCodes) {
        String fileName = filePrefix + "_" + localeCode + fileSuffix;

        // Store file name if this matches
        if (fileName.equals(file.getName())) {
          localeFiles.get(localeCode).add(file);
          break;
        }
      }
    }

    return localeFiles;
  }

  private void logInfo(String output) {
    parentTask.log(output, Project.MSG_INFO);
  }

  private void logVerbose(String message) {
    parentTask.log(message, Project.MSG_VERBOSE);
  }
}
