/*
 * Models a CONTAINER element, which holds simple styling attributes and collects its children as
 * container items. parseAttributes handles location attributes first, then the label, alignment,
 * width, separator, style and label abbreviation. addChildElements stores each child under
 * ContainerItem.class, and getContainerItems reads them back by that key. Width values lose a
 * trailing percent part and are kept as integer text.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasContainerItems;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The CONTAINER tag.
 * 
 * Containers are plain placeholders for other page elements, with some
 * minimal styling capability and no connection points.
 * 
 * Attributes: LABEL, ALIGNMENT, WIDTH, SEPARATOR, STYLE and
 * LABEL_ABBREVIATION.
 */
public class Container
    extends AggregatingUIMetadata
    implements ClusterItem, FieldListItem, HasContainerItems, PageItem {

  /** Tag attribute name */
  public static final String TAG = "CONTAINER";

  private static final String LABEL_ATTR = "LABEL";
  private static final String ALIGN_ATTR = "ALIGNMENT";
  private static final String WIDTH_ATTR = "WIDTH";
  private static final String SEPARATOR_ATTR = "SEPARATOR";
  private static final String STYLE_ATTR = "STYLE";
  private static final String LABEL_ABBREVIATION_ATTR = "LABEL_ABBREVIATION";

  private String label;
  private String width;
  private String alignment;
  private String separator;  
  private String style;
  /**
   * Holds the LABEL_ABBREVIATION attribute value.
   */
  private String abbreviation;

  public String getLabel() {
    return label;
  }

  public String getAlignment() {
    return alignment;
  }

  public String getWidth() {
    return width;
  }

  public String getSeparator() {
    return separator;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Sets the alignment. The value "default" (in any case) is ignored, so the
   * alignment is left as it was.
   * 
   * @param alignment
   *          CONTAINER align parameter
   */
  public void setAlignment(String alignment) {
    // For example, "left" followed by "DEFAULT" leaves the alignment as "left". A null argument
    // throws NullPointerException on this call.
    if ( !alignment.equalsIgnoreCase("default")) {
      this.alignment = alignment;
    }
  }

  public void setWidth(String width) {
    this.width = width;
  }

  public void setSeparator(String separator) {
    this.separator = separator;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  public String getAbbreviation() {
    return abbreviation;
  }

  public void setAbbreviation(String abbreviation) {
    this.abbreviation = abbreviation;
  }

  public void parseAttributes(Attributes attributes) {
    int length = attributes.getLength();
    for (int i = 0; i < length; i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);

      // Names that neither parseLocationAttributes nor the checks below recognise are ignored.
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(LABEL_ATTR)) {
          setLabel(attrValue);
        } else if (attrName.equals(ALIGN_ATTR)) {
          setAlignment(attrValue);
        } else if (attrName.equals(WIDTH_ATTR)) {
          // A percent sign after the first character cuts the value, so "75%" becomes "75", and
          // parsing then printing turns "075" into "75". A leading "%" or text that is not an
          // integer makes Integer.valueOf throw NumberFormatException.
          int indexPercent = attrValue.indexOf('%');
          String integerPortion;
          if (indexPercent > 0) {
            integerPortion = attrValue.substring(0, indexPercent);
          } else {
            integerPortion = attrValue;
          }
          setWidth(Integer.valueOf(integerPortion).toString());
        } else if (attrName.equals(SEPARATOR_ATTR)) {
          setSeparator(attrValue);
        } else if (attrName.equals(STYLE_ATTR)) {
          setStyle(attrValue);
        } else if (attrName.equals(LABEL_ABBREVIATION_ATTR)) {
          setAbbreviation(attrValue);
        }
      } 
    }
  }
  
  public void addChildElements(List children) {
    for (int i = 0; i < children.size(); i++) {
      // Each child is passed on with the ContainerItem.class key, which getContainerItems uses to
      // read the children back.
      addChildElement((UIMetadata) children.get(i), ContainerItem.class);
    }
  }

  public String getElementDescription() {
    // An unset label prints as "LABEL=null".
    return LABEL_ATTR + "=" + getLabel();
  }

  public Iterator<ContainerItem> getContainerItems() {
    return iterator(ContainerItem.class);
  }

  @Override
  public String getTag() {
    return TAG;
  }
}
