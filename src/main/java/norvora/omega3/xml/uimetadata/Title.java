package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata TITLE element.
 */
public class Title extends AggregatingUIMetadata implements HasConnections {

  /**
   * The xml element tag.
   */
  public final static String TAG = "TITLE";

  private final static String SEPARATOR_ATTR = "SEPARATOR";

  private static ConnectionConstraints connectionConstraints;

  static {
    connectionConstraints = new ConnectionConstraints(
      new EndpointConstraints(true, true, false, true, true, true, true), null,
      null, "A TITLE element");
  }

  /**
   * the separator string
   */
  private String separator;

  @Override
  public void parseAttributes(final Attributes attributes) {

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals(SEPARATOR_ATTR)) {
        setSeparator(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }

    // Set a default value, if the separator attribute isn't specified
    if (getSeparator() == null) {
      setSeparator(" "); //$NON-NLS-1$
    }
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    return connectionConstraints;
  }

  @Override
  public void addChildElements(final List children) {

    for (int i = 0; i < children.size(); ++i) {
      addChildElement(((UIMetadata) children.get(i)));
    }
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  public Iterator<Connection> getConnections() {

    return iterator(Connection.class);
  }

  /**
   * {@inheritDoc}
   */
  public String getTag() {
    return TAG;
  }

  /**
   * Get the separator string
   *
   * @return The separator string to use between components of the page title.
   */
  public String getSeparator() {
    return this.separator;
  }

  /**
   * Set the separator string
   *
   * @param string
   *          The separator string from the schema.
   */
  public void setSeparator(final String string) {
    this.separator = string;
  }
}
