/*
 * Models a TAB_NAME element. Its one own attribute is ICON, other attributes go to the inherited
 * location parser, and all children are aggregated unchanged. Connection children are read back
 * through getConnections, and each is judged by one constraints object shared across all
 * instances.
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
 * Model representation of UIMetadata TAB_NAME element.
 */
public class TabName extends AggregatingUIMetadata
  implements HasConnections {

  /**
   * The xml element tag.
   */
  public final static String TAG = "TAB_NAME";

  private final static String ICON_ATTR = "ICON";

  /**
   * The label is built from TAG, so it reads "A TAB_NAME element"; one instance serves every
   * connection.
   */
  private static ConnectionConstraints connectionConstraints;

  static {
    connectionConstraints = new ConnectionConstraints(
      new EndpointConstraints(true, true, false, true, true, true, true), null,
      null, "A " + TAG + " element");
  }

  private String icon;

  @Override
  public String getTag() {
    return TAG;
  }

  @Override
  public void parseAttributes(final Attributes attributes)
    throws PageGenerationException {

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      // ICON is matched before location parsing. The parser's result is ignored, so unrecognised
      // names are dropped silently.
      if (attrName.equals(ICON_ATTR)) {
        setIcon(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  @Override
  public void addChildElements(final List children)
    throws PageGenerationException {

    for (int i = 0; i < children.size(); ++i) {
      // Unlike PAGE_TITLE, no child is singled out here; each one must be a UIMetadata or the cast
      // fails.
      addChildElement(((UIMetadata) children.get(i)));
    }
  }

  /**
   * {@inheritDoc}
   */
  public Iterator<Connection> getConnections() {

    return iterator(Connection.class);
  }

  /**
   * {@inheritDoc}
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    // Same instance whatever connection is passed.
    return connectionConstraints;
  }

  public String getIcon() {
    return this.icon;
  }

  public void setIcon(final String value) {
    this.icon = value;
  }
}
