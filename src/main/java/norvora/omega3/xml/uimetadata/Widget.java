package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AbstractField;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasWidgetParameters;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetDefinitionRepository;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata WIDGET element.
 */
public class Widget extends AbstractField implements ContainerItem, ClusterItem,
  FieldListItem, HasWidgetParameters, PageItem {
  /**
   * The xml element tag.
   */
  public final static String TAG = "WIDGET";

  /**
   * The type attribute.
   */
  private final static String TYPE_ATTR = "TYPE";

  /**
   * The confirmed attribute.
   */
  private final static String CONFIRMED_ATTR = "HAS_CONFIRM_PAGE";

  /**
   * The config attribute.
   */
  private final static String CONFIG_ATTR = "CONFIG";

  /**
   * The constituent parts of a widget and their connection
   * positions
   */
  private WidgetDefinition widgetDefinition;

  private boolean confirmed;

  private String config;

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
  public void addChildElements(final List children)
    throws PageGenerationException {

    // Only WidgetParameter children are kept; any other child kind is skipped without error.
    for (final Iterator<?> i = children.iterator(); i.hasNext();) {
      final UIMetadata aKid = (UIMetadata) i.next();
      if (aKid instanceof WidgetParameter) {
        // Set the widget of the parameter
        final WidgetParameter wp = (WidgetParameter) aKid;
        // The back-reference is set before the lookup, so it is set even on a parameter that is
        // then rejected.
        wp.setWidget(this);
        // get the WidgetParameterDefinition and link it to the
        // WidgetParameter

        final WidgetParameterDefinition wpd = getWidgetDefinition() == null ? null
          : getWidgetDefinition().getParameterDefinition(wp.getName());
        // A parameter is accepted only if this widget's definition declares its name. With no
        // definition (no TYPE attribute), every parameter is rejected. Parameters added before a
        // rejected one stay attached when the exception is thrown.
        if (wpd != null) {
          wp.setWidgetParameterDefinition(wpd);
          addChildElement(wp);
        } else {
          throw new PageGenerationException(-120340, wp.getName(), this);
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void parseAttributes(final Attributes attributes) {

    for (int i = 0; i < attributes.getLength(); i++) {

      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals("LABEL")) {
        // Label attribute on FIELD
        setLabel(attrValue);
      } else if (attrName.equals(TYPE_ATTR)) {
        // Type attribute on Widget
        final WidgetDefinition wd = WidgetDefinitionRepository.getInstance()
          .getWidgetDefinition(attrValue);
        // The definition is looked up from the singleton repository by the TYPE value.
        // addChildElements depends on it to validate parameters.
        setWidgetDefinition(wd);
      } else if (attrName.equals(CONFIRMED_ATTR)) {
        setConfirmed(attrValue);
      } else if (attrName.equals("WIDTH")) {
        // The width is parsed as an int and reprinted, so "007" is stored as "7". A non-numeric
        // value, or one with surrounding spaces, throws NumberFormatException.
        setWidth(Integer.valueOf(attrValue).toString());
      } else if (attrName.equals("WIDTH_UNITS")) {
        setWidthUnits(attrValue);
      } else if (attrName.equals("ALIGNMENT")) {
        setAlignment(attrValue);
      } else if (attrName.equals("COMPONENT_STYLE")) {
        setComponentStyle(attrValue);
      } else if (attrName.equals(CONFIG_ATTR)) {
        setConfig(attrValue);
      }

      else {

        // Location attributes are tried last here, and the result is discarded, so unknown
        // attributes are ignored.
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  /**
   * Get the type of this widget.
   *
   * @return The type.
   */
  public String getType() {

    // The type is the definition's name, not the raw TYPE text, and is null when no definition is
    // set.
    if (getWidgetDefinition() != null) {
      return getWidgetDefinition().getName();
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public Iterator<WidgetParameter> getWidgetParameters() {

    return iterator(WidgetParameter.class);
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public boolean isWidgetParameterUnique(final WidgetParameter param) {

    return isElementUnique(param);
  }

  /**
   * Get the WidgetDefinition for this widget
   *
   * @return the WidgetDefinition for this widget
   */
  public WidgetDefinition getWidgetDefinition() {
    return this.widgetDefinition;
  }

  /**
   * Set the WidgetDefinition for this widget
   *
   * @param widgetDefinition
   *          the WidgetDefinition for this widget
   */
  public void setWidgetDefinition(final WidgetDefinition widgetDefinition) {
    this.widgetDefinition = widgetDefinition;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConfirmed() {
    return this.confirmed;
  }

  /**
   * Sets whether this widget has a confirmation page
   *
   * @param confirmed
   *          true to indicate that this widget has a confirmation
   *          page
   */
  public void setConfirmed(final String confirmed) {
    // Only "true", in any letter case, gives true. Null, "yes" or "1" all give false.
    this.confirmed = Boolean.parseBoolean(confirmed);
  }

  public String getConfig() {
    return this.config;
  }

  public void setConfig(final String config) {
    this.config = config;
  }
}
