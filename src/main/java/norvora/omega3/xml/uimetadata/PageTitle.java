/*
 * Models a PAGE_TITLE element built from parsed XML. SAX attributes fill the description, style
 * and icon fields. Each child element is either stored as the Description element or handed to the
 * inherited aggregation. Aggregated Connection children are exposed through getConnections, and
 * every connection is judged against one constraints object shared by all instances.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata PAGE_TITLE element.
 */
public class PageTitle extends AggregatingUIMetadata
  implements HasConnections {

  /**
   * The xml element tag.
   */
  public final static String TAG = "PAGE_TITLE";

  private final static String DESCRIPTION_ATTR = "DESCRIPTION";

  private final static String STYLE_ATTR = "STYLE";

  private final static String ICON_ATTR = "ICON";

  /**
   * Built once in the static block and returned for every connection. The text passed in is the
   * label naming this element kind.
   */
  private static ConnectionConstraints connectionConstraints;

  private String description;

  private String style;

  private String icon;

  /**
   * Child Description element, held apart from the aggregated children; it is separate from the
   * description attribute string.
   */
  private Description descriptionElement;

  static {
    connectionConstraints = new ConnectionConstraints(
      new EndpointConstraints(true, true, false, true, true, true, true), null,
      null, "A PAGE_TITLE element");
  }

  @Override
  public String getTag() {
    return TAG;
  }

  public String getDescription() {
    return this.description;
  }

  public String getStyle() {
    return this.style;
  }

  public String getIcon() {
    return this.icon;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public void setStyle(final String style) {
    this.style = style;
  }

  public void setIcon(final String icon) {
    this.icon = icon;
  }

  @Override
  public void parseAttributes(final Attributes attributes)
    throws PageGenerationException {

    final int length = attributes.getLength();

    for (int i = 0; i < length; ++i) {

      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      // Location attributes are offered to the inherited parser first. Only names it rejects are
      // matched here, and names matching none of the three are ignored. A repeated name overwrites
      // the earlier value.
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(DESCRIPTION_ATTR)) {
          setDescription(attrValue);
        } else if (attrName.equals(ICON_ATTR)) {
          setIcon(attrValue);
        } else if (attrName.equals(STYLE_ATTR)) {
          setStyle(attrValue);
        }
      }
    }
  }

  @Override
  public void addChildElements(final List children)
    throws PageGenerationException {

    for (int i = 0; i < children.size(); ++i) {
      // Each child must be a UIMetadata, or the cast throws ClassCastException.
      final UIMetadata aKid = (UIMetadata) children.get(i);

      // A Description child is never aggregated; if several appear, the last one wins.
      if (aKid instanceof Description) {
        setDescriptionElement((Description) aKid);
      } else {
        addChildElement(aKid);
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public String getElementDescription() {

    // String concatenation turns an unset description into the text "DESCRIPTION=null".
    return "DESCRIPTION=" + getDescription();
  }

  /**
   * {@inheritDoc}
   *
   */
  public Iterator<Connection> getConnections() {

    return iterator(Connection.class);
  }

  /**
   * {@inheritDoc}
   *
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    // The connection argument is ignored, so the same shared instance comes back on every call.
    return connectionConstraints;
  }

  public Description getDescriptionElement() {
    return this.descriptionElement;
  }

  public void setDescriptionElement(final Description descriptionElement) {
    this.descriptionElement = descriptionElement;
  }
}
