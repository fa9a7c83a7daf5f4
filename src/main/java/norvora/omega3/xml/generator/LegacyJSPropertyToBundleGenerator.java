package norvora.omega3.xml.generator;

import norvora.util.common.util.StringUtils;
import norvora.util.common.util.Unicode2ASCIIInputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Converts JavaScript properties files into bundle files. Each bundle is a parenthesised object
 * literal such as ({"key":"value"}), written to the root bundle directory or to a folder named
 * after its locale.
 */
public class LegacyJSPropertyToBundleGenerator implements GeneratorConstants {

  /**
   * The parent bundle resource directory
   */
  private final String parentBundleDir;

  /**
   * Comma separated list of properties filenames to be processed.
   */
  private String fileNames = ""; //$NON-NLS-1$

  /**
   * List of existing properties file names.
   */
  private final List<String> existingPropertiesFiles = new ArrayList<String>();

  /**
   * Map of JavaScript properties file names to list of JS properties files to
   * be merged.
   */
  private final Map<String, List<File>> propsFiles;

  /**
   * The input file encoding
   */
  private final String encoding;

  /**
   * Together with parentBundleDir, this locates the root bundle directory that receives all
   * output.
   */
  private final String defaultModuleName;

  /**
   * Construct taking the input files and an output directory.
   *
   * @param encoding
   * The input file encoding.
   * @param propsFiles
   * A map of property file names to the files to be merged.
   *
   * @param parentBundleDir
   * The name of the directory where the converted JavaScript bundles are to
   * be written.
   *
   * @param defaultModuleName
   * The name of the default module used by the application
   */
  public LegacyJSPropertyToBundleGenerator(String encoding,
    Map<String, List<File>> propsFiles, String parentBundleDir,
    String defaultModuleName) {

    this.propsFiles = propsFiles;
    this.encoding = encoding;
    this.parentBundleDir = parentBundleDir;
    this.defaultModuleName = defaultModuleName;
  }

  /**
   * Get the names of the properties files that are candidates for processing
   * into JavaScript resource bundles. The map of properties file names to
   * properties files is iterated over and converted to a list.
   *
   * @return names of properties files to process for JavaScript bundles.
   */
  protected List<String> getPotentialPropertiesFiles() {

    // Keys that are null or empty are dropped. The remaining keys keep the iteration order of the
    // propsFiles key set.
    final List<String> jsProps = new ArrayList<>();
    // Iterate through all of the existing file names.
    for (final Iterator<String> i = this.propsFiles.keySet().iterator(); i
      .hasNext();) {
      // Get the filename key
      final String key = i.next();
      // filter out empty names
      if (!StringUtils.isNullOrEmpty(key)) {

        jsProps.add(key);
      }
    }
    return jsProps;
  }

  /**
   * Generate JavaScript resource bundle files from properties files
   * previously identified for processing.
   *
   * @throws PageGenerationException
   * Errors generating JavaScript bundle files.
   */
  protected void generateAllJSONBundles() throws PageGenerationException {

    // Load all of the properties in memory by iterating over the list
    // of properties file names.
    final Map<String, Properties> mergedProperties = loadMergedProperties();
    // The TreeMap visits names in sorted order. A properties set can be enlarged in place by an
    // earlier language-only pass, so this order decides what gets written.
    for (final Map.Entry<String, Properties> entry : mergedProperties
      .entrySet()) {

      final String jsPropFileName = entry.getKey();
      final Properties jsProps = mergedProperties.get(jsPropFileName);

      // Generate JavaScript resource bundle files if required
      if (!jsProps.isEmpty()) {

        generateJSONBundle(jsPropFileName, jsProps, mergedProperties);
      }
    }
  }

  /**
   * Generates JSON bundle files for the properties file processed. All
   * placeholders describing substituted method parameters in the resource
   * bundle values are removed and replaced with JSON style placeholders
   * indexed by ${0}, ${1}, .. instead of %1s, %2s, %3s ..
   *
   * @param propFilename
   * Name of the JS properties file being processed
   * @param properties
   * JS properties object
   * @param mergedProperties
   * Map storing the JS properties files enumerated by their name
   *
   * @throws PageGenerationException
   * Errors writing output files
   */
  protected void generateJSONBundle(String propFilename, Properties properties,
    Map<String, Properties> mergedProperties) throws PageGenerationException {

    final File rootBundleDir = GenUtils.getRootBundleDirForDefaultModule(
      this.parentBundleDir, this.defaultModuleName);

    // find() rather than matches(), so only the word characters just before .js.properties are
    // captured. For example, a-b.js.properties gives b.
    Matcher defaultJSPropsNameMatch = getDefaultJsPropsNameRegExp().matcher(
      propFilename);

    // used for writing the file to a fallback locale
    String fallbackLocale = ""; //$NON-NLS-1$
    String fallbackLocaleJSFile = null;
    String bundleName = null;
    boolean fallbacksPopulated = false;

    // root dir does not exist create it
    if (!rootBundleDir.getAbsoluteFile().exists()) {

      // The mkdirs result is ignored. A directory that cannot be created shows up later as an
      // IOException when the file is written.
      rootBundleDir.mkdirs();
    }

    // write the default JS properties file named <bundleName>.js.properties to
    // file in the <bundleName>.js file
    // e.g. ClientConstants.js.properties -> ClientConstants.js
    if (defaultJSPropsNameMatch.find()) {

      final File rootBundleFile = new File(rootBundleDir,
        defaultJSPropsNameMatch.group(1) + ".js"); //$NON-NLS-1$

      createJSONBundleAndWriteContents(rootBundleFile, properties);
    }

    // write the localized JS properties files named <bundleName>.js_<Locale>.
    // properties e.g. ClientConstants.js_en.properties or
    // ClientConstants.js_en_GB.properties
    // to file <bundleName>.js in corresponding locale folder e.g. en or en-gb
    Matcher localeJSPropsNameMatch = GenUtils.getLocaleJsPropsNameRegExp().matcher(
      propFilename);

    // if file is in the format <bundleName>.js_<Locale>.properties
    if (localeJSPropsNameMatch.find()) {

      bundleName = localeJSPropsNameMatch.group(1);
      String locale = localeJSPropsNameMatch.group(3);

      // en_GB becomes en-GB, and the folder below is lowercased, giving en-gb.
      if (locale.indexOf("_") != -1) { //$NON-NLS-1$

        // js folder format uses dash between language and country code
        // e.g. en-GB instead of en_GB or pt-BR instead of pt_BR
        locale = locale.replace("_", "-"); //$NON-NLS-1$ //$NON-NLS-2$
      }

      File localizedBundleDir = new File(rootBundleDir, locale.toLowerCase());
      localizedBundleDir.mkdir();

      File localisedBundleFile = new File(localizedBundleDir.getAbsolutePath(),
        bundleName + ".js"); //$NON-NLS-1$

      // for a country specific locale, also write the bundle to the
      // language-only folder when no file exists for that language alone,
      // e.g. nl_BE is also written to nl if there is no nl file.
      if (locale.indexOf("-") != -1) { //$NON-NLS-1$

        createJSONBundleAndWriteContents(localisedBundleFile, properties);

        // The language is taken as the first two characters. For example, pt-BR gives pt, and the
        // lookup key becomes <bundleName>.js_pt.properties.
        fallbackLocale = locale.substring(0, 2);
        fallbackLocaleJSFile = bundleName + ".js" //$NON-NLS-1$
          + "_" + fallbackLocale + ".properties"; //$NON-NLS-1$ //$NON-NLS-2$

        // if no corresponding {fallbackLocaleJSFile} - {_zh} exists
        if (null == mergedProperties.get(fallbackLocaleJSFile)) {

          final File fallbackLocalizedBundleDir = new File(rootBundleDir,
            fallbackLocale);
          fallbackLocalizedBundleDir.mkdir();

          localisedBundleFile = new File(
            fallbackLocalizedBundleDir.getAbsolutePath(), localeJSPropsNameMatch
              .group(1) + ".js"); //$NON-NLS-1$

          createJSONBundleAndWriteContents(localisedBundleFile, properties);
        }
        // a language-only locale takes the entries it lacks from the country
        // specific properties files of the same bundle
      } else {

        // The properties passed to populateFallbackLocaleProperties are this same object, so it is
        // filled in place and rewritten after each country file. When several country files define
        // a missing key, the first in sorted order wins, e.g. fr_BE before fr_LU.
        for (final Map.Entry<String, Properties> entry : mergedProperties
          .entrySet()) {

          localeJSPropsNameMatch = GenUtils.getLocaleJsPropsNameRegExp()
            .matcher(entry.getKey());

          // The locale has no underscore in this branch, so the prefix selects files of the same
          // bundle and language with a country part.
          if (entry.getKey().startsWith(bundleName + ".js_" + locale + "_") //$NON-NLS-1$ //$NON-NLS-2$
              && localeJSPropsNameMatch.find()) {

            if (localeJSPropsNameMatch.group(3).indexOf("_") != -1) { //$NON-NLS-1$

              createJSONBundleAndWriteContents(localisedBundleFile,
                populateFallbackLocaleProperties(properties, entry.getValue()));

              fallbacksPopulated = true;
            }
          }
        }

        // write the default content since no country specific file was found
        if (!fallbacksPopulated) {

          // No country file exists for this language, so the file is written unchanged.
          createJSONBundleAndWriteContents(localisedBundleFile, properties);
        }
      }
    }
  }

  /**
   * Populates the values from the full locale properties to a fallback locale
   * e.g ensure that the fields will be filled in for fr_LU for properties of
   * fr
   *
   * @param fallbackProps
   * The fallback locale properties to populate
   * @param fullLocaleProps
   * The properties that represent all possible properties
   *
   * @return The full properties set for this fallback locale
   */
  protected static Properties populateFallbackLocaleProperties(
    Properties fallbackProps, Properties fullLocaleProps) {

    // A null or empty fallback set is returned as is. Otherwise it is modified in place: existing
    // keys keep their values, and only absent keys are copied.
    if (fallbackProps != null && fullLocaleProps != null) {

      if (!fallbackProps.isEmpty()) {

        for (final Map.Entry<Object, Object> entry : fullLocaleProps.entrySet()) {
          final Object propKey = entry.getKey();

          if (!fallbackProps.containsKey(propKey)) {

            fallbackProps.put(propKey, fullLocaleProps.get(propKey));
          }
        }
      }
    }

    return fallbackProps;
  }

  private static Pattern getUnqualifiedPlaceholderRegExp() {

    // Needs at least one character beside %s. A value that is exactly %s does not match and is
    // left unchanged. '.' does not cross line breaks, so multi-line values never match here.
    return Pattern.compile(".*%s.+|.+%s.*"); //$NON-NLS-1$

  }

  private static Pattern getFullyQualifiedPlaceholderRegExp(String expression) {

    return Pattern.compile(expression);
  }

  private static Pattern getDefaultJsPropsNameRegExp() {

    return Pattern.compile("([\\w]+)\\.js\\.properties"); //$NON-NLS-1$

  }

  private void createJSONBundleAndWriteContents(File outputBundleFile,
    Properties properties) throws PageGenerationException {

    final String jsonBundleFileContent = getJSONBundleContent(properties);
    try {
      // Every I/O failure while writing is reported with the same code, -120400.
      outputBundleFile.createNewFile();
      GenUtils.writeFileContents(outputBundleFile, jsonBundleFileContent);

    } catch (IOException e) {

      throw new PageGenerationException(-120400, e);
    }
  }

  /**
   * Loads all of the named JavaScript properties files.
   *
   * @return Map of properties file names and corresponding content.
   *
   * @throws PageGenerationException
   * Error loading a property file
   */
  protected Map<String, Properties> loadMergedProperties()
    throws PageGenerationException {

    final List<String> propertyFileNames = getPotentialPropertiesFiles();

    // Sorted by file name, which fixes the processing order in generateAllJSONBundles.
    final Map<String, Properties> mergedProperties = new TreeMap<String, Properties>();

    Properties pageProperties = null;

    // Process the file names in reverse order; each name gets its own
    // properties object merged from all of its files.
    for (int i = propertyFileNames.size() - 1; i >= 0; i--) {

      // Files sharing one name load into one object. Properties.load overwrites keys, so a later
      // file in the list wins on duplicates. A name with an empty file list never reaches the map.
      pageProperties = new Properties();

      final String fileName = propertyFileNames.get(i);

      // Find the properties files with the corresponding name
      final List<File> propertiesList = propsFiles.get(fileName);

      // Use the file name for error messages, appended with comma-space
      if (this.fileNames.length() > 0) {

        // This field is never reset, so repeated calls keep appending names.
        this.fileNames += ", " + fileName; //$NON-NLS-1$

      } else {

        this.fileNames = fileName;
      }

      this.existingPropertiesFiles.add(fileName);

      // Iterate through the list of properties file and merge them
      for (final File propertiesFile : propertiesList) {

        // Use the properties classes load method to populate the properties
        // object.
        InputStream propsStream = null;
        try {

          propsStream = new Unicode2ASCIIInputStream(new InputStreamReader(
            new FileInputStream(propertiesFile), this.encoding));

          pageProperties.load(propsStream);

          // Put the merged properties object into the map of all of the
          // properties
          // files processed.
          mergedProperties.put(fileName, pageProperties);

        } catch (IOException e) {

          throw new PageGenerationException(-120400, e);

        } finally {
          try {
            if (propsStream != null) {
              propsStream.close();
            }
          } catch (IOException e) {

            throw new PageGenerationException(-120400, e);
          }

        }
      }
    }

    return mergedProperties;

  }

  /**
   * Example: {a=x, b=%1s} gives ({"a":"x","b":"${0}"}), and an empty set gives ({}). The comma
   * goes after every entry except the last, counted against size(). Entries follow the Properties
   * iteration order, not key order.
   */
  private String getJSONBundleContent(Properties properties) {

    String jsonBundleContents = ""; //$NON-NLS-1$
    int iteratorCount = 0;

    final int numProps = properties.size();

    jsonBundleContents = "({"; //$NON-NLS-1$

    final Set<Object> propKeys = properties.keySet();
    final Iterator<Object> propKeyIterator = propKeys.iterator();
    while (propKeyIterator.hasNext()) {

      final String propKey = (String) propKeyIterator.next();
      final String propValue = getFormattedPropValue(properties.getProperty(propKey));
      if (iteratorCount < numProps - 1) {

        jsonBundleContents = updateJSONBundleContent(propKey, propValue,
          jsonBundleContents) + ","; //$NON-NLS-1$

      } else {

        jsonBundleContents = updateJSONBundleContent(propKey, propValue,
          jsonBundleContents);
      }

      iteratorCount++;
    }

    jsonBundleContents = jsonBundleContents + "})"; //$NON-NLS-1$
    return jsonBundleContents;

  }

  private String updateJSONBundleContent(String propKey, String propValue,
    String currentContent) {

    // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
    // characters.
    return currentContent + JSONObject.quote(propKey) + ":" + JSONObject.quote(propValue); //$NON-NLS-1$
  }

  /**
   * Numbered placeholders take precedence. A value containing both forms keeps its %s untouched.
   */
  private String getFormattedPropValue(String propValue) {

    final boolean isUnqualifiedPlaceholder = getUnqualifiedPlaceholderRegExp().matcher(
      propValue).matches();

    final Matcher qualifiedPlaceholder = getFullyQualifiedPlaceholderRegExp(
      ".*%\\d+s.*").matcher(propValue); //$NON-NLS-1$

    final boolean isQualifiedPlaceholder = qualifiedPlaceholder.matches();

    final Matcher qualifiedPlaceholderSequence = getFullyQualifiedPlaceholderRegExp(
      "%\\d+s|'%\\d+s'").matcher(propValue); //$NON-NLS-1$

    int numMatches = 0;
    int plHolderIndex = 1;
    // protect it from unwanted modifications using a temp variable
    String formttdPropValue = propValue;

    // we make a single pass using the replace function for current place holder
    // and then expect it to find the next match under its cursor position on
    // the next iteration
    if (isQualifiedPlaceholder) {

      // find() walks the original value while replacements go into the copy. Since replace()
      // changes every occurrence of a number, repeating a placeholder is harmless.
      while (qualifiedPlaceholderSequence.find()) {

        // each placeholder maps to its own number, less one
        plHolderIndex = Integer.parseInt(qualifiedPlaceholderSequence.group().replaceAll("\\D", "")); //$NON-NLS-1$ //$NON-NLS-2$
        numMatches = plHolderIndex - 1;
        formttdPropValue = formttdPropValue.replace(
          "'%" + plHolderIndex + "s'", "${" + numMatches + "}");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        formttdPropValue = formttdPropValue.replace(
          "%" + plHolderIndex + "s", "${" + numMatches + "}"); //$NON-NLS-1$ //$NON-NLS-2$
      }

    } else if (isUnqualifiedPlaceholder) {
      // every unqualified place holder maps to the first argument
      formttdPropValue = formttdPropValue.replace("%s", "${0}");//$NON-NLS-1$

    }

    return formttdPropValue;
  }

  /**
   * Returns only the last line read, or null for an empty file. The reader is closed even if
   * reading fails.
   */
  protected String getBundleFileContent(File bundleFile, String encoding)
    throws UnsupportedEncodingException, FileNotFoundException, IOException {

    BufferedReader input = null;
    String output = null;
    input = new BufferedReader(new InputStreamReader(new FileInputStream(
      bundleFile), encoding));

    try {
      String line;
      while ((line = input.readLine()) != null) {

        output = line;
      }
    } finally {
      input.close();
    }
    return output;
  }
}
