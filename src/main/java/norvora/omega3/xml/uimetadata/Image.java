package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata IMAGE element.
 */
public class Image extends SimpleUIMetadata implements ContainerItem,
  ClusterItem {

  /**
   * The xml element tag.
   */
  public final static String TAG = "IMAGE";

  /** the image key */
  private String image;

  /** the localised label */
  private String label;

  /** the style */
  private String style;

  @Override
  public void parseAttributes(final Attributes attributes) {

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals("IMAGE")) {
        image = attrValue;
      } else if (attrName.equals("LABEL")) {
        label = attrValue;
      } else if (attrName.equals("STYLE")) {
        style = attrValue;
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public String getTag() {
    return TAG;
  }

  /**
   * @return the image key
   */
  public String getImage() {
    return image;
  }

  /**
   * @return the localised label
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return the style
   */
  public String getStyle() {
    return style;
  }
}
