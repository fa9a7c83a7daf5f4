package norvora.omega3.xml.uimetadata.common;

/**
 * Representation of the definition of a Widget parameter. Widgets
 * referred to in this meta-data are defined programmatically, not declaratively
 * in XML, but we need to represent their structure (i.e. the things the widget
 * expects to be present in their instantiations) in order to determine whether
 * connections represent have correctly-structured endpoints.
 *
 */
public class WidgetParameterDefinition {

  private String name;

  private ConnectionConstraints constraints;

  private boolean required = true;

  private boolean separatedConnection = true;

  /**
   * Create the parameter with a name ensuring that defaults are provided for
   * other attributes.
   *
   * @param name The name of the parameter
   */
  public WidgetParameterDefinition(String name) {
    setName(name);
  }

  /**
   * Create a WidgetParmeterDefinition with a name and flags for required and
   * whether you allow separated connections.
   *
   * @param name The parameter's name
   * @param required Set to false if you do not require a connection
   * @param separated Set to true if you permit multiple separated connections
   */
  public WidgetParameterDefinition(String name, boolean required, boolean separated) {
    setName(name);
    setRequired(required);
    setSeparatedConnection(separated);
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ConnectionConstraints getConnectionConstraints() {
    return this.constraints;
  }

  public void setConnectionConstraints(ConnectionConstraints constraints) {
    this.constraints = constraints;
  }

  public boolean isRequired() {
    return this.required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean isSeparatedConnection() {
    return this.separatedConnection;
  }

  public void setSeparatedConnection(boolean separatedConnection) {
    this.separatedConnection = separatedConnection;
  }

}
