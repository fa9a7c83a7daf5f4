package norvora.omega3.css.processor;

import norvora.util.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.io.IOUtils;
import org.apache.commons.text.TextStringBuilder;

/**
 * This class contains utility methods that return the different CSS Property
 * files used for CSS substitutions. These properties files include both
 * definitions of CSS Variables and values that have been used in built-in
 * widgets. This class also contains methods that carry out the substitution of
 * CSS variables with values.
 *
 */
public final class CssVariablesUtils {

  public static final String CSS_VARIABLE_PREFIX = "$";

  private static final String CSS_INFRASTRUCTURE_VARIABLES = "/css/css-variables.properties";

  private static final String CSS_CUSTOM_VARS = "custom-css.properties";

  private static final String CSS_INFRASTRUCTURE_EXTERNAL_VARIABLES = "/css/external-infrastructure-css.properties";

  private static final String CSS_INFRASTRUCTURE_INTERNAL_VARIABLES = "/css/internal-infrastructure-css.properties";

  private static final String INFRASTRUCTURE_KEY = "infrastructure_";

  //Stores the infrastructure css properties.
  private static Properties featuresInfraVars;

  //Stores the infrastructure and feature css properties.
  private static Properties infraVarsDefined;

  /**
   * Relative to the client dir. Holds the location of the custom properties file so that
   * getCustomCssFile can find it later.
   */
  private static String pathToLogCustomVarsFile = "build" + File.separator + "css" + File.separator + "customVariablesPath.txt";

  /**
   * Private constructor to prevent instantiation.
   */
  private CssVariablesUtils() {
  }

  /**
   * Set the path to the custom code as a text file.
   *
   * @param clientDir
   *          - client dir.
   * @param customPath
   *          - custom path directory.
   */
  public static void setCustomCssFile(File clientDir, String customPath) throws IOException {
    File customVars = new File(customPath, CSS_CUSTOM_VARS);
    File fileToLogCustomVarsFile = new File(clientDir, pathToLogCustomVarsFile);
    // When no custom file exists, nothing is written and any record left from an earlier call
    // stays as it is.
    if (customVars.exists()) {
      fileToLogCustomVarsFile.getParentFile().mkdirs();
      fileToLogCustomVarsFile.createNewFile();
      try (OutputStream output = new FileOutputStream(fileToLogCustomVarsFile)) {
        IOUtils.write(customVars.toString(), output);
      }
    }
  }

  /**
   * Get the custom css properties file for this application.
   *
   * @param clientDir
   *          - client dir.
   * @return the custom css properties file file holding the properties.
   */
  public static File getCustomCssFile(File clientDir) throws IOException {
    File fileToLogCustomVarsFile = new File(clientDir, pathToLogCustomVarsFile);
    File customVars = null;
    if (fileToLogCustomVarsFile.exists()) {
      String contents = FileUtils.getFileContents(fileToLogCustomVarsFile.getAbsolutePath());
      // The whole file content is taken as the path. If there is no record, null is returned.
      customVars = new File(contents);
    }
    return customVars;
  }

  /**
   * Converts the .properties config file to object of type Properties.
   *
   * @param file
   *          path string.
   * @return object of type Properties containing the file data
   * @throws IOException
   */
  private static Properties convertFileToProps(String file) throws IOException {
    // load the properties file
    Properties variablesProperties = new Properties();
    try (InputStream input = CssVariablesUtils.class.getResourceAsStream(file)) {
      // A missing classpath resource gives an empty Properties object, not an error.
      if (input != null) {
        variablesProperties.load(input);
      }
    }
    return variablesProperties;
  }

  /**
   * This will return the CSS properties which can be used to substitute the CSS
   * variables defined in the classpath.
   */
  private static Properties getSubstitutedInfraCssVariables(File customVars, Properties customizedInfraVars) throws IOException {
    // Must be a ByteArrayOutputStream, because getSubstitutedProps reads the text back through
    // toString.
    OutputStream outputStream = new ByteArrayOutputStream();
    try (InputStream inputStream = CssVariablesUtils.class.getResourceAsStream(CSS_INFRASTRUCTURE_VARIABLES)) {
      IOUtils.copy(inputStream, outputStream);
    }

    // The raw text is substituted before it is parsed, so values in css-variables.properties can
    // refer to $variables.
    return getSubstitutedProps(outputStream, customizedInfraVars);
  }

  /**
   * This will return the keys of infrastructure properties.
   *
   * @return list of infrastructure properties.
   */
  private static Properties getInfraCustomCssVariables(File file) throws IOException {
    return getCustomCssVariables(file, true);
  }

  /**
   * Get only the component css properties as a Properties object.
   *
   * @param file
   *          - file holding properties
   * @param getInfraProps
   *          - indicates if we are getting infrastructure values only
   * @return Properties object with application properties
   */
  private static Properties getCustomCssVariables(File file, boolean getInfraProps) throws IOException {

    Properties filteredProps = new Properties();
    Properties props = getInfraCssVariableDefinitions(false);
    // The custom file is loaded over the infrastructure definitions, so its values replace those
    // with the same key.
    props = getAppComponentCssVariables(props, file);

    if (getInfraProps) {
      // First iterate over properties. this is to get the required infrastructure field only.
      // This code will check whether key is infrastructure key or not. It does this by checking
      // whether key starts with infrastructure_ or not.
      Enumeration e = props.propertyNames();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        if (key.startsWith(INFRASTRUCTURE_KEY)) {
          filteredProps.put(key, props.get(key));
        }
      }
    }
    else {
      filteredProps = props;
    }

    return filteredProps;
  }

  /**
   * Get the list of all component properties from the infrastructure and
   * feature code.
   *
   * @param clientDir
   *          - client dir.
   * @param componentPaths
   *          - paths to components.
   * @return Properties object with application properties
   */
  public static Properties getAllApplicationCssVariables(File clientDir, List<String> componentPaths) throws IOException {

    Properties allComponentCSSProps = new Properties();
    // Set the path to custom css
    setCustomCssFile(clientDir, componentPaths.get(componentPaths.size() - 1));

    // Get the feature css
    for (int i = 0; i < componentPaths.size(); i++) {

      String componentPath = componentPaths.get(i);
      // For "a/b/widgets" the name is "widgets" and the file read is widgets-css.properties. A
      // path without File.separator is used whole.
      String componentName = componentPath.substring(componentPath.lastIndexOf(File.separator) + 1, componentPath.length());

      File componentCSSVars = new File(componentPaths.get(i), (componentName + "-css.properties"));

      if (componentCSSVars.exists()) {
        allComponentCSSProps = getAppComponentCssVariables(allComponentCSSProps, componentCSSVars);
      }

    }
    // Get infrastructure css
    allComponentCSSProps.putAll(getInfraCssVariableDefinitions(false));

    // Loaded last so that custom values win over all others. A null file is ignored.
    allComponentCSSProps = getAppComponentCssVariables(allComponentCSSProps, getCustomCssFile(clientDir));

    return allComponentCSSProps;
  }

  /**
   * Get the feature css properties as a Properties object.
   *
   * @param existingProps
   *          Properties object in which we will add the component css properties
   *          to.
   * @param file
   *          - file holding properties
   * @return Properties object with feature properties
   */
  private static Properties getAppComponentCssVariables(Properties existingProps, File file) throws IOException {

    // A non-null existingProps is modified in place and returned.
    Properties props = existingProps != null ? existingProps : new Properties();

    if (file != null && file.exists()) {
      // The default charset is used here, not the ISO-8859-1 that Properties.load(InputStream)
      // assumes.
      try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), Charset.defaultCharset())) {
        props.load(reader);
      }
    }

    return props;
  }

  /**
   * This will return the keys of infrastructure properties.
   *
   * @param customVars
   *          path to the customCSS file
   * @return list of infrastructure properties.
   */
  public static Properties getFeaturesInfraCssVariables(File customVars) throws IOException {

    // Return immediately if already found
    if (featuresInfraVars != null) {
      // The result is cached in a static field, so later calls ignore their customVars argument.
      return featuresInfraVars;
    }
    featuresInfraVars = ((customVars != null) && customVars.exists()) ? getInfraCustomCssVariables(customVars) : getInfraCssVariableDefinitions(false);

    // Add the infrastructure properties
    featuresInfraVars.putAll(getSubstitutedInfraCssVariables(customVars, featuresInfraVars));

    return featuresInfraVars;
  }

  /**
   * Get the css infrastructure properties as a Properties object.
   *
   * @param getExternalOnly
   *          - filter for external (framework) css properties.
   * @return list of css properties.
   */
  private static Properties getInfraCssVariableDefinitions(boolean getExternalOnly) throws IOException {

    // load the css properties and return them
    Properties infraCSSProp = new Properties();

    // Get the internal (fw) props if required
    if (!getExternalOnly) {
      infraCSSProp = convertFileToProps(CSS_INFRASTRUCTURE_INTERNAL_VARIABLES);
    }
    // Add external css variables
    infraCSSProp.putAll(convertFileToProps(CSS_INFRASTRUCTURE_EXTERNAL_VARIABLES));

    return infraCSSProp;
  }

  /**
   *
   * This will return the CSS properties which can be used to substitute the CSS
   * variables defined in the classpath.
   *
   * @param outputCssStream
   *          the css file to process
   *
   * @return substituted prop
   */
  private static Properties getSubstitutedProps(OutputStream outputCssStream, Properties variables) throws IOException {
    Properties subsProps = new Properties();
    // The default charset is used to decode the bytes.
    TextStringBuilder content = new TextStringBuilder(outputCssStream.toString());

    //process all css variables beginning with $
    if ((variables != null) && (variables.size() > 0)) {
      // in reverse order, so that a name comes before the longer names it begins
      Iterator<String> e = new TreeSet<String>(variables.stringPropertyNames()).descendingIterator();

      while (e.hasNext()) {
        String key = e.next();
        content.replaceAll(CSS_VARIABLE_PREFIX + key, variables.getProperty(key).trim());
      }
      // With no variables, the result is empty rather than the unsubstituted text.
      subsProps.load(new StringReader(content.toString()));
    }

    return subsProps;
  }
}
