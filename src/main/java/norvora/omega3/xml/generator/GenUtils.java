package norvora.omega3.xml.generator;

import norvora.util.common.util.FileUtils;
import norvora.util.common.util.LocaleUtils;
import norvora.util.common.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.BuildException;

/**
 * A collection of utilities used by both the page generator
 * and style generator
 */
public final class GenUtils implements GeneratorConstants {

  /**
   * Holds only static helpers and is never instantiated.
   */
  private GenUtils() {

  }

  /**
   * Tests for the existence of a file and its type, then normalises the
   * filename to include a trailing slash for directories
   *
   * @param name
   *          filename to test
   * @param isDir
   *          true if filename is a directory
   * @return filename to use throughout the program
   */
  public static String testFile(String name, boolean isDir) {

    // Ends the whole JVM with status 1 if the path is missing, or if a directory was asked for and
    // the path is not one. It does not throw.
    String fileName = name;

    // Check
    File f = new File(fileName);
    // A missing path stops the run with System.exit, so callers never see a return value for it.
    final Logger logger = LogManager.getLogger(GenUtils.class);

    if (!f.exists()) {
      logger.error("Error: " + fileName + " does not exist");
      System.exit(1);
    }

    if (isDir && !f.isDirectory()) {
      logger.error("Error: " + fileName + " is not a directory");
      System.exit(1);
    }

    // Only directories get the separator, so callers can append a file name directly. For example,
    // "out" becomes "out/" on Unix. File names are returned unchanged.
    if (isDir && !fileName.endsWith(File.separator)) {
      fileName += File.separator;
    }

    return fileName;
  }

  /**
   * Conform a abstract pathname to the existence of a file.
   * 
   * @param file
   *          A abstract pathname intended to represent an existing file.
   * @return the input argument.
   */
  public static File testFile(File file) throws BuildException {

    // Only existence is checked, so a directory passes here as well.
    if (file.exists()) {

      return file;
    } else {
      throw new BuildException(file.getPath() + " does not exist.");
    }
  }

  /**
   * Conform a abstract pathname to the existence of a directory.
   * 
   * @param directory
   *          A abstract pathname intended to represent an existing directory.
   * @return the input argument.
   */
  public static File testDir(File directory) throws BuildException {

    // Both conditions are needed, because a missing path and a plain file are each rejected with
    // the same message.
    if (directory.exists() && directory.isDirectory()) {

      return directory;
    } else {
      throw new BuildException(directory.getPath() + " is not a directory.");
    }
  }

  /**
   * Takes the name of a page and returns an appropriate JSP file object for
   * that page
   *
   * @param jspDir
   *          the jsp directory where the jsp files are considered to be
   *          generated
   * @param pageID
   *          the ID of the page to be generated
   * @return the file object pointing to the JSP
   */
  public static File getJSPFile(File jspDir, String pageID) {

    // The subdirectory is the first four characters of the ID, lower-cased. For example,
    // "PersonHome" gives jspDir/pers/PersonHome.jspx and "AB" gives jspDir/ab/AB.jspx. The file
    // name keeps the ID's original case.
    final int lPrefix = Math.min(pageID.length(), 4);
    final String path = pageID.substring(0, lPrefix).toLowerCase();

    return new File(jspDir, path.toLowerCase() + File.separator + pageID
      + ".jspx");
  }

  /**
   * Takes the name of a page and returns an appropriate jspx path for that
   * page
   * 
   * @param pageID
   *          the ID of the page to be generated
   * @return the jspx path pointing to the JSP
   */
  public static String getURIForJSP(String pageID) {

    // This uses the same four-character prefix rule as getJSPFile but always uses '/', so
    // "PersonHome" gives "/jsps/pers/PersonHome.jspx" on every platform.
    final int lPrefix = Math.min(pageID.length(), 4);
    final String path = pageID.substring(0, lPrefix).toLowerCase();

    return "/jsps/" + path.toLowerCase() + "/" + pageID + ".jspx";
  }

  /**
   * Takes a full file path and strips off the directory and extension to
   * obtain just the file name then retrieves the left hand side separated by
   * ".".
   *
   * @param filePath
   *          the file path to obtain the file name from
   * @return The file name of the filePath argument (without directory or
   *         extension)
   */
  public static String getFileNameNoExt(String filePath) {

    final String fileName = getFileName(filePath);
    // Only the last extension is removed, so "Foo.js_fr.properties" gives "Foo.js_fr". A name with
    // no dot is returned whole.
    final int dot = fileName.lastIndexOf('.');

    if (dot > -1) {
      return fileName.substring(0, dot);
    }

    return fileName;
  }

  /**
   * Takes a file path and strips off the directory and returns a file name
   *
   * @param filePath
   *          the file path to obtain the file name from
   *
   * @return The file name
   */
  public static String getFileName(String filePath) {

    // The platform separator is tried first. The other separators are used only when it is absent,
    // so on Unix "a/b\c.txt" gives "b\c.txt". With no separator at all, sep stays -1 and the whole
    // string is returned.
    int sep = filePath.lastIndexOf(File.separatorChar);

    if (sep == -1) {
      sep = filePath.lastIndexOf('\\');
    }

    if (sep == -1) {
      sep = filePath.lastIndexOf('/');
    }

    return filePath.substring(sep + 1);
  }

  /**
   * Read a list of filenames with their paths from a file, and return them as
   * a map of properties, with key/value pairs as follows:
   * propertyName/array of property files with absolute path, eg.,:
   * CitizenAgreed.js_fr.properties/["npe-en-resources/norvora/application/
   * citizenmanagement/nls/CitizenAgreed_fr.properties",
   * "custom-resources/resources/norvora/
   * custom/citizenmanagement/nls/CitizenAgreed_fr.properties"]
   *
   * Note: For JS popups the order is LHS of the property files which come
   * first (e.g. default, priority and then custom) will be used.
   *
   * @param propertiesListFile
   *          the file containing the list of paths for the JS property files.
   * @param isJavascriptPropsContext
   *          Boolean, if true then DCT bundling builds output files, if false
   *          MDC bundling.
   *
   * @return the map of all JS property filenames with their paths.
   *
   * @throws PageGenerationException
   *           If there's an exception reading or writing files.
   */
  public static Map<String, List<File>> loadPropertiesList(
    File propertiesListFile,
      final boolean isJavascriptPropsContext) throws PageGenerationException {

    // Consecutive lines with the same file name form one group, in file order. That order is what
    // lets earlier entries, such as default before custom, take precedence. A name that appears
    // again after a different name replaces its earlier group through put.
    BufferedReader input = null;
    Map<String, List<File>> properties;

    // Javascript properties are case sensitive as they are in JS format.
    // The HTML properties are mostly case insensitive, except for the two
    // cases when property names start with a lower case letter, which are:
    // openOnClickErrorText
    // statusClosedMovedToPreviousSectionBar
    if (isJavascriptPropsContext) {
      properties = new HashMap<>();
    } else {
      // For HTML properties, keys that differ only in case map to the same entry. The later group
      // wins.
      properties = new NoCaseStringMap<>();
    }

    try {
      input = new BufferedReader(
        new InputStreamReader(new FileInputStream(propertiesListFile), "UTF-8"));

      List<File> filePathList = new ArrayList<>();
      String filePath;

      String firstPath = input.readLine();
      if (firstPath == null) {
        // The early return for an empty list still runs the finally block, so the reader is
        // closed. The result is an empty map.
        return properties;
      }

      filePathList.add(new File(firstPath));

      while ((filePath = input.readLine()) != null) {

        if (!getFileName(filePath).equals(getFileName(firstPath))) {

          properties.put(getFileName(firstPath), filePathList);

          firstPath = filePath;

          filePathList = new ArrayList<>();

          filePathList.add(new File(filePath));
        } else {

          filePathList.add(new File(filePath));
        }
      }

      properties.put(getFileName(firstPath), filePathList);
    } catch (final IOException e) {

      // Both read failures and close failures are reported with the same error code.
      throw new PageGenerationException(-120400, e);
    } finally {

      if (input != null) {

        try {
          input.close();
        } catch (final IOException e) {

          throw new PageGenerationException(-120400, e);
        }
      }
    }

    return properties;

  }

  /**
   * Reads the java script properties files from an updated javascript labels
   * list and compares with a previous list of javascript properties files to
   * return only those javascript properties files that are new for bundling.
   * 
   * There are 4 variations of NLS files that this method takes care of:
   * 
   * 1. When all the newly introduced properties are supported in all the
   * languages including default English language
   * 
   * 2. When newly introduced properties supported in only custom languages
   * excluding default English language
   * 
   * 3. When newly introduced properties supported in only priority languages
   * excluding default English language
   * 
   * 4. When newly introduced properties supported in only the original (default
   * NLS file) excluding all other languages.
   * 
   * @param currJSpropertiesListFile
   *          The current list of java script properties file names/paths
   * @param prevJSPropertiesListFile
   *          The previous list of java script properties file names/paths
   * 
   * @throws PageGenerationException
   */
  public static Map<String, List<File>> getNewJSPropFilesToBundle(
    File currJSpropertiesListFile, File prevJSPropertiesListFile)
      throws PageGenerationException {

    // Both lists are read fully and the readers closed before any comparison starts.
    final Map<String, List<File>> newJspropertyFileToBuild = new HashMap<>();
    BufferedReader prevInput = null;
    BufferedReader currInput = null;
    List<File> modifiedFilePathList = null;
    boolean isANewFile = false;
    List<String> prevFilePathList = new ArrayList<>();
    List<String> currFilePathList = new ArrayList<>();

    try {
      prevInput =
        new BufferedReader(new InputStreamReader(new FileInputStream(
          prevJSPropertiesListFile), "UTF-8"));
      currInput =
        new BufferedReader(new InputStreamReader(new FileInputStream(
          currJSpropertiesListFile), "UTF-8"));

      String prevFilePath;

      while ((prevFilePath = prevInput.readLine()) != null) {

        prevFilePathList.add(prevFilePath);

      }

      String readLine;

      while ((readLine = currInput.readLine()) != null) {

        currFilePathList.add(readLine);

      }

    } catch (final IOException e) {

      throw new PageGenerationException(-120400, e);
    } finally {

      closeInputStream(currInput);

      closeInputStream(prevInput);
    }

    for (final String filePath : currFilePathList) {
      // A line counts as new only if that exact path string is absent from the previous list.
      // Moving a file to another directory therefore makes it new.
      if (!prevFilePathList.contains(filePath)) {

        // Every current path ending with the new file's name is collected, so the whole bundle is
        // rebuilt, not just the one new line.
        modifiedFilePathList = new ArrayList<>();
        for (final String path : currFilePathList) {
          if (path.endsWith(getFileName(filePath))) {
            modifiedFilePathList.add(new File(path));
            isANewFile = true;
          }
        }
      }
      // modifiedFilePathList is kept from earlier iterations. isANewFile, reset below on every
      // pass, stops an old list from being stored again under an unchanged path's name.
      if ((modifiedFilePathList != null) && !modifiedFilePathList.isEmpty()
          && isANewFile) {
        newJspropertyFileToBuild.put(getFileName(filePath),
          modifiedFilePathList);
      }
      isANewFile = false;
    }

    return newJspropertyFileToBuild;
  }

  /**
   * Reads the java script properties files from an updated javascript labels
   * list and compares the updated loaded javascript properties files(bundled)
   * with the same set of JS pop up properties files in the configures web
   * context, that the old timestamp files are replaced by with the new
   * timestamp versions.
   * 
   * @param currJSpropertiesListFile
   *          The current list of java script properties file names/paths
   * @param rootBundle
   *          The bundled/built javascript properties root directory in web
   *          context
   * 
   * @throws PageGenerationException
   * 
   */
  public static Map<String, List<File>> getModifiedJSPropFilesToBundle(
    File currJSpropertiesListFile, File rootBundle)
      throws PageGenerationException {

    // This returns file-name keys whose bundled output is older than one of their source property
    // files. Paths with no existing bundle, or no existing rootBundle, are left out.
    Map<String, List<File>> modJspropertyFileToBuild = new HashMap<>();
    BufferedReader currInput = null;
    List<File> currFilePathList = null;
    String bundleName = null;
    String locale = null;
    boolean modifiedJSFile = false;
    final List<String> allFilePaths;

    try {

      currInput =
        new BufferedReader(new InputStreamReader(new FileInputStream(
          currJSpropertiesListFile), "UTF-8"));

      allFilePaths = new ArrayList<>();
      String readLine;

      while ((readLine = currInput.readLine()) != null) {

        allFilePaths.add(readLine);
      }
    } catch (final IOException e) {
      throw new PageGenerationException(-120400, e);
    } finally {

      closeInputStream(currInput);

    }

    for (final String filePath : allFilePaths) {
      final File fileToCheck = new File(filePath).getAbsoluteFile();
      final String fileName = getFileName(filePath);

      final Matcher localeJSPropsNameMatch =
        getLocaleJsPropsNameRegExp().matcher(fileName);

      // find() is used rather than matches(), so the pattern may match inside the name. For
      // "CitizenAgreed.js_fr.properties", group 1 is "CitizenAgreed" and group 3 is "fr". That
      // gives bundle "CitizenAgreed.js" under the "fr" subdirectory.
      if (localeJSPropsNameMatch.find()) {
        locale =
          getJSONBundleLocaleCode(localeJSPropsNameMatch.group(3));
        bundleName = localeJSPropsNameMatch.group(1) + ".js";

      } else {
        locale = "";
        // Names without a locale suffix map straight to rootBundle, for example
        // "Foo.js.properties" to "Foo.js". A name without ".properties" makes substring throw
        // StringIndexOutOfBoundsException.
        bundleName =
          fileName.substring(0, fileName.indexOf(".properties"));
      }

      if (rootBundle.getAbsoluteFile().exists()) {
        File bundleFile;
        if (!locale.isEmpty()) {
          bundleFile = new File(new File(rootBundle, locale), bundleName);
        } else {
          bundleFile = new File(rootBundle, bundleName);
        }

        if (bundleFile.getAbsoluteFile().exists()) {

          // The sources are rebuilt only when the source is strictly newer than the bundle. Equal
          // timestamps count as up to date.
          if (fileToCheck.lastModified() > bundleFile.lastModified()) {

            currFilePathList = new ArrayList<>();
            modifiedJSFile = true;
            for (final String path : allFilePaths) {
              if (path.endsWith(getFileName(filePath))) {
                currFilePathList.add(new File(path));
              }
            }

          }

          if ((currFilePathList != null) && !currFilePathList.isEmpty()
              && modifiedJSFile) {

            modJspropertyFileToBuild.put(getFileName(filePath),
              currFilePathList);
          }
        }
      }
      // This is reset on every pass, so a list built for a stale file is not stored again under a
      // later, fresh file's name.
      modifiedJSFile = false;
    }
    return modJspropertyFileToBuild;
  }

  /**
   * Close the file after reading.
   *
   * @param reader
   *          The inputstream to be closed.
   * @throws PageGenerationException
   */
  private static void closeInputStream(BufferedReader reader)
    throws PageGenerationException {

    // A null reader is accepted, so callers can pass readers whose opening failed.
    if (reader != null) {

      try {
        reader.close();
      } catch (final IOException e) {

        throw new PageGenerationException(-120400, e);
      }
    }
  }

  /**
   * Read a list of absolute file paths from a file and populate two maps with
   * filenames and absolute paths for the UIM file paths and VIM file paths.
   *
   * @param uimListFile
   *          the file with the list of absolute paths of the UIM files.
   * @param uimFiles
   *          - the map with all project UIM filenames and their paths
   * @param vimFiles
   *          - the map with all project VIM filenames and their paths
   * @throws PageGenerationException
   */
  public static void loadUIMList(File uimListFile,
      Map<String, File> uimFiles, Map<String, File> vimFiles)
        throws PageGenerationException {
    BufferedReader in = null;

    try {
      in = new BufferedReader(
        new InputStreamReader(new FileInputStream(uimListFile), "UTF-8"));

      String filePath;

      while ((filePath = in.readLine()) != null) {
        // The extension match is case-sensitive, so ".UIM" lines and lines with any other ending
        // are skipped. A later duplicate name overwrites an earlier one.
        if (filePath.endsWith(".uim")) {
          // UIM keys keep case and drop the extension, for example "Foo.uim" becomes "Foo".
          uimFiles.put(getFileNameNoExt(filePath), new File(filePath));

        } else if (filePath.endsWith(".vim")) {
          // VIM keys keep the extension and are upper-cased, for example "Foo.vim" becomes
          // "FOO.VIM".
          vimFiles.put(getFileName(filePath).toUpperCase(), new File(filePath));
        }
      }
    } catch (final UnsupportedEncodingException e) {
      throw new PageGenerationException(-120400, e);
    } catch (final IOException e) {
      throw new PageGenerationException(-120400, e);
    } finally {

      if (in != null) {
        try {
          in.close();
        } catch (final IOException e) {
          throw new PageGenerationException(-120400, e);
        }
      }
    }
  }

  /**
   * Regular expression built for entire file name composed of 3 sub-groups
   * Group 1: [\\w]+ the base name of the JS properties file (word
   * characters).
   * Group 2: _ matches "_" literally
   * Group 3: ([a-z]{2}|[a-z]{2}_[A-Z]{2}) comprises the language code, either
   * two lower case letters, or two lower case letters followed by "_" and two
   * upper case letters.
   * 
   * @return the compiled pattern for locale specific JS properties file names
   */
  protected static Pattern getLocaleJsPropsNameRegExp () {

    // A new Pattern is compiled on every call. Example: "Foo.js_en_US.properties" gives group 1
    // "Foo" and group 3 "en_US".
    return Pattern.compile("([\\w]+)\\.js(_)([a-z]{2}|[a-z]{2}_[A-Z]{2})\\.properties");
  }

  /**
   * Returns the "nls" bundle directory of the default module, which is
   * "norvora/application" under the parent directory if no module is given.
   *
   * @return the root bundle directory
   */
  protected static File getRootBundleDirForDefaultModule(
final String parentBundleDir,
      final String defaultModule) {
    // "norvora/application" is used only when no module is given. A given module resolves directly
    // under parentBundleDir, so "x/y" gives parentBundleDir/x/y/nls.
    final File defaultModuleRootDir = new File(parentBundleDir, "norvora");
    File defaultModuleChildDir;
    if (StringUtils.isNullOrEmpty(defaultModule)) {
      defaultModuleChildDir =
        new File(defaultModuleRootDir, "application");
    } else {
      defaultModuleChildDir = new File(parentBundleDir, defaultModule);
    }
    return new File(defaultModuleChildDir, "nls");
  }

  /**
   * Creates a backup of an existing file.
   *
   * @param fileToBackup
   *          The file where backup is needed
   * @param tempFile
   *          The temporary / copy file which needs to be created.
   *
   * @throws IOException
   */
  protected static void createBackupOfFile(File fileToBackup, File tempFile)
    throws IOException {

    // This creates an empty file if none exists, and does nothing if one does, so the read below
    // always has a file.
    fileToBackup.getAbsoluteFile().createNewFile();

    final String currentBuildFileContent =
      FileUtils.getFileContents(fileToBackup.getAbsolutePath());

    // An empty source means writeFileContents writes nothing, so tempFile is neither created nor
    // overwritten.
    writeFileContents(tempFile, currentBuildFileContent);

  }

  /**
   * Writes the contents to a file.
   *
   * @param outputBundleFile
   * @param content
   *
   * @throws IOException
   *
   */
  protected static void writeFileContents(File outputBundleFile,
    String content) throws IOException {

    Writer out = null;

    // Null or empty content leaves any existing file untouched. Otherwise the file is truncated
    // and written as UTF-8.
    if (!StringUtils.isNullOrEmpty(content)) {
      try {
        out =
          new BufferedWriter(
            new OutputStreamWriter(new FileOutputStream(outputBundleFile),
              "UTF-8"));
        out.write(content);

      } finally {

        if (out != null) {
          out.close();
        }
      }
    }

  }

  /**
   * Converts the locale code to a type which can be used as a code in JSON
   * object.
   *
   * @param localeCode
   *
   * @return JSON object type locale code
   */
  protected static String getJSONBundleLocaleCode(String localeCode) {

    // The parsed locale's standard form is lower-cased so it matches the lower-case bundle
    // directory names.
    return LocaleUtils.toStandardString(LocaleUtils.parseLocale(localeCode))
      .toLowerCase();
  }

  /**
   * Method to merge modified and new properties files list
   * 
   * @param modifiedFiles
   * @param newFiles
   * @return the merged map of properties files
   */
  protected static Map<String, List<File>> getMergedModifiedAndNewJSPropFiles(
    final Map<String, List<File>> modifiedFiles,
      final Map<String, List<File>> newFiles) {

    // Null maps count as empty. On a shared key, the entry from newFiles replaces the one from
    // modifiedFiles, because it is added second.
    final Map<String, List<File>> mergedJSPropFiles = new HashMap<>();

    if (modifiedFiles != null) {
      mergedJSPropFiles.putAll(modifiedFiles);
    }

    if (newFiles != null) {
      mergedJSPropFiles.putAll(newFiles);
    }
    return mergedJSPropFiles;
  }

}
