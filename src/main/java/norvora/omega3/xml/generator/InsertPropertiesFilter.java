package norvora.omega3.xml.generator;

import norvora.omega3.onlinehelp.OnlineHelpMetadataHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * A filter which inserts properties into the XIM XML.
 *
 */
public class InsertPropertiesFilter extends XMLFilterImpl {

  /**
   * Flag to disable online help metadata generation.
   */
  private static boolean stHelpMetadataEnabled = true;

  /**
   * The attribute values to be localized in all required element types are
   * stored in this multi-dimensional array. Each element name entry is
   * followed by the list of its attributes to be localized.
   */
  private static final String[][] ATTRIBUTES = {

    { "ACTION_CONTROL" },
    { "LABEL", "CONFIRM", "LABEL_ABBREVIATION" },

    { "CLUSTER" },
    { "TITLE", "DESCRIPTION", "SUMMARY" },

    { "CONTAINER" },
    { "LABEL", "SEPARATOR", "LABEL_ABBREVIATION" },

    { "FIELD" },
    { "LABEL", "DESCRIPTION", "PROMPT", "ALT_TEXT", "LABEL_ABBREVIATION" },

    { "IMAGE" },
    { "LABEL" },

    { "LIST" },
    { "TITLE", "DESCRIPTION", "SUMMARY" },

    { "PAGE_TITLE" },
    { "DESCRIPTION" },

    { "TITLE" },
    { "DESCRIPTION", "SEPARATOR" },

    { "DESCRIPTION" },

    { "SEPARATOR" },

    { "WIDGET" },
    { "LABEL" },

  };

  /**
   * Stores all of the attributes which need to be localized for all
   * Intermediatexml elements.
   */
  private static final Map<String, Set<String>> PROPERTY_ATTRS = new HashMap<>();
  static {
    final int elemCount = ATTRIBUTES.length / 2;
    for (int elemIndex = 0; elemIndex < elemCount; elemIndex++) {
      if (ATTRIBUTES[elemIndex * 2].length != 1)
        throw new RuntimeException(
            "INTERNAL ERROR: Expected a single element name in the property attribute definitions.");
      final String elemName = ATTRIBUTES[elemIndex * 2][0];

      final int attrCount = ATTRIBUTES[elemIndex * 2 + 1].length;
      final Set<String> attributeSet = new HashSet<>(attrCount);
      PROPERTY_ATTRS.put(elemName, attributeSet);
      for (int attrIndex = 0; attrIndex < attrCount; attrIndex++)
        attributeSet.add(ATTRIBUTES[elemIndex * 2 + 1][attrIndex]);
    }
  }

  /**
   * The properties object.
   */
  private final PropertyHelper propertyHelper;

  /**
   * Constructor.
   *
   * @param propertyHelper
   *          A properties object containing all of the application's
   *          properties
   */
  public InsertPropertiesFilter(final PropertyHelper propertyHelper) {
    super();
    this.propertyHelper = propertyHelper;
  }

  /**
   * Sets the flag,stHelpMetadataEnabled which toggles the XML Metadata
   * generation on/off.
   *
   * @param newStatus
   *           Contains a boolean value as true/false.
   */
  public static void enableHelpMetadata(final boolean newStatus) {
    stHelpMetadataEnabled = newStatus;
  }

  /**
   * This method inserts property values for the attributes specified in the
   * Attributes field.
   *
   * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String,
   *      java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(final String uri, final String localName,
      final String qName, final Attributes attributes) throws SAXException {
    if (stHelpMetadataEnabled && propertyHelper != null) {
      final OnlineHelpMetadataHelper mh = propertyHelper
      .getOnlineHelpMetadataHelper();
      if (mh != null) mh.startElement(uri, localName, qName, attributes);
    }

    // Only override the value if it exists.
    AttributesImpl newAtts = null;

    if (localName.equals("SOURCE") || localName.equals("INITIAL")) {
      final String name = attributes.getValue("NAME");
      if (name != null && name.equals("TEXT")) {
        newAtts = new AttributesImpl(attributes);
        final int i = newAtts.getIndex("PROPERTY");
        if (i > -1) {
          final String propertyValue = getPropertyValue(newAtts, i);
          newAtts.setValue(i, propertyValue);
        }
      }
    } else {
      final Set<String> attributeSet = PROPERTY_ATTRS.get(localName);
      if (attributeSet != null) {
        // filter attributes that correspond to properties and locale
        int maxAttrsToLocalize = attributeSet.size();
        for (int i = 0, length = attributes.getLength(); i < length
        && maxAttrsToLocalize > 0; i++)
          if (attributeSet.contains(attributes.getLocalName(i))) {
            if (newAtts == null) newAtts = new AttributesImpl(attributes);
            final String propertyValue = getPropertyValue(newAtts, i);
            newAtts.setValue(i, propertyValue);
            maxAttrsToLocalize--;
          }
      }
    }

    if (newAtts == null) {
      super.startElement(uri, localName, qName, attributes);
    } else {
      super.startElement(uri, localName, qName, newAtts);
    }
  }

  /**
   * Delegates to the super class to fire the end element event.
   *
   * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String,
   *      java.lang.String)
   */
  public void endElement(final String uri, final String localName,
      final String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    if (stHelpMetadataEnabled && propertyHelper != null) {
      final OnlineHelpMetadataHelper mh = propertyHelper
      .getOnlineHelpMetadataHelper();
      if (mh != null) mh.endElement(uri, localName, qName);
    }
  }

  /**
   * Returns the value associated with the given property/file/line attribute
   * settings. If exceptions occur during getting the value, they are passed
   * on as SAXExceptions.
   *
   * @param attributes
   *          The attribute list
   * @param index
   *          The index of the property attribute
   * @return The value associated with the property
   * @throws SAXException
   *           If an exception occurs during value lookup
   */
  private String getPropertyValue(final Attributes attributes, final int index)
  throws SAXException {
    try {
      return propertyHelper.getPagePropertyEL(attributes.getValue(index),
          attributes.getValue("__file"),
          attributes.getValue("__line"));
    } catch (final PageGenerationException e) {
      throw new SAXException(e);
    }
  }

}
