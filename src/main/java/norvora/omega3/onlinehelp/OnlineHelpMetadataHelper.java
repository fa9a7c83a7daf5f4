package norvora.omega3.onlinehelp;

import norvora.util.client.message.OnlineHelpInterimMetadata;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Collects a page's online help metadata from the raw UIM events: the
 * property keys of the labels and descriptions of its clusters, lists, fields
 * and action controls.
 */
public class OnlineHelpMetadataHelper {

  /** The elements that carry help texts */
  private static final List<String> HELP_ELEMENTS = Arrays.asList("CLUSTER",
    "LIST", "FIELD", "ACTION_CONTROL");

  /** The attributes that hold help texts */
  private static final List<String> HELP_ATTRIBUTES = Arrays.asList("TITLE",
    "LABEL", "DESCRIPTION");

  /** The metadata collected */
  private final OnlineHelpInterimMetadata metadata = new OnlineHelpInterimMetadata();

  /** The number of help elements seen */
  private int count;

  /**
   * Records the help texts of an element.
   *
   * @param uri the namespace
   * @param localName the element name
   * @param qName the qualified name
   * @param attributes the attributes, holding property keys
   */
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) {

    if (HELP_ELEMENTS.contains(localName)) {
      count++;
      for (String attribute : HELP_ATTRIBUTES) {
        String key = attributes.getValue(attribute);
        if (key != null) {
          metadata.setProperty(count + "." + localName + "." + attribute, key); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
  }

  /**
   * Ends an element; nothing is recorded.
   *
   * @param uri the namespace
   * @param localName the element name
   * @param qName the qualified name
   */
  public void endElement(String uri, String localName, String qName) {
  }

  /** @return the metadata collected */
  public OnlineHelpInterimMetadata getHelpInterimMetadata() {

    return metadata;
  }
}
