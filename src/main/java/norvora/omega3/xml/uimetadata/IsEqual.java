package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.NeedsInit;

import org.xml.sax.Attributes;

/**
 * Assertion condition to check expression is equals to a required value (or in certain cases,
 * a certain cached variable).
 */
public class IsEqual
extends ConnectionEndpoint.Source
implements NeedsInit {

  public static final String TAG = "IS_EQUAL";

  public static final String TAG_TRUE = "IS_TRUE";

  public static final String TAG_FALSE = "IS_FALSE";

  private static final String NAME_ATTR_VALUE = "CONTEXT";

  private static final String PROPERTY_ATTR_VALUE = "inWizard";

  /** The tag this element was created with. */
  private String actualTag;

  /**
   * Parse the attribute list for the current element.
   * 
   * @param attributes list of attributes
   * @see #validate
   */
  public void parseAttributes(
      final Attributes attributes) {

    String attrName;
    String attrValue;

    for (int i = 0; i < attributes.getLength(); i++) {
      attrName = attributes.getLocalName(i);
      attrValue = attributes.getValue(i);

      if (attrName.equals("NAME")) {
        setName(attrValue);
      } else if (attrName.equals("PROPERTY")) {
        setProperty(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  /**
   * Validate the logic control element. Ensure the correct attributes are
   * specified depending on the type.
   * 
   * @throws PageGenerationException If validation fails
   */
  public void validate() throws PageGenerationException {

    // Throw an error if NAME is CONTEXT and PROPERTY is anything other
    // than inWizard.
    if (getName().equals(NAME_ATTR_VALUE)
      && !getProperty().equals(PROPERTY_ATTR_VALUE)) {
      throw new PageGenerationException(-120030,
                                        new String[] {"NAME", NAME_ATTR_VALUE});
    }
  }

  public String getTag() {
    return actualTag;
  }

  /**
   * Sets the tag this element was created with.
   * 
   * @param tagName The tag defining this element
   */
  public void initialize(final String tagName) {

    actualTag = tagName;
  }
}
