package norvora.omega3.anttasks;

import norvora.omega3.xml.generator.GenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that helps setting up the CDEJ framework by collecting all
 * AMD module paths from all component projects within the application
 * and updating the build settings properties file accordingly.
 * <p>
 * Each component project lists its AMD module paths in a
 * {@code target/module-paths.properties} file within the project directory.
 * The component projects are the subdirectories of the component projects root.
 * <p>
 * The properties file is a standard Java properties file: {@code KEY=VALUE}.
 * The key is the module path, e.g. 'path.namespace.module', and the
 * value is its path, e.g. 'path/namespace/module.js'.
 * <p>
 * As modules in various component projects typically reference one another
 * it is possible that the same module will appear in more than one file.
 * As long as a module has the same value in each of its locations it is ignored
 * for all except the first occurrence.
 * <p>
 * This Ant task collects all AMD module paths in all component projects
 * and appends them to the build settings property norvora.custom.module.paths.
 * The property value is in the
 * form: {@code path.namespace.module=path/namespace/module.js}
 * for each module in the application in a single comma delimited list.
 * <p>
 * This Ant task aborts the build if a module is found that has conflicting
 * values in different files.
 * <p>
 * <b>Example:</b>
 * <p>
 * The following Ant build file sample executes the updateBuildSettingsWithModulePaths
 * CDEJ task from the norvora ant-lib:
 *
 * <pre>
 * {@code
    <?xml version="1.0" encoding="UTF-8"?>
    <project default="main" xmlns:norvora="antlib:norvora">
      <target name="main">
        <!-- Dir (target/component) where component projects have been included. -->
        <property name="norvora.components.dir"
                  value="${ant.dir}/../target/component" />
        <norvora:updateBuildSettingsWithModulePaths
               componentProjectsRoot="${norvora.components.dir}"
               cdejBuildSettingsFile="${ant.dir}/build.settings.properties"/>
      </target>
    </project>
 * }
 * </pre>
 */
public class UpdateBuildSettingsWithModulePaths extends Task {

  private static final String PROP_MODULE_PATHS = "norvora.custom.module.paths";
  private static final String FILENAME_MODULE_PATHS = "module-paths.properties";
  private static final String DIRNAME_TARGET = "target";

  private File cdejBuildSettingsFile;
  private File componentProjectsRoot;

  @Override
  public void execute() {

    checkArguments();

    if (componentProjectsRoot == null || !componentProjectsRoot.exists()) {
      // this is not a fatal error: the build settings are left unchanged
      // and only a message is logged.
      log("No valid component projects root specified - will skip adding custom JavaScript module paths "
          + "to the application. Dir: " + componentProjectsRoot);
      return;
    }

    try {

      log("Add custom JavaScript module paths to the application.");

      // The build settings file is now read into memory
      final Properties cdejBuildSettings = new Properties();
      Reader reader = null;
      try {
        reader = new InputStreamReader
            (new FileInputStream(cdejBuildSettingsFile), Charset.defaultCharset());
        cdejBuildSettings.load(reader);
      } catch (final IOException e) {
        e.printStackTrace();
        throw e;
      } finally {
        if (reader != null) {
          reader.close();
        }
      }

      // Each subdirectory of the component projects root is a component project.
      final File[] componentProjectSubdirs = componentProjectsRoot
          .listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
              return new File(dir, name).isDirectory();
            }
          });

      final Properties collectedModuleProps = new Properties();
      for (final File componentProjectDir : componentProjectSubdirs) {
        final File modulesFile = new File(new File(componentProjectDir,
            DIRNAME_TARGET), FILENAME_MODULE_PATHS);
        if (modulesFile.exists()) {
          final Properties moduleProps = new Properties();
          Reader modFileReader = null;
          try {
            modFileReader = new InputStreamReader
                (new FileInputStream(modulesFile), Charset.defaultCharset());
            moduleProps.load(modFileReader);

            final Set<Object> keys = moduleProps.keySet();
            for (Iterator<Object> iterator = keys.iterator(); iterator.hasNext();) {
              final String moduleName = (String) iterator.next();
              final String modulePath = moduleProps.getProperty(moduleName);
              final String existingMod = collectedModuleProps.getProperty(moduleName);
              if (existingMod == null) {
                collectedModuleProps.setProperty(moduleName, modulePath);
              } else {
                if (!existingMod.equals(modulePath)) {
                  final String message = String.format("Module %s='%s' from project '%s' "
                      + "has been already defined in another project with a different path.",
                      moduleName, modulePath, componentProjectDir);
                  throw new BuildException(message);
                }
                log(String.format("Skipping module path %s='%s' from project '%s' - it has "
                    + "been already defined in another project.",
                    moduleName, modulePath, componentProjectDir));
              }
            }
          } finally {
            if (modFileReader != null) {
              modFileReader.close();
            }
          }
        }
      }

      final String existingModulesValue = cdejBuildSettings
          .getProperty(PROP_MODULE_PATHS);
      final StringBuilder output = new StringBuilder(
          existingModulesValue != null ? existingModulesValue : "");

      final Set<Object> keys = collectedModuleProps.keySet();
      for (Iterator<Object> iterator = keys.iterator(); iterator.hasNext();) {
        final String moduleName = (String) iterator.next();
        final String modulePath = collectedModuleProps.getProperty(moduleName);
        if (output.length() > 0) {
          output.append(',');
        }
        output.append(moduleName).append('=').append(modulePath);
      }

      cdejBuildSettings.setProperty(PROP_MODULE_PATHS, output.toString());

      log("Module paths set to "
          + cdejBuildSettings.getProperty(PROP_MODULE_PATHS));

      Writer writer = null;
      try {
        writer = new OutputStreamWriter
            (new FileOutputStream(cdejBuildSettingsFile), Charset.defaultCharset());
        cdejBuildSettings.store(writer, null);
        writer.flush();
      } catch (final IOException e) {
        e.printStackTrace();
        throw e;
      } finally {
        if (writer != null) {
          writer.close();
        }
      }

    } catch (final RuntimeException e) {
      throw e;
    } catch (final Exception e) {
      throw new BuildException(e.getLocalizedMessage(), e);
    }
  }

  private void checkArguments() throws BuildException {
    if (cdejBuildSettingsFile == null) {
      throw new BuildException("The <updateBuildSettingsWithModulePaths> task takes the "
          + "following mandatory attributes: cdejBuildSettingsFile");
    }
    GenUtils.testFile(cdejBuildSettingsFile);
  }

  /**
   * Sets the component projects root directory, whose subdirectories
   * are the component projects scanned for module paths.
   *
   * @param directory - location of the component projects root directory.
   */
  public void setcomponentProjectsRoot(File directory) {
    try {
      componentProjectsRoot = directory != null ? directory
          .getCanonicalFile() : null;
    } catch (IOException e) {
      throw new BuildException(e.getLocalizedMessage(), e);
    }
  }

  /**
   * Gets the componentProjectsRoot directory.
   *
   * @return componentProjectsRoot
   */
  public File getcomponentProjectsRoot() {
    return componentProjectsRoot;
  }

  public void setcdejBuildSettingsFile(File file) {
    try {
      cdejBuildSettingsFile = file != null ? file.getCanonicalFile() : null;
    } catch (IOException e) {
      throw new BuildException(e.getLocalizedMessage(), e);
    }
  }

  public File getcdejBuildSettingsFile() {
    return cdejBuildSettingsFile;
  }
}
