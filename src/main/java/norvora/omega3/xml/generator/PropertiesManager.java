package norvora.omega3.xml.generator;

import norvora.util.common.util.xml.XMLEscaper;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PropertiesManager {
  
  /** Names of the resource bundles for images and constants */
  private static final String IMAGES_BUNDLE_NAME = "Image";
  private static final String CONSTANTS_BUNDLE_NAME = "Constants";
  
  /** Resource bundle for images */
  private ResourceBundle resImage;
  
  /** Resource bundle for constants */
  private ResourceBundle resConstants;

  /**
   * Loads the image constants resource bundle if it is present on the
   * classpath
   */
  private void loadImages() {

    try {
      resImage = ResourceBundle.getBundle(IMAGES_BUNDLE_NAME);
    } catch (final MissingResourceException mre) {
      // Do nothing, image resource bundle is optional
    }
  }

  /**
   * Loads the constants resource bundle. This must be present on the
   * classpath.
   *
   * @throws PageGenerationException
   * Missing constants resource bundle
   */
  private void loadConstants() throws PageGenerationException {

    try {
      resConstants = ResourceBundle.getBundle(CONSTANTS_BUNDLE_NAME);
    } catch (final MissingResourceException mre) {

      throw new PageGenerationException(-120412, CONSTANTS_BUNDLE_NAME);
    }
  }
  
  /**
   * Get an expression that looks up the image associated with the image key.
   *
   * @param key
   * Image key to look up
   *
   * @return The lookup expression, or null if the key is not found
   */
  public String getImageValue(String key) {

    String result = null;

    if (this.resImage == null) {

      loadImages();
    }

    if (this.resImage != null) {

      try {

        this.resImage.getString(key);
        result = "${cing:get('/text/gen/norvora.util.properties.global.Image/" + key + "')}";
      } catch (final MissingResourceException mre) {
      } // Do nothing
    }

    return result;

  }
  
  /**
   * Get the actual constant value associated with the constant key.
   *
   * @param key
   * Constant key to look up
   *
   * @return Value associated with the key provided
   */
  public String getConstantValue(String key) throws PageGenerationException {

    String result = null;

    if (this.resConstants == null) {

      loadConstants();
    }

    try {

      result = this.resConstants.getString(key);

    } catch (final MissingResourceException mre) {
    } // Do nothing

    if (result != null) {
      result = XMLEscaper.escapeXML(result);
    }

    return result;
  }

}
