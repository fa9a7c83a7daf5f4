package norvora.omega3.anttasks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.LogLevel;

/**
 * Ensures that every nls dir of the included directories has a JSON locale
 * file for each configured locale (for instance when loading UI widgets). This
 * is a workaround task to do that.
 * 
 */
public class DojoLocalizationWorkaroundTask extends Task {

  /**
   * Our locales - locale names such as "en" or "en-us".
   */
  private String[] locales = new String[]{"en"};

  private List<FileSet> baseDirs;

  public String getLocaleList() {
    return StringUtils.join(locales, ',');
  }

  public void setLocaleList(String localeList) {
    locales = localeList.replaceAll(" ", "").split(",");
  }

  public void addFileSet(FileSet fileset) {
    if (baseDirs == null) {
      baseDirs = new ArrayList<FileSet>();
    }

    baseDirs.add(fileset);
  }

  @Override
  public void execute() throws BuildException {
    super.execute();

    for (Iterator<FileSet> i = baseDirs.iterator(); i.hasNext();) {
      FileSet baseDirs = i.next();

      String includedDirs[] = baseDirs.getDirectoryScanner(getProject())
          .getIncludedDirectories();

      for (int j = 0; j < includedDirs.length; j++) {
        File baseDir = new File(baseDirs.getDir(), includedDirs[j]);
        processNlsDir(new File(baseDir, "nls"), locales);
      }
    }
  }

  private void processNlsDir(File nlsDir, String[] locales) {
    Writer out = null;

    // generate all of the required locale sub-dirs, if necessary
    for (int i = 0; i < locales.length; i += 1) {
      String locale = locales[i].toLowerCase().replace('_', '-');

      String[] components = locale.split("-");
      for (int j = 0; j < components.length; j += 1) {
        File localeDir = new File(nlsDir, StringUtils.join(components, '-', 0,
            j + 1));

        if (!localeDir.exists()) {
          localeDir.mkdir();
        }

        List<File> bundles = getBundleFiles(nlsDir);
        for (File bundle : bundles) {
          File targetBundle = new File(localeDir, bundle.getName());
          if (!targetBundle.exists()) {
            // touch the files to build path...
            try {
              targetBundle.createNewFile();

              // Load a writer to overwrite the files contents with an empty JS
              // file.
              try {
                out = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(targetBundle), "UTF-8"));
                out.write("{}");

                // close the writer
              } finally {
                if (out != null) {
                  out.close();
                }
              }
            } catch (IOException e) {
              log("Couldn't create empty bundle.", e, LogLevel.ERR.getLevel());
            }
          }
        }
      }
    }
  }

  /**
   * Gets a list of all of the top level JS files in the passed dir. This is
   * effectively a list of all of the default-locale JS files in the dir.
   * 
   * @param dir
   *          The target dir.
   * @return A list of the JS files directly under the passed dir.
   */
  private List<File> getBundleFiles(File dir) {
    List<File> result = new ArrayList<File>();

    // the file names for the main bundle files
    String[] fileNames = dir.list(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.endsWith(".js") && !name.contains("_");
      }
    });

    // the dir does not exist or cannot be read
    if (fileNames == null) {
      return result;
    }

    for (int i = 0; i < fileNames.length; i += 1) {
      result.add(new File(dir, fileNames[i]));
    }

    return result;
  }
}
