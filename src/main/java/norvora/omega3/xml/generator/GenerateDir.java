package norvora.omega3.xml.generator;

import norvora.omega3.util.CDEJResources;
import norvora.omega3.xml.analyser.AccessorSet;
import norvora.omega3.xml.analyser.PageSize;
import norvora.omega3.xml.analyser.UimAnalyser;
import norvora.omega3.xml.analyser.UimPageInfo;
import norvora.omega3.xml.analyser.find.FindFileUtils;
import norvora.omega3.xml.analyser.find.FindFilesOptions;
import norvora.omega3.xml.analyser.find.FindNavFiles;
import norvora.omega3.xml.analyser.find.FindUimFiles;
import norvora.omega3.xml.analyser.process.NavFileExtractor;
import norvora.omega3.xml.analyser.process.UimFileExtractor;
import norvora.omega3.xml.chunk.ChunkHandler;
import norvora.omega3.xml.chunk.ChunkUtils;
import norvora.omega3.xml.chunk.JSPGeneratorChunkTypes;
import norvora.omega3.xml.parser.BeanDiffSAXParser;
import norvora.omega3.xml.parser.BeanMetadataSAXParser;
import norvora.omega3.xml.parser.MetadataSAXParser;
import norvora.omega3.xml.parser.UimDependencySAXParser;
import norvora.omega3.xml.parser.UimSIDependencySAXParser;
import norvora.omega3.xml.templates.ContentAreaTemplate;
import norvora.omega3.xml.templates.ModalTemplate;
import norvora.omega3.xml.templates.NavigationGroupTemplate;
import norvora.omega3.xml.templates.TemplateCreator;
import norvora.omega3.xml.templates.Token;
import norvora.omega3.xml.transformer.ActionTransformer;
import norvora.omega3.xml.transformer.JspTransformer;
import norvora.omega3.xml.transformer.V7StylesTransformer;
import norvora.omega3.xml.uimetadata.Page;
import norvora.omega3.xml.uimetadata.ServerInterface;
import norvora.util.client.message.OnlineHelpInterimMetadata;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.client.persistence.FilePropertyWriterFactory;
import norvora.util.client.persistence.KeyTooLongException;
import norvora.util.client.persistence.PropertyWriter;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.uim.exception.PageTransformationException;
import norvora.util.common.uim.transformer.NorvoraTransformer;
import norvora.util.common.uim.validator.InsertDefaultsFilter;
import norvora.util.common.uim.validator.UIMValidator;
import norvora.util.common.util.SequentialBackgroundTaskExecutor;
import norvora.util.common.util.StringTokenIterator;
import norvora.util.common.util.xml.DOMUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.json.JSONObject;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.xpath.NodeSet;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Java code generator task that generates Java code from UIM source files and
 * Java interfaces.
 */
public class GenerateDir
  implements GeneratorConstants {

  /**
   * Flag that indicates if OnlineHelpMetadata should be generated. It is
   * disabled when the DISABLE_HELP environment variable is set.
   */
  private boolean isHelpMetadataEnabled;

  /**
   * Holds the project configuration details: project name, directories to use,
   * etc.
   */
  private GeneratorConfiguration config;

  /**
   * Parent Task creating this one. Used to get at the logger.
   */
  private Task parentTask;

  /**
   * JspTransformer for transforming XIM to JSP.
   */
  private JspTransformer jspTransformer;

  /**
   * V7StylesTransformer for transforming XIM into v7 styles files.
   */
  private V7StylesTransformer v7StylesTransformer;

  /**
   * JspTransformer for generating a webpage preview rather than actual JSPs.
   */
  private JspTransformer previewTransformer;

  /**
   * ActionTransformer.
   */
  private ActionTransformer actionTransformer;

  /**
   * Keeps track of which source files each page depends on. Maps PageIDs onto
   * List of filenames (Strings).
   */
  private Map<String, List<String>> pageDependencies;

  /**
   * The cache Metadata for UIM fragments.
   */
  private JSONObject uimFragmentRegistry;

  /**
   * Maps PageIDs onto a list of the ServerInterfaces used in that Page.
   * Used to decide which pages are dependant on a Server Interface. Interfaces
   * are simply encoded as interfaceClass + "_" operation (FQPN and operation
   * rather than the full signature)
   */
  private Map<String, List<String>> pageSIDependencies;

  /**
   * The location of static content used by the static content url property.
   */
  private String staticContentURL;

  /**
   * Executor running the page transformations in the background.
   */
  private SequentialBackgroundTaskExecutor executor;

  /**
   * Executes the main temaplate logic to generate all JSP/XIM and other
   * artifacts.
   *
   * @param localeList comma separated list of locales to generate for
   * @param projectName project name
   * @param beansFiles bean metadata files
   * @param popupFile javascript popup file
   * @param configFile config file
   * @param webContentDir the webcontent dir
   * @param actionsDir output dir for generated actions
   * @param ximDir XIM directory
   * @param stylesheetDir stylesheet directory
   * @param cdeDir cde base directory
   * @param clientDir client directory
   * @param genPreviews generate previews
   * @param previewsFailOnError fail on missed components during the preview
   * @param previewDir the preview directory
   * @param packagePrefix package prefix
   * @param saveXIM if XIM files should be written out for debugging
   * @param multipleValidationErrors report multiple validation errors in a page
   * @param uimDir uim directory
   * @param chunkSize chunk size
   * @param encoding encoding
   * @param parentTask parent task
   * @param pagePropDir The directory where files will be written for storing
   * page properties
   * @param deprecation deprecation flag passed to the dependency cache
   * @param serverDir the server directory
   * @param previewsFallbackmodalHeight value for fallback modal height if not
   * defined
   * @param previewsFallbackmodalWidth value for fallback modal width if not
   * defined
   * @param validateFileReference enable verification of references to external
   * files
   * @param accessorsDir accessors directory
   * @throws BuildException if any error occurs
   */
  public void
    execute(String localeList, String projectName, String beansFiles,
      File popupFile, File configFile, File webContentDir, File actionsDir,
      File ximDir, File stylesheetDir, File cdeDir, File clientDir,
      boolean genPreviews, boolean previewsFailOnError, File previewDir,
      String packagePrefix, boolean saveXIM, boolean multipleValidationErrors,
      File uimDir, int chunkSize, String encoding, Task parentTask,
      File pagePropDir, boolean deprecation, File serverDir,
      int previewsFallbackmodalHeight, int previewsFallbackmodalWidth,
      boolean validateFileReference, File accessorsDir)
      throws BuildException {

    // Must run before page models are built, because it also sets the help flag on
    // InsertPropertiesFilter, which createPageModel uses.
    enableHelpMetadata();

    DependencyCache.initialiseCache(uimDir, deprecation);

    Set<String> beanDiffs = new HashSet<String>();
    Map<String, File> uimFiles = new HashMap<String, File>();
    Map<String, File> vimFiles = new HashMap<String, File>();
    PropertyWriter propertyWriter = null;
    // logInfo dereferences parentTask, so parentTask has to be set before the first log call.
    this.parentTask = parentTask;

    // Read in common (locale-independent) build parameters

    config =
      new GeneratorConfiguration(projectName, webContentDir, previewDir,
        genPreviews, previewsFailOnError, cdeDir, actionsDir, accessorsDir,
        packagePrefix, stylesheetDir, ximDir, saveXIM);

    try {
      logInfo("Initializing...");

      ClientPathResolvers.loadPathResolvers();

      // Create validator
      UIMValidator validator =
        new UIMValidator(config.getStylesheetFile("uimValidateTemplate"),
          multipleValidationErrors, clientDir, validateFileReference);

      StrutsMetadata strutsMetadata = new StrutsMetadata(packagePrefix);
      strutsMetadata.load(config.getStrutsMetadataFile());

      // Load UIM Fragment meta data
      loadUIMFragmentRegistry();

      // Load Interfaces: load metadata for existing interfaces
      for (String beansfile : beansFiles.split(";")) {
        // beansFiles is a semicolon-separated list, and each file's bean metadata is loaded before
        // any page is processed.
        BeanMetadataSAXParser.load(beansfile);
      }

      // Load page list
      GenUtils.loadUIMList(new File(uimDir, "pages-list.txt"), uimFiles,
        vimFiles);

      // Load properties sources list
      Map<String, List<File>> propsFiles =
        GenUtils.loadPropertiesList(new File(uimDir, "props-list.txt"), false);

      // Load page to server interface dependencies.
      // Figures out which pages to rebuild, for all locales.
      logInfo("Checking dependencies for all locales...");
      // True when the server interface dependency file is missing. Bean diffs are read only when
      // that file exists.
      boolean rebuildAll = loadCommonDependencies(beanDiffs);

      // Rebuild all pages when generating previews
      if (config.isPreviewEnabled()) {
        // Previews are regenerated from scratch on every run, so the dependency checks are
        // bypassed.
        rebuildAll = true;
      }

      Set<String> pagesToBuild =
        checkCommonDependencies(uimFiles, beanDiffs, rebuildAll);

      // Parse the list of locales
      StringTokenIterator i = new StringTokenIterator(localeList, ",");
      // Each entry is trimmed, so "en_US, fr" parses as two locales.
      List<Locale> locales = new ArrayList<Locale>();
      while (i.hasNext()) {
        // Parse locale
        locales.add(CDEJResources.parseLocale(i.next().trim()));
      }

      propertyWriter =
        new FilePropertyWriterFactory().createPropertyWriter(pagePropDir);

      // Load Norvora Config Parameters and write Javascript popup
      Document norvoraConfig = initNorvoraConfig(configFile);
      // Written on every run, whether or not any page is rebuilt.
      generateJavaScript(popupFile, norvoraConfig);

      try {

        // Load dependencies and extract pages which are not up-to-date
        boolean localeRebuildAll = loadDependencies();

        // A sorted copy, so pages are built in page ID order and the locale-independent set stays
        // unchanged.
        Set<String> localePagesToBuild = new TreeSet<String>(pagesToBuild);
        checkDependencies(localePagesToBuild, uimFiles, propsFiles, encoding,
          rebuildAll || localeRebuildAll, locales, validator);

        // With nothing to build, the executor and transformers are never created and preview
        // post-processing is skipped. The JavaScript popup above is still written.
        if (!localePagesToBuild.isEmpty()) {

          executor = new SequentialBackgroundTaskExecutor();
          // Initialise Transformers
          initTransformers(packagePrefix, clientDir,
            getHelpNodeSet(norvoraConfig));

          try {
            // Generate Actions and JSPs, and write language properties
            processUIMs(localePagesToBuild, uimFiles, vimFiles, propsFiles,
              encoding, chunkSize, locales, validator, strutsMetadata,
              propertyWriter);
            // the previews are written in the background: wait for them
            executor.shutdown();
            // Post-processing reads the preview HTML written by the background tasks, so it must
            // come after the shutdown that waits for them.
            postProcessScreenPreviews(clientDir, previewDir, serverDir,
              previewsFallbackmodalHeight, previewsFallbackmodalWidth);

          } finally {

            // Shuts the executor down on the failure path as well.
            executor.shutdown();
          }
        }
      } finally {

        // Runs even when generation fails, so the dependency records of the pages processed so far
        // are kept for the next run.
        saveDependencies();
        // Saved on failure too, together with the dependency files.
        strutsMetadata.save(config.getStrutsMetadataFile());
        strutsMetadata.clear();

        // Save Metadata for all UIM fragments
        saveUIMFragmentRegistry();
      }
    } catch (Throwable e) {
      e.printStackTrace();
      // Every failure, errors included, reaches Ant as a BuildException wrapping the cause.
      throw new BuildException(e.toString(), e);
    } finally {

      // A cleanup failure here replaces any BuildException thrown from the catch above. The inner
      // finally still saves the server interface dependencies.
      try {
        // Close the property writer
        if (propertyWriter != null) {
          propertyWriter.close();
        }

        DependencyCache.outputInfo();
        DependencyCache.storeCache(uimDir);

      } catch (Exception e) {
        throw new BuildException(e.toString(), e);
      } finally {
        saveCommonDependencies();
      }

    }
  }

  /**
   * Runs the post processing of the generated previews to substitute in the
   * component regions.
   *
   * @param clientDir The directory to look for client template files.
   * @param previewDir The directory to find all of the preview files to process
   * and where to write the new files.
   * @param serverDir The directory to find all of the server template files.
   * @param previewsFallbackmodalHeight value for fallback modal height if not
   * defined
   * @param previewsFallbackmodalWidth value for fallback modal width if not
   * defined
   * @throws IOException if an error occurs accessing or writing the text files.
   */
  private void postProcessScreenPreviews(File clientDir, File previewDir,
    File serverDir, int previewsFallbackmodalHeight,
    int previewsFallbackmodalWidth) throws IOException {

    // Component substitution needs both the client and the server component directories. If either
    // is missing, the previews stay in the minimal format and only a warning is printed.
    boolean postProcessPreviewFiles = false;

    // Only process if the client/server components exist.
    if (config.isPreviewEnabled()) {
      postProcessPreviewFiles = true;

      File clientComponentsDir = new File(clientDir, "components");
      File serverComponentsDir = new File(serverDir, "components");

      if (!clientComponentsDir.exists()) {
        postProcessPreviewFiles = false;
        System.err
          .println(
            "WARNING: The client components directory does not exist so reverting to minimal format. Directory specified is '"
              + clientComponentsDir.getAbsolutePath() + "'");
      }

      if (!serverComponentsDir.exists()) {
        postProcessPreviewFiles = false;
        System.err
          .println(
            "WARNING: The server components directory does not exist so reverting to minimal format. Directory specified is '"
              + serverComponentsDir.getAbsolutePath() + "'");
      }
    }

    if (postProcessPreviewFiles) {
      TemplateCreator tc = new TemplateCreator(config);

      // Read the templates to substitute into the different parts of the
      // document.
      ContentAreaTemplate caTemplate = tc.createContentAreaTemplate();
      ModalTemplate mTemplate = tc.createModalTemplate();
      NavigationGroupTemplate navTemplate = tc.createNavGroupTemplate();

      // Get and merge both sets of server and client pages.
      AccessorSet<UimPageInfo> uimResults =
        new UimFileExtractor().process(new FindUimFiles(clientDir
          .getCanonicalPath()));
      AccessorSet<UimPageInfo> navResults =
        new NavFileExtractor().process(new FindNavFiles(serverDir
          .getCanonicalPath()));
      AccessorSet<UimPageInfo> results =
        UimAnalyser.merge(uimResults, navResults);

      UimAnalyser uimAnalyser =
        new UimAnalyser(results, previewsFallbackmodalHeight,
          previewsFallbackmodalWidth);

      // Find all html files to process in the specified preview directory.
      Collection<File> previewFiles =
        FindFileUtils.findFiles(new FindFilesOptions(
          previewDir.getAbsolutePath(), ".content.html"));

      // For every page substitute in the component regions.
      for (File file : previewFiles) {

        // For "Home.content.html" the page ID is "Home", and the result is written to "Home.html"
        // in previewDir.
        String fileName = FindFileUtils.extractFileName(file, ".content.html");

        String fileContents = null;
        // Decide which template to use based on the analysed pages.
        Map<Token, String> substitutionValues = new HashMap<Token, String>();

        // If we are a modal then use the modal template.
        if (uimAnalyser.inModal(fileName)) {
          PageSize size = uimAnalyser.getModalSize(fileName);
          MapUtils
            .putAll(substitutionValues,
              new Object[][] {
                {
                  ModalTemplate.Tokens.PAGE_ID, fileName

                },
                {
                  ModalTemplate.Tokens.WIDTH, size.getWidth()

                },
                {
                  ModalTemplate.Tokens.HEIGHT, size.getHeight()

                },
                {
                  ModalTemplate.Tokens.MARGIN_LEFT, PageSize.calculateMargin(
                    size.getWidth())

                },
                {
                  ModalTemplate.Tokens.MARGIN_TOP, PageSize.calculateMargin(
                    size.getHeight())

                }
              });

          fileContents = mTemplate.populateTemplate(substitutionValues);

          // Inject the modal.css link before the end of the head element.
          String targetString = "</head>";
          String replaceString =
            "<link rel=\"stylesheet\" type=\"text/css\" href=\"../themes/previews/css/modals.css\"/>"
              + targetString;

          // The modal stylesheet link is inserted into the .content.html file itself.
          // String.replace inserts it before every "</head>" and leaves the file unchanged if
          // there is none.
          String fileString =
            FileUtils.readFileToString(file, "UTF-8");

          String newContent =
            fileString.replace(targetString, replaceString);

          FileUtils.writeStringToFile(file, newContent, "UTF-8");

          // If we are a navigation group then use the nav group template.
        } else if (uimAnalyser.inNavigationGroup(fileName)) {
          MapUtils.putAll(substitutionValues, new Object[][] {
            {
              ContentAreaTemplate.Tokens.PAGE_ID, fileName
            },
          });
          fileContents = navTemplate.populateTemplate(substitutionValues);

          // Default page, use the content area template.
        } else {
          MapUtils.putAll(substitutionValues, new Object[][] {
            {
              ContentAreaTemplate.Tokens.PAGE_ID, fileName
            },
          });
          fileContents = caTemplate.populateTemplate(substitutionValues);
        }

        // Write the file to the preview directory
        FindFileUtils.writeToFile(fileContents, fileName + ".html", previewDir);
      }
    }

  }

  private void loadUIMFragmentRegistry() throws Exception {

    File fUIMRegistry = config.getUIMFragmentRegistryFile();
    if (!fUIMRegistry.exists()) {
      // A missing registry file starts an empty registry.
      uimFragmentRegistry = new JSONObject();
    } else {
      try (FileInputStream in = new FileInputStream(fUIMRegistry)) {
        uimFragmentRegistry = new JSONObject(in);
      }
    }
  }

  private void saveUIMFragmentRegistry() throws Exception {

    // Null when execute failed before the registry was loaded. Nothing is written then, so an
    // existing registry file is left as it was.
    if (uimFragmentRegistry == null) {
      return;
    }
    config.getUIMFragmentRegistryFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(
      config.getUIMFragmentRegistryFile())) {
      uimFragmentRegistry.write(out);
    }

  }

  /**
   * Is used to enable / disable the generation of OnlineHelpMetadata.
   */
  private void enableHelpMetadata() {

    String meta = System.getenv("DISABLE_HELP");
    // Any non-empty value disables help metadata, including "false" or "0". Only an unset or empty
    // variable leaves it enabled.
    boolean isDisabled = meta != null && meta.length() > 0;
    this.isHelpMetadataEnabled = !isDisabled;

    InsertPropertiesFilter.enableHelpMetadata(isHelpMetadataEnabled);
  }

  /**
   * Loads the project dependencies, ie. a list of the source files that each
   * page depends on, including any properties files.
   *
   * @return true if the dependency file for this locale couldn't be loaded and
   * so all pages must be rebuilt.
   * @throws PageGenerationException if an error occurs loading the dependencies
   * file.
   */
  private boolean loadDependencies() throws PageGenerationException {

    File fDepend = config.getDependFile();

    // Without a dependency file no previous build is known, so every page is rebuilt.
    if (!fDepend.exists()) {
      pageDependencies = new HashMap<String, List<String>>();
      return true;
    }

    pageDependencies = UimDependencySAXParser.load(fDepend.getPath());
    return false;
  }

  /**
   * Checks if any pages are out of date, ie. if any of its dependency files are
   * newer than the generated page.
   *
   * @param localePagesToBuild set of pages to add the page to if a rebuild is
   * required.
   * @param uimFiles list of all pages in the project.
   * @param propsFiles Properties files to check for each page.
   * @param encoding of the generates Java Files
   * @param rebuildAll if true then all pages must be rebuilt, no need to check
   * any dependencies.
   *
   * @throws PageGenerationException if an error occurs checking dependencies.
   */
  private void checkDependencies(Set<String> localePagesToBuild,
    Map<String, File> uimFiles, Map<String, List<File>> propsFiles,
    String encoding, boolean rebuildAll, List<Locale> localeList,
    UIMValidator validator) throws PageGenerationException {

    File jspDir = config.getJSPDir();

    try {
      // Any failure while checking is reported as error -120400.
      for (String pageID : uimFiles.keySet()) {
        boolean buildPage = rebuildAll;

        if (!buildPage) {
          // Pages already selected by the common dependency check
          buildPage = localePagesToBuild.contains(pageID);
        }

        if (!buildPage) {

          List<String> srcFilesList = pageDependencies.get(pageID);

          // Pages without recorded dependencies, such as pages never built before, are always
          // rebuilt.
          if (srcFilesList == null || srcFilesList.size() == 0) {
            buildPage = true;

          } else {
            // A JSP that does not exist reports a modification time of 0, so any existing source
            // file counts as newer and the page is rebuilt. A source file that no longer exists
            // also reports 0, so it never triggers a rebuild by itself.
            long jspLastModified =
              GenUtils.getJSPFile(jspDir, pageID).lastModified();

            Iterator<String> srcFiles = srcFilesList.iterator();

            while (srcFiles.hasNext() && !buildPage) {

              String srcFileName = srcFiles.next();

              // A properties dependency is a key into propsFiles. The page is rebuilt if any file
              // listed under that key is newer than the JSP, or if the key has no entry at all.
              if (srcFileName.endsWith(".properties")) {

                List<File> propsList = propsFiles.get(srcFileName);

                if (propsList != null) {
                  Iterator<File> props = propsList.iterator();

                  while (props.hasNext() && !buildPage) {

                    if (props.next().lastModified() > jspLastModified) {
                      buildPage = true;
                    }
                  }
                } else {
                  buildPage = true;
                }
              } else {

                if (new File(srcFileName).lastModified() > jspLastModified) {
                  buildPage = true;
                }
              }
            }
          }
        }

        if (buildPage) {
          localePagesToBuild.add(pageID);
        }
      }
    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    }
  }

  /**
   * Writes out the given dependency information for UIM Transformation to
   * file.
   */
  private void saveDependencies() {

    // Null if execute failed before the dependencies were loaded. The existing file is then kept.
    if (pageDependencies != null) {
      UimDependencySAXParser.write(pageDependencies, config.getDependFile()
        .getPath());
    }
  }

  /**
   * Flush properties.
   *
   * @param writer the property writer to flush
   * @throws PageGenerationException if flushing the properties fails
   */
  private void flushProperties(PropertyWriter writer)
    throws PageGenerationException {

    try {
      writer.flush();
    }

    catch (KeyTooLongException e) {
      // The message arguments are the actual key length, the maximum name length, and then the key
      // text.
      String args[] = {Integer.toString(e.getKeyStrLen()),
          Integer.toString(e.getMaxPropNameLen()), e.getNameStr()};
      throw new PageGenerationException(-120508, args, e);
    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    }
  }

  /**
   * Save Properties for given page in each locale.
   *
   * @param writer the property writer to write to
   * @param properties the properties keyed by locale
   * @param pageID the page the properties belong to
   * @throws PageGenerationException if writing the properties fails
   */
  private void saveProperties(PropertyWriter writer,
    Map<Locale, Properties> properties, String pageID)
    throws PageGenerationException {

    try {
      for (Map.Entry<Locale, Properties> entry : properties.entrySet()) {

        writer.writeProperties(entry.getValue(), pageID, entry.getKey());
      }

    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    }

  }

  /**
   * Loads common (locale-independent) dependencies.
   *
   * @return true if the server interface dependencies could not be loaded and
   * thus all UIMs must be rebuilt.
   * @throws PageGenerationException if an error occurs loading dependencies.
   */
  private boolean loadCommonDependencies(Set<String> beanDiffs)
    throws PageGenerationException {

    File fSIDepend = config.getSIDependFile();
    File fBeanDiffs = config.getBeanDiffsFile();

    if (!fSIDepend.exists()) {
      pageSIDependencies = new HashMap<String, List<String>>();
      return true;
    }

    pageSIDependencies = UimSIDependencySAXParser.load(fSIDepend.getPath());

    if (fBeanDiffs.exists()) {
      beanDiffs.addAll(BeanDiffSAXParser.load(fBeanDiffs.getPath()));
    }
    return false;
  }

  /**
   * Checks whether Interfaces required by pages have changed.
   *
   * @param uimFiles all pages in the project
   * @param beanDiffs the changed server interfaces
   * @param rebuildAll if true then all pages are to be rebuilt
   * @return the set of pages for which the interfaces have changed and need
   * rechecking - also used in next level check
   */
  private Set<String> checkCommonDependencies(Map<String, File> uimFiles,
    Set<String> beanDiffs, boolean rebuildAll) {

    Set<String> pagesToBuild = new TreeSet<String>();

    for (String uimFileName : uimFiles.keySet()) {

      // The page ID is the file name without its extension.
      String pageID = GenUtils.getFileNameNoExt(uimFileName);

      boolean buildPage = rebuildAll;

      if (!buildPage) {

        // A page with no recorded interface list is rebuilt. A page recorded with an empty list is
        // rebuilt only when rebuildAll is set. contains matches only when the list entries and the
        // bean diff entries use the same interfaceClass_operation form.
        List<String> siList = pageSIDependencies.get(pageID);

        if (siList != null) {

          for (String serverInterface : siList) {
            if (beanDiffs.contains(serverInterface)) {
              buildPage = true;
              break;
            }
          }
        } else {
          buildPage = true;
        }
      }

      if (buildPage) {
        pagesToBuild.add(pageID);
      }
    }
    return pagesToBuild;
  }

  /**
   * Saves common (locale-independent) dependency info.
   */
  private void saveCommonDependencies() {

    // Null if execute failed before the server interface dependencies were loaded. The existing
    // file is then kept.
    if (pageSIDependencies != null) {
      UimSIDependencySAXParser.write(pageSIDependencies, config
        .getSIDependFile().getPath());
    }
  }

  /**
   * Reads the Norvora config file and the static content URL.
   *
   * @param configFile config file
   * @return the config file document
   *
   * @throws PageGenerationException if an error occurs parsing the config file.
   */
  private Document initNorvoraConfig(File configFile)
    throws PageGenerationException {

    // Read config parameters
    NorvoraConfigHelper.Result result =
      NorvoraConfigHelper.readNorvoraConfig(configFile);
    staticContentURL = result.getStaticContentUrl();

    return result.getConfigDocument();
  }

  /**
   * Creates a node set of the help metadata in the config file.
   *
   * @param norvoraConfigDoc config document
   * @throws PageTransformationException on error parsing the configFile Doc.
   */
  private NodeSet getHelpNodeSet(Document norvoraConfigDoc)
    throws PageTransformationException {

    Document document =
      new NorvoraTransformer(config.getStylesheetFile("helpTemplate"))
        .transform(new DOMSource(norvoraConfigDoc));
    return new NodeSet(document.getDocumentElement());
  }

  /**
   * Initializes Transformers and Transformer stylesheets.
   *
   * @param packagePrefix package prefix name
   */
  private void initTransformers(String packagePrefix, File projectDir,
    NodeSet helpNodeSet) {

    File jspStylesheet = config.getStylesheetFile("jspTemplate");

    // Transformers are created once per instance. On later calls only the help node and the temp
    // dir are refreshed. The stylesheet, project directory, package prefix and static content URL
    // keep their first values.
    if (jspTransformer == null) {

      // Create the JSP and v7 styles transformers
      jspTransformer =
        new JspTransformer(jspStylesheet, projectDir, config.getCDEDir(),
          config.getTempDir(), packagePrefix, staticContentURL, false, false,
          helpNodeSet);

      v7StylesTransformer =
        new V7StylesTransformer(jspStylesheet, projectDir, config.getCDEDir(),
          config.getTempDir(), packagePrefix, staticContentURL, false, false,
          helpNodeSet);

    } else {
      jspTransformer.setHelpNode(helpNodeSet);
      jspTransformer.setTempDir(config.getTempDir());
      v7StylesTransformer.setHelpNode(helpNodeSet);
      v7StylesTransformer.setTempDir(config.getTempDir());
    }

    if (config.isPreviewEnabled()) {
      // The preview transformer exists only while previews are enabled, and generatePages uses it
      // only in that case.
      if (previewTransformer == null) {
        previewTransformer =
          new JspTransformer(jspStylesheet, projectDir, config.getCDEDir(),
            config.getTempDir(), packagePrefix, staticContentURL, true,
            config.isPreviewFailOnError(), helpNodeSet);

      } else {
        previewTransformer.setHelpNode(helpNodeSet);
        previewTransformer.setTempDir(config.getTempDir());
      }
    }

    // Created once and never refreshed.
    if (actionTransformer == null) {
      actionTransformer =
        new ActionTransformer(config.getStylesheetFile("actionTemplate"),
          projectDir, packagePrefix);
    }
  }

  /**
   * Generates the javascript popup for the online help
   *
   * @param popupFile The file to generate the javascript to.
   * @param configDocument the config document to generate the javascript from.
   *
   * @throws PageTransformationException if an error occurs transforming the
   * javascript.
   */
  private void generateJavaScript(File popupFile, Document configDocument)
    throws PageTransformationException {

    new NorvoraTransformer(config.getStylesheetFile("javascriptTemplate"))
      .transform(new DOMSource(configDocument), new StreamResult(
        popupFile.getAbsolutePath()));
  }

  /**
   * Processes UIMs. Generates XIMs from UIMs and then runs the transforms to
   * Actions and JSPs.
   * <p>
   * Processing is done in chunks. A collection of UIMs are parsed to get the
   * XIMs and then all the transformations are run in background. Whilst
   * transformations are being processed, the next batch of UIMs are parsed.
   *
   * @param pagesToBuild set of pages to rebuild.
   * @param uimFiles list of all pages in the project.
   * @param vimFiles List of fragments, keyed by PageID
   * @param propsFiles Properties files to check for each page.
   * @param encoding of the generates Java Files
   * @param chunkSize number of pages processed per chunk
   * @param localeList list of locales
   * @param validator created to validate UIM files
   * @param strutsMetadata service interfaces
   * @param propertyWriter used to save the resulting properties files.
   *
   * @throws PageGenerationException if an error occurs generating pages.
   * @throws PageTransformationException if an error occurs transforming pages.
   */
  private void processUIMs(Set<String> pagesToBuild,
    Map<String, File> uimFiles, Map<String, File> vimFiles,
    Map<String, List<File>> propsFiles, String encoding, int chunkSize,
    List<Locale> localeList, UIMValidator validator,
    StrutsMetadata strutsMetadata, PropertyWriter propertyWriter)
    throws PageGenerationException, PageTransformationException {

    int chunkCount = 0;
    int pageCount = 0;

    try {

      int pageTotal = pagesToBuild.size();

      logInfo("Generating " + pageTotal + " pages for locale(s) '"
        + localeList + "'...");

      // Initialize the UIM loader
      UIMLoader uimLoader = new UIMLoader(vimFiles);

      Document chunkedUIMDoc = ChunkUtils.newChunkDocument();
      List<UimPage> uimPages = new ArrayList<UimPage>(pageTotal);

      // Pages are parsed on this thread in batches of chunkSize, while the previous batch is
      // transformed on the executor. With 120 pages and a chunkSize of 50, the batches hold 50, 50
      // and 20 pages, and the last one is handled after the loop. The count is already 1 when it
      // is compared, so a chunkSize of zero or less never matches it, and every page ends up in
      // the single final batch.
      for (String pageIDToBuild : pagesToBuild) {
        pageCount++;
        chunkCount++;

        File pageFileToBuild = uimFiles.get(pageIDToBuild);

        // 1. Parse the UIMs into a Multi-Document (ie. chunked docs)
        logInfo(pageIDToBuild);

        // add the root chunk
        Node uimChunk =
          ChunkUtils.appendChunk(chunkedUIMDoc, "uim", pageIDToBuild);

        uimLoader.loadUIM(pageFileToBuild, uimChunk, false);

        PropertyHelper propHelper =
          new PropertyHelper(uimLoader.getSourceFiles(), localeList, encoding,
            propsFiles, config.isPreviewEnabled());

        // Properties are written as soon as each page is parsed, and flushed once per batch.
        savePropsToWriter(propertyWriter, propHelper, pageIDToBuild);
        uimPages.add(new UimPage(uimChunk, uimLoader.getSourceFiles(),
          pageFileToBuild, pageIDToBuild, uimLoader.getPageType(), propHelper));

        // Set of UIMs are parsed, process it and reset
        if (chunkCount == chunkSize) {

          processChunks(uimPages, pageCount, chunkCount, pageTotal,
            localeList, validator, strutsMetadata, propertyWriter);
          // The background task holds only the XIM document built from these pages, not this list,
          // so the list can be emptied for the next batch.
          uimPages.clear();
          flushProperties(propertyWriter);
          // All page chunks of a batch must sit in one document, because processChunks validates
          // the owner document of the first page as the whole batch. A fresh document keeps the
          // next batch out of it.
          chunkedUIMDoc = ChunkUtils.newChunkDocument();
          chunkCount = 0;
        }
      }

      // Process the few remaining uims
      if (chunkCount > 0) {

        processChunks(uimPages, pageCount, chunkCount, pageTotal, localeList,
          validator, strutsMetadata, propertyWriter);
        flushProperties(propertyWriter);
      }
      logInfo("Finished generating " + pagesToBuild.size()
        + " pages for locale '" + localeList + "'.");

    } catch (PageGenerationException e) {
      // PageGenerationException and PageTransformationException pass through unchanged. Anything
      // else becomes -120400.
      throw e;
    } catch (PageTransformationException e) {
      throw e;
    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    } finally {
      // Writes the dependency records whether processing completes or fails.
      saveDependencies();
    }
  }

  /**
   * Writes the properties to a file using the property writer.
   *
   * @param propertyWriter The property writer to use to write the properties
   * file.
   * @param propertyHelper The property helper which contains the properties.
   * @param pageIDToBuild The page ID of the page to build.
   * @throws PageGenerationException if an error occurs writing the properties.
   */
  private void savePropsToWriter(PropertyWriter propertyWriter,
    PropertyHelper propertyHelper, String pageIDToBuild)
    throws PageGenerationException {

    Map<Locale, Properties> propertiesByLocale =
      propertyHelper.getPropertiesByLocale();
    saveProperties(propertyWriter, propertiesByLocale, pageIDToBuild);
  }

  /**
   * Validates the prepared chunk of UIMs, generates their XIMs and submits
   * them for transformation in the background.
   *
   * @param chunkedUIMs the pages of the chunk
   * @param lastPage number of the last page in the chunk
   * @param chunkedPages number of pages in the chunk
   * @param totalPages total number of pages to build
   * @param localeList list of locales
   * @param validator validator for the UIMs
   * @param strutsMetadata service interfaces
   * @param propertyWriter receives the help metadata
   *
   * @throws PageGenerationException if an error occurs generating pages
   * @throws ParserConfigurationException if a parser cannot be created
   * @throws PageTransformationException if validation fails
   * @throws DataAccessException if an error occurs getting the action type
   */
  private void processChunks(List<UimPage> chunkedUIMs, int lastPage,
    int chunkedPages, int totalPages, List<Locale> localeList,
    UIMValidator validator, StrutsMetadata strutsMetadata,
    PropertyWriter propertyWriter)
    throws PageGenerationException, ParserConfigurationException,
    PageTransformationException, DataAccessException {

    // This uses integer arithmetic, so pages 1-50 out of 120 report 41%. totalPages is never zero
    // here, since processUIMs runs only for a non-empty page set.
    logInfo("Pages " + (lastPage - chunkedPages + 1) + "-" + lastPage + " ("
      + ((lastPage * 100) / totalPages) + "%) of " + totalPages
      + " pages for locale(s) '" + localeList.toString() + "'.");

    // 2. Validate UIMs - get first uim from chunked pages
    logInfo("Validating...");
    // Validating the owner document of the first page validates every UIM of the batch at once.
    // The list is never empty, because a batch is processed only when it holds at least one page.
    validator.validate(chunkedUIMs.get(0).getUIMChunk().getOwnerDocument());

    // 3. Generate XIMs.
    logInfo("Generating...");
    Document chunkedXIMDoc = ChunkUtils.newChunkDocument();

    for (UimPage uim : chunkedUIMs) {

      Node ximChunk =
        ChunkUtils.appendChunk(chunkedXIMDoc, "xim", uim.getPageId());
      generateXIM(uim, ximChunk, strutsMetadata);

      if (isHelpMetadataEnabled) {
        OnlineHelpInterimMetadata helpMetadata = uim.getPh()
          .getHelpInterimMetadata();
        // Help metadata reaches the property writer only when DISABLE_HELP is unset or empty.
        propertyWriter.addHelpMetadata(uim.getPageId(), helpMetadata);
      }

    }
    // 4. Generate JSPs from XIMs.
    // Generate JSPs in Chunks to limit memory usage, invokes a background
    // process for transformation

    generatePagesInBackground(chunkedXIMDoc, null);

  }

  /**
   * Creates and intermediate page object and generates the XIM for a single
   * page.
   *
   * @param uim the UIM page to generate the XIM for.
   * @param ximChunk Chunk element of the XIM.
   * @param strutsMetadata StrutsMetadata object used for lookups on Struts
   * Actions
   *
   * @throws PageGenerationException if an error occurs generating the XIM.
   * @throws DataAccessException
   *         if an error occurs getting the action type mode.
   */
  private void generateXIM(UimPage uim, Node ximChunk,
    StrutsMetadata strutsMetadata) throws PageGenerationException,
    DataAccessException {

    String pageID = uim.getPageId();

    // Create the intermediate page object
    Page page =
      createPageModel(DOMUtils.getFirstChildElement(uim.getUIMChunk()),
        uim.getPh(), uim.getOuterFile());

    // Add to page dependencies
    List<String> deps = new ArrayList<String>();
    deps.addAll(uim.getSourceFiles());
    deps.addAll(uim.getPh().getPropertiesFiles());
    // Replaces the previous record, so the dependencies of a page are exactly the source and
    // properties files read for this build. The record is made before the background transform of
    // the page runs.
    pageDependencies.put(pageID, deps);

    // Add to cache record of all page fragments
    if ("PAGE_FRAGMENT".equals(page.getComponentStyle())) {
      try {
        // Entries are only ever added here. A page whose style stops being PAGE_FRAGMENT keeps its
        // registry entry.
        uimFragmentRegistry.put(pageID, true);
      } catch (Exception e) {
        throw new PageGenerationException(-120400, e);
      }
    }

    // Add to interface dependencies
    List<String> siDeps =
      new ArrayList<String>(page.getServerInterfacesCount());
    Iterator<ServerInterface> i = page.getServerInterfaces();
    while (i.hasNext()) {
      ServerInterface si = i.next();
      // This is the encoding that checkCommonDependencies compares with the bean diffs: class
      // a.b.C with operation read gives "a.b.C_read".
      siDeps.add(si.getInterfaceClass() + "_" + si.getOperation());
    }
    pageSIDependencies.put(pageID, siDeps);

    // Save the page model as XIM in the chunk
    IntermediatePageGenerator intermediatePG =
      new IntermediatePageGenerator(page, config.getProjectName(), uim.getPh());

    intermediatePG.generatePage(ximChunk, strutsMetadata);
  }

  /**
   * Creates the page model for a single page. Only supported in test mode.
   *
   * @param uimNode UIM node.
   * @param pHelper Properties Helper
   * @param uimFile UIM file being processed (for error reporting)
   * @param testMode must be true, otherwise the call is not supported
   * @throws PageGenerationException if the page model cannot be created
   */
  protected Page createPageModel(Node uimNode, PropertyHelper pHelper,
    File uimFile, boolean testMode) throws PageGenerationException {

    if (testMode) {
      return createPageModel(uimNode, pHelper, uimFile);
    }

    // Outside test mode the call is refused.
    throw new UnsupportedOperationException();
  }

  /**
   * Creates the intermediate page object for a single page. Does the
   * following transformations
   * <ul>
   * <li> Inserts defaults
   * <li> Inserts properties (from Properties Helper)
   * <li> Converts to SAX events and calls MetadatSAXParser handler
   * </ul>
   *
   * @param uimNode UIM node.
   * @param pHelper Properties Helper
   * @param uimFile UIM file being processed (for error reporting)
   *
   * @throws PageGenerationException if the page model cannot be created
   */
  private Page createPageModel(Node uimNode, PropertyHelper pHelper,
    File uimFile) throws PageGenerationException {

    try {
      Transformer toSAX = TransformerFactory.newInstance().newTransformer();

      MetadataSAXParser metadataHandler = new MetadataSAXParser();

      // insert the properties for the current locale
      InsertPropertiesFilter propsFilter = new InsertPropertiesFilter(pHelper);
      // The chain runs DOM, then defaults filter, then properties filter, then metadata handler.
      // Defaults are therefore inserted before properties are applied, and the handler sees both.
      propsFilter.setContentHandler(metadataHandler);

      InsertDefaultsFilter defaultsFilter = new InsertDefaultsFilter();
      defaultsFilter.setContentHandler(propsFilter);

      // The UIM file path is passed as the system ID so that errors can name the source file.
      toSAX.transform(new DOMSource(uimNode, uimFile.getAbsolutePath()),
        new SAXResult(defaultsFilter));

      return metadataHandler.getPage();
    }

    // Any type of exception retrieval is a bit complicated
    catch (TransformerException e) {

      Throwable cause = e.getCause();

      if (cause != null) {

        // A PageGenerationException raised inside a filter arrives wrapped in a SAXException and
        // is rethrown unchanged. Any other SAX failure becomes -120401 and carries the file path.
        if (cause instanceof SAXException) {
          Throwable innerCause = ((SAXException) cause).getException();

          if (innerCause != null
            && innerCause instanceof PageGenerationException) {
            throw (PageGenerationException) innerCause;
          }
          throw new PageGenerationException(-120401,
            uimFile.getAbsolutePath(), e);
        }

        // A PageGenerationException may also be the direct cause, without a SAX wrapper.
        if (cause instanceof PageGenerationException) {
          throw (PageGenerationException) cause;
        }
      }
      throw new PageGenerationException(-120400, e);
    }
  }

  /**
   * Generates JSPs, Actions and writes Java Source Files in the background.
   *
   * @param chunkedXIMs chunked document of the XIMs to generate from.
   * @param locale locale of this transformation (not used)
   * @throws PageGenerationException if the task cannot be submitted.
   */
  private void
    generatePagesInBackground(final Document chunkedXIMs, final Locale locale)
    throws PageGenerationException {

    try {
      // Only errors raised while submitting the task are wrapped here.
      executor.submit(new Callable<Boolean>() {

        @Override
        public Boolean call() throws Exception {
          generatePages(chunkedXIMs);
          return Boolean.TRUE;
        }
      });
    } catch (Exception e) {
      throw new PageGenerationException(-120400, e);
    }

  }

  /**
   * Executes transformation on chunked MultiDocument of XIMs
   *
   * @param chunkedXIMs chunked document of the XIMs
   *
   * @throws PageGenerationException if writing the XIM files fails
   * @throws PageTransformationException if a transformation fails
   */
  protected void generatePages(Document chunkedXIMs)
    throws PageGenerationException, PageTransformationException {

    ChunkHandler chunkHandler =
      new ChunkHandler(new JSPGeneratorChunkTypes(config, staticContentURL));

    if (config.isSaveXIM()) {
      logVerbose("Writing XIM files for debugging...");
      // XIM files are written first, by passing the untransformed chunk document through the same
      // chunk handler.
      serializeChunks(chunkedXIMs, chunkHandler);
    }

    // In preview mode only HTML previews are written. Actions, JSPs and v7 styles are written only
    // when previews are off. Each transform reads the whole chunk document again.
    if (config.isPreviewEnabled()) {
      logVerbose("Writing HTML preview files...");
      previewTransformer.transform(new DOMSource(chunkedXIMs), new SAXResult(
        chunkHandler));
    } else {

      logVerbose("Writing Struts 'Action' classes...");
      actionTransformer.transform(new DOMSource(chunkedXIMs), new SAXResult(
        chunkHandler));

      logVerbose("Writing JSP files...");
      jspTransformer.transform(new DOMSource(chunkedXIMs), new SAXResult(
        chunkHandler));

      v7StylesTransformer.transform(new DOMSource(chunkedXIMs), new SAXResult(
        chunkHandler));
    }
  }

  /**
   * Explodes chunked MultiDocument into separate files, serializes it to an
   * XML and writes it to the file system.
   *
   * @param chunkedDoc chunked document to serialize
   * @param chunkHandler handler writing the chunks
   * @throws PageGenerationException if serializing fails
   */
  private void
    serializeChunks(Document chunkedDoc, ChunkHandler chunkHandler)
    throws PageGenerationException {

    try {
      Transformer toSAX = TransformerFactory.newInstance().newTransformer();
      toSAX.transform(new DOMSource(chunkedDoc), new SAXResult(chunkHandler));

    }

    // Any type of exception retrieval is a bit complicated
    catch (TransformerException e) {

      Throwable cause = e.getCause();

      if (cause != null) {

        if (cause instanceof SAXException) {
          Throwable innerCause = ((SAXException) cause).getException();

          if (innerCause != null
            && innerCause instanceof PageGenerationException) {
            throw (PageGenerationException) innerCause;
          }
          // Unlike createPageModel, a SAX failure here is reported as -120400 without a file path.
          throw new PageGenerationException(-120400, e);
        }

        if (cause instanceof PageGenerationException) {
          throw (PageGenerationException) cause;
        }
      }
      throw new PageGenerationException(-120400, e);
    }

  }

  /**
   * Logs as INFO
   *
   * @param output the message to log
   */
  private void logInfo(String output) {

    parentTask.log(output, Project.MSG_INFO);
  }

  /**
   * Logs as VERBOSE
   *
   * @param message the message to log
   */
  private void logVerbose(String message) {

    parentTask.log(message, Project.MSG_VERBOSE);
  }

}
