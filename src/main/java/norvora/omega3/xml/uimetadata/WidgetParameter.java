package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.HasMixedConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata WIDGET_PARAMETER element.
 */
public class WidgetParameter extends AggregatingUIMetadata
  implements HasMixedConnections {

  /**
   * The xml element tag.
   */
  public final static String TAG = "WIDGET_PARAMETER";

  /**
   * The name of the attribute
   */
  private final static String NAME_ATTR = "NAME";

  /**
   * The name of the widget parameter
   */
  private String name;

  /**
   * The widget that this parameter belongs to.
   */
  private Widget widget;

  /**
   * The widgetParameterDefinition of the widget parameter
   */
  private WidgetParameterDefinition widgetParameterDefinition;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getTag() {
    return TAG;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getElementDescription() {
    return "NAME=" + getName();
  }

  /**
   * Get the name of the widget parameter.
   *
   * @return The name of the widget parameter.
   */
  public String getName() {
    return this.name;
  }

  /**
   * Set the name of the widget parameter.
   *
   * @param name
   *          The name of the widget parameter.
   */
  public void setName(final String name) {
    this.name = name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addChildElements(final List children)
    throws PageGenerationException {

    for (final Object child : children) {
      addChildElement((UIMetadata) child);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void parseAttributes(final Attributes attributes)
    throws PageGenerationException {

    for (int i = 0; i < attributes.getLength(); ++i) {

      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals(NAME_ATTR)) {
        setName(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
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
  public Connection mergeConnections() {
    ConnectionEndpoint src = null;
    ConnectionEndpoint tgt = null;
    ConnectionEndpoint ini = null;

    final Iterator<Connection> conns = getConnections();
    // Nothing to merge without connections
    if (!conns.hasNext()) {
      return null;
    }
    while (conns.hasNext()) {
      final Connection c = conns.next();
      if (c.getSource() != null) {
        src = c.getSource();
      }
      if (c.getTarget() != null) {
        tgt = c.getTarget();
      }
      if (c.getInitial() != null) {
        ini = c.getInitial();
      }
    }
    final Connection c = new Connection();
    c.setSource(src);
    c.setTarget(tgt);
    c.setInitial(ini);
    return c;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object param) {
    if (param instanceof WidgetParameter) {
      return getName().equals(((WidgetParameter) param).getName());
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /**
   * Get the widgetParameterDefinition for this widget
   *
   * @return The widgetParameterDefinition (WPD)
   * referred to by the XML definition
   */
  WidgetParameterDefinition getWidgetParameterDefinition() {
    return this.widgetParameterDefinition;
  }

  /**
   * Sets the widgetParameterDefinition for this widget
   *
   * @param widgetParameterDefinition
   *          the widgetParameterDefinition for this
   *          widget
   */
  void setWidgetParameterDefinition(
    final WidgetParameterDefinition widgetParameterDefinition) {
    this.widgetParameterDefinition = widgetParameterDefinition;
  }

  /**
   * {@inheritDoc}
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    return getWidgetParameterDefinition().getConnectionConstraints();
  }

  /**
   * {@inheritDoc}
   */
  public boolean isSeparatedConnection() {

    return getWidgetParameterDefinition().isSeparatedConnection();
  }

  /**
   * Get the widget that this parameter belongs to.
   *
   * @return The widget that this parameter belongs to.
   */
  public Widget getWidget() {
    return this.widget;
  }

  /**
   * Set the widget that this parameter belongs to.
   *
   * @param widget
   *          The widget that this parameter belongs to.
   */
  public void setWidget(final Widget widget) {
    this.widget = widget;
  }
}
