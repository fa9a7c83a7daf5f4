package norvora.omega3.xml.generator;

import norvora.util.common.util.FileUtils;
import norvora.util.common.util.SequentialBackgroundTaskExecutor;
import norvora.util.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ProcessJSProperties implements GeneratorConstants {

  /** Build output directory */
  private static final String DIR_BUILD_JS_PROP = "js-prop"; //$NON-NLS-1$

  /** The task */
  private Task parentTask;
  
  private SequentialBackgroundTaskExecutor executor;

  /**
   * Takes parameters from the Ant Task and invokes the processing.
   *
   * @param encoding
   * The character encoding of the files to be transformed
   * @param srcDir
   * The directory containing the JS properties list file
   * @param jsBundleDir
   * The root directory where the JSON bundle files will be written
   * @param defaultModuleName
   * The name of the default module used by the application
   * @param task
   * The ant task running this worker class.
   *
   * @throws BuildException
   * Errors processing the JavaScript properties
   *
   */
  public void execute(String encoding, File srcDir, File jsBundleDir,
    String defaultModuleName, Task task) throws BuildException {

    this.parentTask = task;

    try {

      logInfo("Initializing..."); //$NON-NLS-1$

      // Generate the JavaScript resource bundles.
      if (defaultModuleName != null) {

        processJavaScriptProperties(srcDir, jsBundleDir, encoding,
          defaultModuleName);
      }else{
        processJavaScriptProperties(srcDir, jsBundleDir, encoding,"");
      }
    } catch (Throwable e) {

      e.printStackTrace();

      throw new BuildException(e.toString(), e);
    }
  }

  /**
   * The list of property files that will be used to make JavaScript bundles
   * are passed in to this method.
   *
   * @param srcDir
   * The directory containing the properties files.
   * @param jsBundleDir
   * The root directory where the JSON bundle files will be written
   * @param encoding
   * The input file encoding.
   * @param defaultModuleName
   * The name of the default module used by the application.
   *
   * @throws PageGenerationException
   * Errors generating JavaScript bundles
   * @throws IOException
   * Error reading or writing the build files
   */
  protected void processJavaScriptProperties(File srcDir, File jsBundleDir,
    String encoding, String defaultModuleName)
    throws PageGenerationException, IOException {

    final File currentBuildFile = new File(srcDir, "curr-js-props-list.txt"); //$NON-NLS-1$
    final File previousBuildFileDir = new File(srcDir.getParentFile(),
      DIR_BUILD_JS_PROP);

    final File previousBuildFile = new File(previousBuildFileDir,
      "prev-js-props-list.txt"); //$NON-NLS-1$
    final File tempCurrentBuildFile = new File(srcDir,
      "curr-js-props-list.txt.tmp"); //$NON-NLS-1$
    Map<String, List<File>> modJsPropFilesToBundle = null;
    Map<String, List<File>> newJsPropFilesToBundle = null;
    Map<String, List<File>> mergedJsPropFilesToBundle = null;

    if (tempCurrentBuildFile.getAbsoluteFile().exists()) {

      tempCurrentBuildFile.delete();
    }

    // Load the list of JS properties files needing to be transformed in to
    // JavaScript resource bundles.
    if (currentBuildFile.getAbsoluteFile().exists()) {

      final String currentBuildFileContent = FileUtils.getFileContents(currentBuildFile.getAbsolutePath());

      if (!StringUtils.isNullOrEmpty(currentBuildFileContent)) {

        if (previousBuildFile.getAbsoluteFile().exists()) {

          // perform incremental build
          modJsPropFilesToBundle = GenUtils.getModifiedJSPropFilesToBundle(
            currentBuildFile,
            GenUtils.getRootBundleDirForDefaultModule(jsBundleDir.toString(),
              defaultModuleName));

          newJsPropFilesToBundle = GenUtils.getNewJSPropFilesToBundle(
            currentBuildFile, previousBuildFile);

          mergedJsPropFilesToBundle = GenUtils.getMergedModifiedAndNewJSPropFiles(
            modJsPropFilesToBundle, newJsPropFilesToBundle);

          // Copy the content from curr-js-props-list.txt to
          // prev-js-props-list.txt
          GenUtils.writeFileContents(previousBuildFile, currentBuildFileContent);

          executeJSBundlingGeneration(mergedJsPropFilesToBundle, jsBundleDir,
            encoding, defaultModuleName);

        } else { // do full generation
          // previousBuildFile does not exist, so all of the listed property
          // files are transformed to JavaScript resource bundles.

          mergedJsPropFilesToBundle = GenUtils.loadPropertiesList(
            currentBuildFile, true);

          // perform full generation of all JS properties files
          executeJSBundlingGeneration(mergedJsPropFilesToBundle, jsBundleDir,
            encoding, defaultModuleName);

          // create temp file and copy content from
          // curr-js-props-list.txt to curr-js-props-list.txt.tmp
          tempCurrentBuildFile.getAbsoluteFile().createNewFile();

          // create the previous build dir
          if (!previousBuildFileDir.exists()) {

            previousBuildFileDir.mkdir();
          }

          GenUtils.writeFileContents(tempCurrentBuildFile,
            currentBuildFileContent);

          // rename the curr-js-props-list.txt to prev-js-props-list.txt
          currentBuildFile.renameTo(previousBuildFile);

        }
      }
    }
  }

  /**
   * Executes the generation of the JSON bundling using the provided map of
   * modified/new JS property files
   *
   * @param jsPropFilesToBundle
   * The map of modified/new JS property files to bundle
   * @param jsBundleDir
   * The root directory where the JSON bundle files will be written
   * @param encoding
   * The input file encoding.
   * @param defaultModuleName
   * The name of the default module used by the application.
   */
  private void executeJSBundlingGeneration(
    Map<String, List<File>> jsPropFilesToBundle, File jsBundleDir,
    String encoding, String defaultModuleName) throws PageGenerationException {

    if (jsPropFilesToBundle != null) {

      // Log all of the file names.
      for (final Map.Entry<String, List<File>> entry : jsPropFilesToBundle.entrySet()) {

        logInfo(entry.getKey());
      }
     
      if (!jsPropFilesToBundle.isEmpty()) {
        try {
          executor = new SequentialBackgroundTaskExecutor();
          try {

            final LegacyJSPropertyToBundleGenerator jsPropTransformer = new LegacyJSPropertyToBundleGenerator(
              encoding, jsPropFilesToBundle, jsBundleDir.toString(),
              defaultModuleName.toString());

            jsPropTransformer.generateAllJSONBundles();
          } finally {

            executor.shutdown();
          }
        } catch (final Exception e) {
          throw new BuildException(e.toString(), e);
        }
      }
    }
  }

  /**
   * Allows the user to log an informational message from the build process.
   *
   * @param output
   * Log output to the ANT console
   */
  private void logInfo(String output) {

    this.parentTask.log(output, Project.MSG_INFO);
  }

}
