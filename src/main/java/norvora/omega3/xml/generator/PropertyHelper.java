package norvora.omega3.xml.generator;

import norvora.omega3.onlinehelp.OnlineHelpMetadataHelper;
import norvora.util.client.message.OnlineHelpInterimMetadata;
import norvora.util.common.util.Unicode2ASCIIInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Class to provide property search capabilities for a specified file and
 * Locale list.
 */
public class PropertyHelper implements GeneratorConstants {

  /** The List of files currently being processed. */
  private final List<String> sourceFiles;

  /** The Properties objects currently being processed. */
  private Map<Locale, Properties> propertiesByLocale;

  /** The file name on disk that was found and loaded. */
  private final List<String> propertiesFileNameOnDisk = new ArrayList<>();

  /** The property file or files used - separated by ","s */
  private String fileNames = "";

  /** The list of Locales to use. */
  private final List<Locale> localeList;

  /** The encoding scheme to use. */
  private final String encoding;

  /**
   * Flag indicating screen preview mode, in which property values are
   * returned instead of EL expressions.
   */
  private final boolean screenPreviewMode;

  /** The default Locale to use. */
  private final Locale defaultLocale;

  /** The default Locale Fallback */
  private final List<Locale> defaultLocaleFallback;

  /** The list of property files */
  private final Map<String, List<File>> propsFiles;

  /** Online help meta data helper */
  private final OnlineHelpMetadataHelper onlineHelpMetadataHelper =
    new OnlineHelpMetadataHelper();

  /**
   * Constructor for PropertyHelper object
   *
   * @param sourceFiles
   *          List of source files to process
   * @param localeList
   *          list of Locales to search for properties
   * @param encoding
   *          the encoding type of the resource file
   * @param propsFiles
   *          list of existing property files
   * @param screenPreviewMode
   *          the screen preview mode flag
   */
  public PropertyHelper(final List<String> sourceFiles,
    final List<Locale> localeList, final String encoding,
    final Map<String, List<File>> propsFiles,
    final boolean screenPreviewMode) {

    this.sourceFiles = sourceFiles;

    // The default locale and its candidate fallback locales.
    this.defaultLocale = localeList.get(0);
    this.defaultLocaleFallback = addAllCandidateLocales(
      localeList.subList(0, 1));

    // Localelist containing all candidate locales for all passed in locales
    this.localeList = addAllCandidateLocales(localeList);

    this.encoding = encoding;
    this.propsFiles = propsFiles;
    this.screenPreviewMode = screenPreviewMode;
  }

  // ___________________________________________________________________________
  // Convenience methods to provide using/operating on locales

  /**
   * Add all candidate locales to the list of locales for which we will
   * store properties.
   *
   * @param locales
   *          the list of locales which we will add to
   * @return the new list with all candidate locales added
   */
  public List<Locale> addAllCandidateLocales(final List<Locale> locales) {

    List<Locale> candidateLocaleList = new ArrayList<>();
    ResourceBundle.Control rbControl = ResourceBundle.Control
      .getControl(ResourceBundle.Control.FORMAT_PROPERTIES);

    // For each candidate locale, append it to the locale list if
    // it is not already present.
    for (Locale locale : locales) {
      List<Locale> candidateLocales = rbControl.getCandidateLocales("",
        locale); // Note the first value ("" in this case) is not used.

      for (Locale candidateLocale : candidateLocales) {

        if (!candidateLocaleList.contains(candidateLocale)) {
          candidateLocaleList.add(candidateLocale);
        }
      }
    }
    return candidateLocaleList;
  }

  /**
   * Returns the name of the UIM file without the pathname and the
   * extension.
   *
   * @param uimFileName The name of the UIM file with the pathname and
   * extension
   * @return The bare name of the UIM file
   */
  private String getUIMFileName(final String uimFileName) {

    int pos;
    String r = uimFileName;

    pos = r.lastIndexOf(java.io.File.separator);
    if (pos > -1)
      r = r.substring(pos + 1, uimFileName.length());

    pos = r.lastIndexOf('.');
    if (pos > -1)
      r = r.substring(0, pos);

    return r;
  }

  /**
   * Return the properies by locale.
   *
   * @return The properties by locale
   * @throws PageGenerationException
   */
  public Map<Locale, Properties> getPropertiesByLocale()
    throws PageGenerationException {

    if (this.propertiesByLocale == null) {

      // Initialize the temporary properties by locale map.
      Map<Locale, Properties> tmpPropertiesByLocale = new HashMap<>();

      // ..the loaded properties for the current locale.
      Properties pageProperties = null;

      // Iterate through the list of locales. Locales without any
      // properties file are skipped.
      for (Locale locale : this.localeList) {

        // Flag to determine if any properties files were actually loaded.
        boolean propertiesFoundForLocale = false;

        // Create the Properties object that will store the properties
        // for the metadata files found for this locale.
        pageProperties = new Properties();

        // Filename suffix e.g. "" (for root locale) and "_<locale>" for other
        // locales.
        String fileSuffix = "_";

        if (Locale.ROOT.equals(locale)) {
          fileSuffix = "";
        }

        // Iterate through each source file, from last to first.
        for (int i = this.sourceFiles.size() - 1; i >= 0; i--) {

          // Get properties file name (without path, without ext)
          String fileNameNoExt = GenUtils
            .getFileNameNoExt(this.sourceFiles.get(i));

          // The properties filename in the format
          // <FILENAME>_<locale>.properties, or <FILENAME>.properties for
          // the root locale.
          String propFileName = fileNameNoExt + fileSuffix + locale
            + ".properties";

          // Get the properties file
          List<File> propertiesFileList = this.propsFiles.get(propFileName);

          if (propertiesFileList != null) {

            // Keep track of the properties file name(s) that were actually
            // found and loaded.
            if (fileNames.length() > 0) {
              fileNames = this.fileNames + ", " + propFileName;
            } else {
              fileNames = propFileName;
            }

            this.propertiesFileNameOnDisk.add(propFileName);

            // Load every file with this name; later files override keys
            // already loaded.
            for (File propertiesFile : propertiesFileList) {

              InputStream propsStream = null;

              // Load the properties file for each locale we find it
              // under
              try {

                propsStream = new Unicode2ASCIIInputStream(
                  new InputStreamReader(
                    new FileInputStream(propertiesFile), this.encoding));

                pageProperties.load(propsStream);

                // If we reach this point then we have successfully
                // loaded at least one properties file.
                propertiesFoundForLocale = true;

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
        }

        // Add the loaded properties to the map if and only if they were found
        if (propertiesFoundForLocale) {
          tmpPropertiesByLocale.put(locale, pageProperties);
        }
      }

      // Cache the loaded map.
      this.propertiesByLocale = tmpPropertiesByLocale;
    }

    return this.propertiesByLocale;
  }

  /**
   * Get page property using Expression Language.
   *
   * @param name
   *          property name
   * @param fileName
   *          property file name
   * @param line
   *          position in file
   * @return value as EL string
   * @throws PageGenerationException
   */
  public String getPagePropertyEL(final String name, final String fileName,
    final String line) throws PageGenerationException {

    String s = null;

    // Convenience parameter check.
    if (name == null) {
      return null;
    }

    if (this.getPropertiesByLocale() == null) {

      // No properties are available at all.
      throw new PageGenerationException(-120406,
        new String[] {name, fileName, line});
    }

    Map<Locale, Properties> propertiesByLocale = this
      .getPropertiesByLocale();

    String propertyValueFound = null;

    if (!isScreenPreviewMode()) {
      // For the property name provided, we iterate over the properties
      // of all loaded locales and stop at the first value found.
      for (Properties properties : propertiesByLocale.values()) {

        // Perform the property lookup.
        propertyValueFound = properties.getProperty(name);

        // If we have found it we do not need to look at other locales.
        if (propertyValueFound != null) {
          break;
        }
      }

    } else {

      // In screenPreviewMode we only search the default locale and
      // its fallback locales.

      Properties propertiesForDefaultLocale =
        propertiesByLocale.get(this.defaultLocale);

      // Perform the property lookup - this is just for the default
      // locale.
      propertyValueFound = findPropertyForDefaultLocaleOnly(name);
    }

    // The check for root properties. If root properties
    // exist for deprecated field names, then report
    // a deprecation warning.
    Properties rootProperties = propertiesByLocale.get(Locale.ROOT);
    String deprecationMsg = rootProperties == null ? null
      : rootProperties.getProperty(name + ".deprecated");

    if (deprecationMsg != null) {
      DependencyCache.addDeprecatedProperty(name, fileName, line,
        deprecationMsg, this.sourceFiles.get(0));
    }

    // If the property is not found, it is always an error.
    if (propertyValueFound == null) {
      // Report the error along with the file name and position, and the
      // properties files that were searched.
      throw new PageGenerationException(-120407,
        new String[] {name, fileName, line, this.fileNames});
    }

    if (isScreenPreviewMode()) {
      // Return the property value when screenPreviewMode.
      s = propertyValueFound;
    } else {
      // make Expression Language out of the property
      // Example: ${cing:esc(o3_pb,"SharedText.Apply")}
      s = "${cing:esc(o3_pb,\"" + name + "\")}";
    }

    return s;
  }

  /**
   * For a given property name, iterate over the default locale and its
   * fallback locales to find a matching entry, and return the resulting
   * value, or null if no matching property value is found.
   *
   * @param name
   *          is the property value to search for.
   *
   * @return is the property value for the default locale, or
   * null if no matching property was found.
   * @throws PageGenerationException
   */
  private String findPropertyForDefaultLocaleOnly(final String name)
    throws PageGenerationException {

    String propertyValueFound = null;
    Map<Locale, Properties> propsByLocale = getPropertiesByLocale();

    if (propsByLocale != null) {
      Properties props;

      for (Locale locale : defaultLocaleFallback) {
        props = propsByLocale.get(locale);

        if (props != null) {
          propertyValueFound = props.getProperty(name);

          if (propertyValueFound != null) {
            break;
          }
        }
      }
    }

    return propertyValueFound;
  }

  /**
   * Returns whether the current screenPreviewMode is set.
   *
   * @return True if the screenPreviewMode is set, false otherwise
   */

  private boolean isScreenPreviewMode() {

    return screenPreviewMode;
  }

  /**
   * Return the names of the properties files used
   *
   * @return The names of the properties files
   */
  public List<String> getPropertiesFiles() {
    return this.propertiesFileNameOnDisk;
  }

  @Override
  public String toString() {

    return "Source Files: " + this.sourceFiles + "\n"
      + "Default Locale: " + this.defaultLocale + "\n"
      + "Locale List: " + this.localeList + "\n"
      + "Encoding: " + this.encoding + "\n"
      + "Screen Preview Mode: " + isScreenPreviewMode() + "\n"
      + "Existing Files (if loaded): " + this.fileNames + "\n"
      + "All Properties Files: " + this.propsFiles;
  }

  /**
   * Returns the onlineHelpMetadataHelper
   *
   * @return the onlineHelpMetadataHelper
   */
  public OnlineHelpMetadataHelper getOnlineHelpMetadataHelper() {

    return onlineHelpMetadataHelper;
  }

  /**
   * Return the help interim metadata.
   *
   * @return help interim metadata.
   */
  public OnlineHelpInterimMetadata getHelpInterimMetadata() {

    return onlineHelpMetadataHelper.getHelpInterimMetadata();
  }
}
