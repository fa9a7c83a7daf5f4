package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.ConnectionEndpoint;

/**
 * An <code>EndpointConstraints</code> instance identifies the set of endpoints
 * that are valid for one end of a connection.
 * <p>
 * Used to perform basic structural validation of connections.  See
 * {@link ConnectionConstraints}.
 */
public class EndpointConstraints {

  private final boolean textOk;
  private final boolean pageOk;
  private final boolean browserOk;
  private final boolean displayBeanOk;
  private final boolean actionBeanOk;
  private final boolean constantOk;

  // The following defaults to true when not explicitly set
  private boolean required = true;

  /**
   * Constructor for endpoint constraints
   *
   * @param textOutputOk Is this endpoint allowed to be some text.
   * @param pageParameterOk Is a page parameter an allowed form of endpoint
   * for this.
   * @param browserPropertyOk Is a browser parameter an allowed form of endpoint
   * for this (for example, <code>context.property</code>).
   * @param displayBeanOk Is a server interface that is in the output phase
   * allowed to form the endpoint for this.
   * @param actionBeanOk Is a server interface that is in the input phase
   * allowed to form the endpoint for this.
   * @param constantOk Is a constant value allowed as an endpoint for this.
   * @param required Whether this endpoint must be present.
   */
  public EndpointConstraints(boolean textOutputOk,
      boolean pageParameterOk, boolean browserPropertyOk,
      boolean displayBeanOk, boolean actionBeanOk, boolean constantOk,
      boolean required) {
    this.textOk = textOutputOk;
    this.pageOk = pageParameterOk;
    this.browserOk = browserPropertyOk;
    this.displayBeanOk = displayBeanOk;
    this.actionBeanOk = actionBeanOk;
    this.constantOk = constantOk;

    this.required = required;
  }

  public void validate(ConnectionEndpoint endpoint, String endpointName,
      String elementDescription) throws PageGenerationException {
    String message = null;
    if (this.required && endpoint == null) {
      throw new PageGenerationException(
        -120073,
        elementDescription + " must have " + endpointName + " connection endpoint.");
    }
    if (endpoint != null) {
      if (!this.textOk && endpoint.isText()) {
        message = "a text value";
      } else if (!this.pageOk && endpoint.isPageParam()) {
        message = "a page parameter";
      } else if (!this.browserOk && (endpoint.isContextParam() || endpoint.isControlVariable())) {
        message = "a parameter translated to JavaScript variable";
      } else if (!this.displayBeanOk && (endpoint.getServerInterface() != null && endpoint.getServerInterface().isDisplayPhase())) {
        message = "a display phase interface";
      } else if (!this.actionBeanOk && (endpoint.getServerInterface() != null && endpoint.getServerInterface().isActionPhase())) {
        message = "an action phase interface";
      } else if (!this.constantOk && endpoint.isConstant()) {
        message = "a constant value";
      } else if (!(endpoint.isText() || endpoint.isPageParam() || endpoint.isConstant() || endpoint.isContextParam() || endpoint.isControlVariable() || endpoint.getServerInterface() != null)) {
        message = "an undeclared server interface";
      }
      if (message != null) {
        throw new PageGenerationException(
          -120073,
          elementDescription + " must not have " + endpointName + " that is " + message +
            " (" + endpoint.getName() + ")");
      }
    }
  }

}
