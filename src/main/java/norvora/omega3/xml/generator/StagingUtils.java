package norvora.omega3.xml.generator;

import norvora.util.common.ClientDefaultProperties;
import norvora.util.common.uim.exception.PageTransformationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * A convenience class containing a collection of
 * utility methods used by the staging process.
 *
 */
public final class StagingUtils{

/**
 * Standard properties file extension
 */
private static final String PROPERTIES_EXT = ".properties";

/**
 * Singleton instantiation pattern
 */
private static StagingUtils singleton;

/**
 * The whole file name must match one of the alternatives, since matches() is used below.
 */
private static final String PROPS_REGEX = ClientDefaultProperties.propertiesRegExp("Image") + "|"+ ClientDefaultProperties.propertiesRegExp("GeneratedImagesText") + "|(NorvoraLinks\\.properties)|(Constants\\.properties)";

/**
 * At least one character must precede "-config": "norvora-config.xml" matches, while "-config.xml"
 * does not.
 */
private static final String CONFIG_REGEX = ".+-config.xml";

/**
 * Ant's default exclusion patterns, normalised to the platform file
 * separator. Files matching these are excluded from the staged directory.
 */
private String[] exclusions;

/**
 * norvora-config.xml pattern.
 */
private Pattern norvoraConfig;

/**
 * properties pattern.
 */
private Pattern propsPattern;

/**
 * widget properties pattern.
 */
private Pattern widgetspropsPattern;

/**
 * default widget properties pattern.
 */
private Pattern defaultWidgetspropsPattern;

private StagingUtils() {

}

/**
 * Returns the shared instance of the staging utilities class,
 * refreshing its exclusion list.
 *
 * @return utils
 */
public static synchronized StagingUtils getInstance() {
    // The exclusions are reloaded on every call, so the instance always uses the current default
    // excludes. The patterns are compiled lazily and then cached.
    if (singleton == null) {
        singleton = new StagingUtils();
    }
    singleton.updateExclusions();
    return singleton;

}

/**
 * Checks if the passed file is a configuration file ending in -config.xml.
 *
 * @param filename - the filename
 * @return true - otherwise false
 */

public boolean norvoraConfigMatch(String filename) {
    if (norvoraConfig == null) {
        norvoraConfig = Pattern.compile(CONFIG_REGEX);
    }
    return norvoraConfig.matcher(filename).matches();

}

/**
 * Checks if the passed file is a properties file.
 *
 * @param filename - the filename
 * @return true - if the file is a properties file otherwise false.
 */
public boolean propertiesMatch(String filename) {
    if (propsPattern == null) {
        propsPattern = Pattern.compile(PROPS_REGEX);
    }
    return propsPattern.matcher(filename).matches();

}


/**
 * Checks if the passed file is a messages file containing messages
 * used in custom javascript files.
 *
 * e.g. for a javascript file called "CustomValidation.js" a matching
 * messages file is "CustomValidation.js_en.properties".
 *
 * @param filename - the filename
 * @return true if the file is a messages file otherwise false.
 */
public boolean javascriptPropertiesMatch(String filename) {
    // The locale suffix is empty, language, or language_COUNTRY. For example,
    // "CustomValidation.js.properties" and "CustomValidation.js_en_US.properties" match, but
    // "CustomValidation.js_EN.properties" does not.
    Pattern javascriptPropFile= Pattern.compile("([\\w]+)\\.js(|_[a-z]{2}|_[a-z]{2}_[A-Z]{2})\\.properties");
    return javascriptPropFile.matcher(filename).matches();

}

/**
 * Checks if the passed file is a widget properties file.
 *
 * @param filename - the filename
 * @return true - if the file is a widget properties file otherwise false.
 */
public boolean widgetsPropertiesMatch(String filename) {

    if (widgetspropsPattern == null) {
    widgetspropsPattern = Pattern.compile(ClientDefaultProperties.getPropsWidgetsRegex());
    }
    return widgetspropsPattern.matcher(filename).matches();

}


/**
 * Checks if the passed file is a default-widgets properties file.
 *
 * @param filename - the filename
 * @return true - if the file is a default-widgets properties file otherwise false.
 */
public boolean defaultWidgetsPropsMatch(String filename) {

    if (defaultWidgetspropsPattern == null) {
    defaultWidgetspropsPattern = Pattern.compile(ClientDefaultProperties.getPropsDefaultWidgetsRegex());
    }
    return defaultWidgetspropsPattern.matcher(filename).matches();

}

/**
 * Returns true if the file should be excluded from the staged directory.
 *
 * @param fileName
 * The file name to determine exclusion for.
 * @return
 * True if the file is to be excluded.
 */
public boolean isFileExcluded(String fileName) {
    // Both separators are mapped to the platform one to agree with the exclusions normalised in
    // updateExclusions. exclusions is set only through getInstance.
    String normalizedName = fileName.replace('/', File.separatorChar).
        replace('\\', File.separatorChar);
    for (int i = 0; i < exclusions.length; i++) {
        // Matching ignores case.
        if (SelectorUtils.matchPath(exclusions[i], normalizedName, false)) {
            return true;
        }
    }

    return false;
}

/**
 * Validates the file references in custom CSS files. In particular, it checks url(...) CSS property values
 * containing filesystem paths for any that are not present. Error messages are collected and a
 * BuildException is thrown at the end showing all validation errors across
 * all files included.
 *
 * @param customCSSFiles A list of files to check.
 * @param cssFolder The root folder containing the CSS files.
 */
public static void validateCSSImageReference(List<File> customCSSFiles, File cssFolder) {

    Pattern regexp = Pattern.compile("url\\(([^)]*)\\)");
    Matcher matcher = regexp.matcher("");
    StringBuffer validationMessages = new StringBuffer();
    String lineTermination = System.getProperty("line.separator");

    for (File file : customCSSFiles) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()))) {

            String line = reader.readLine();
            while (line != null) {

                // One matcher is reused per line, so a url( ... ) reference split across lines is
                // not found.
                matcher.reset(line);
                while (matcher.find()) {
                    String url = matcher.group(1);
                    // Matching surrounding quotes are stripped, for example url("img/a.png") gives
                    // img/a.png. Mismatched quotes are kept.
                    if (url.length() > 1 && ((url.charAt(0) == '"' && url.charAt(url.length() -1 ) == '"') ||
                            (url.charAt(0) == '\'' && url.charAt(url.length() -1) == '\'')))
                    {
                        url = url.substring(1 , url.length() -1);
                    }

                    // The leading slash still resolves under cssFolder, so "/img/a.png" and
                    // "img/a.png" both give cssFolder/img/a.png.
                    File cssImgFile =  new File(cssFolder, "/" + url);

                    // A directory is reported the same way as a missing file.
                    if (!cssImgFile.exists() || (cssImgFile.exists() && cssImgFile.isDirectory())) {
                          validationMessages.append(new PageTransformationException
                              (-120526, new String[] {url, file.toString()}).getLocalizedMessage()).append(lineTermination);
                    }
                }
                line = reader.readLine();
            }

        } catch (FileNotFoundException e) {
            // A read failure aborts at once, and messages gathered so far are dropped.
            throw new BuildException(e.getMessage(), e);
        } catch (IOException e) {
            throw new BuildException(e.getMessage(), e);
        }
    }

    // If there are validation error messages, show them in a BuildException.
    if (!"".equals(validationMessages.toString())) {
        throw new BuildException(validationMessages.toString());
    }
}

/**
 * Adds/checks application-config.cdsl files to a list of files to be copied during staging.
 *
 * @param cdslConfigFiles
 *            list.
 *
 * @param cdslFile
 *            The cdsl file
 *
 *
 *@return the cdsl list
 * @throws BuildException If incorrect files are processed
 */
public static List<File> addCDSLConfigFile(
        List<File> cdslConfigFiles, File cdslFile) {

    List<File> updatedCDSLConfigFiles = cdslConfigFiles;
    // the parent of the file's folder must be the components folder.
    File componentsFile =  new File(cdslFile.getParent()).getParentFile();

    // The grandparent folder must be a directory whose path ends in "components", for example
    // components/core/application-config.cdsl. The passed list is modified and returned as the
    // same object.
    if (componentsFile.isDirectory()
         && componentsFile.toString().endsWith("components")) {

        updatedCDSLConfigFiles.add(cdslFile);
        return updatedCDSLConfigFiles;
    } else {
        PageGenerationException ex = new PageGenerationException(-120401,
                                            cdslFile.getAbsolutePath());
        throw new BuildException(ex);
    }
}

private void updateExclusions() {

    // The separators are normalised so these patterns compare directly with the names built in
    // isFileExcluded.
    exclusions = DirectoryScanner.getDefaultExcludes();
    for (int i = 0; i < exclusions.length; i++) {
        exclusions[i] = exclusions[i].replace('/', File.separatorChar).
        replace('\\', File.separatorChar);
    }
}
}
