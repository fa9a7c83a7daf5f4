package norvora.omega3.anttasks;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;
import norvora.common.util.xml.dom.input.SAXBuilder;
import norvora.util.resources.XMLParserCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that finds the client-archive whose name matches appName, ignoring case, and writes
 * app.name, app.component.order, app.components.to.copy and app.context.root as a UTF-8 properties
 * file.
 */
public class ParseDeploymentPackaging extends Task {

  private static final String EMPTY_STRING = "";

  private static final String SINGLE_SPACE = " ";

  private static final String LIST_DELIMITER = ",";

  private File outFile;

  private String appName;

  private File deploymentConfig;

  private String locales;

  @Override
  public void execute() throws BuildException {
    validateAttributes();

    boolean foundAppInd = false;

    Document document = parseDeploymentConfigFile();
    Element root = document.getRootElement();

    // looping through all of the <client-archive> elements
    List<Element> earList = root.getChildren();
    // Only the first matching element is used; the break keeps later entries with the same name
    // from overwriting the file.
    for (Element ear : earList) {

      // Skip any unmatched elements.
      if (!appName.equalsIgnoreCase(ear.getAttributeValue("name")))
        continue;

      // Create the output string buffer
      StringBuffer outputFileContents = new StringBuffer();

      outputFileContents.append("app.name=")
          .append(ear.getAttributeValue("name")).append("\n");

      // Get the components
      Element components = ear.getChild("components");
      // A missing components element is not written as "null": generateComponentList fails the
      // build before any file is written.
      String componentList = components != null ? components.getText() : null;
      outputFileContents.append("app.component.order=")
          .append(componentList).append("\n");
      outputFileContents
          .append("app.components.to.copy=")
          .append(
              generateComponentList(componentList,
                  locales)).append("\n");

      // Get the contextroot
      Element contextroot = ear.getChild("context-root");
      // Checked after the components, so a missing components element is reported first.
      if (contextroot == null) {
        throw new BuildException(
            "There must be a context-root specified in deployment_packaging.xml");
      }
      outputFileContents.append("app.context.root=")
          .append(contextroot.getText()).append("\n");

      // Write output
      writeFile(outputFileContents, outFile);

      // Found the application. Record it an exit loop.
      foundAppInd = true;

      // Break out of the loop
      break;
    }

    if (!foundAppInd) {
      throw new BuildException("An application with the name '" + appName
          + "' doesn't exist in '" + deploymentConfig.getAbsolutePath() + "'.");
    }
  }

  /**
   * Concatenate common client code with locale strings.
   * 
   * @param components
   *          A comma separated list of the components.
   * @param locales
   *          A comma separated list of the locales.
   * 
   * @return A comma separated list of the components appended with their
   *         locales.
   */
  private static String generateComponentList(String components, String locales) {
    // Check arguments
    if (components == null) {
      throw new BuildException(
          "There must be components specified in deployment_packaging.xml");
    } else if (locales == null) {
      throw new BuildException("The locales attribute must be set.");
    }

    // Split both variables
    components = components.replace(SINGLE_SPACE, EMPTY_STRING);
    locales = locales.replace(SINGLE_SPACE, EMPTY_STRING);

    String[] componentsArray = components.split(LIST_DELIMITER);
    String[] localesArray = locales.split(LIST_DELIMITER);

    StringBuilder result = new StringBuilder();

    // Example: components "a, b" and locales "en,fr" give "a,a_en,a_fr,b,b_en,b_fr,". The result
    // always ends with a comma, and only plain spaces are removed.
    for (String component : componentsArray) {
      result.append(component);

      for (String locale : localesArray) {
        result.append(LIST_DELIMITER + component + "_" + locale);
      }
      result.append(LIST_DELIMITER);
    }

    return result.toString();
  }

  private void writeFile(StringBuffer contents, File file) {

    String encoding = "UTF-8";
    // An existing output file is truncated and replaced.
    try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
      OutputStreamWriter outputStreamWriter =
          new OutputStreamWriter(fileOutputStream,
              encoding);
      outputStreamWriter.write(contents.toString());
      outputStreamWriter.flush();
      outputStreamWriter.close();

    } catch (FileNotFoundException e) {
      throw new BuildException(e);
    } catch (UnsupportedEncodingException e) {
      throw new BuildException(e);
    } catch (IOException e) {
      throw new BuildException(e);
    }

  }

  private Document parseDeploymentConfigFile() {

    try {
      // Parse the deployment configuration with all DTDs disallowed.
      SAXBuilder builder = XMLParserCache.getSAXBuilderDisallowAllDTD();

      return builder.build(deploymentConfig);

    } catch (DOMException e) {
      throw new BuildException(e);
    }

  }

  /**
   * Validate the attributes passed from ant.
   * 
   */
  private void validateAttributes() {
    // Checked in this order; only the first missing attribute is reported.
    if (outFile == null) {
      throw new BuildException("The outFile attribute must be set.");
    } else if (deploymentConfig == null) {
      throw new BuildException("The deploymentConfig attribute must be set.");
    } else if (appName == null || appName.trim().equals("")) {
      throw new BuildException("The appName attribute must be set.");
    } else if (locales == null) {
      throw new BuildException("The locales attribute must be set.");
    }
  }

  /**
   * @param outFile
   *          the outFile to set
   */
  public void setOutFile(File outFile) {
    this.outFile = outFile;
  }

  /**
   * @param appName
   *          the appName to set
   */
  public void setAppName(String appName) {
    this.appName = appName;
  }

  /**
   * @param deploymentConfig
   *          the deploymentConfig to set
   */
  public void setDeploymentConfig(File deploymentConfig) {
    this.deploymentConfig = deploymentConfig;
  }

  /**
   * @param locales
   *          A comma separated list of locales.
   */
  public void setLocales(String locales) {
    this.locales = locales;
  }

}
