package norvora.omega3.xml.uimetadata.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Representation of the definition of a Widget. Widgets referred
 * to in this meta-data are defined programmatically, not declaratively in XML,
 * but we need to represent their structure (i.e. the things the widget expects
 * to be present in their instantiations) in order to parse the metadata.
 * <p>
 * Specifically, a WidgetDefinition is a set of named WidgetParameterDefinitions
 * {@link WidgetParameterDefinition}.
 */
public class WidgetDefinition {

  private String name;
  private final Map<String, WidgetParameterDefinition> parameters;

  /**
   * Create a widget definition with a name.
   *
   * @param name The name of the widget.
   */
  public WidgetDefinition(String name) {
    this.parameters = new HashMap<>();
    setName(name);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Add a parameter definition to this widget definition.
   *
   * @param pd The ParameterDefinition to add.
   */
  public void addParameterDefinition(WidgetParameterDefinition pd) {
    this.parameters.put(pd.getName(), pd);
  }

  /**
   * Look up a Parameter Definition on this widget.
   *
   * @param paramName The name of the parameter.
   * @return The parameter definition, or <code>null</code> if there is none
   * with that name.
   */
  public WidgetParameterDefinition getParameterDefinition(String paramName) {
    return this.parameters.get(paramName);
  }

  /**
   * Get an iterator over all of the parameter definitions.  The order of the
   * items returned by this iterator is undefined.
   *
   * @return An iterator all of the parameter definitions.
   */
  public Iterator<WidgetParameterDefinition> getParameterDefinitions() {
    return this.parameters.values().iterator();
  }

}
