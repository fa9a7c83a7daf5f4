package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.Connection;

/**
 * This class represents a set of rules about what endpoints should be allowed
 * for connections where the structure of the endpoint is required to distinguish
 * client-side endpoint objects (i.e. every type except server interfaces).  If the
 * constraints for source, target or initial are missing, it is assumed that the
 * endpoint of that type is not allowed.  Each of the constraints for an individual
 * type of endpoint represent a list of booleans, where a true value means that this
 * is a valid type of endpoint.
 */
public class ConnectionConstraints {

  private EndpointConstraints sourceConstraints;
  private EndpointConstraints targetConstraints;
  private EndpointConstraints initialConstraints;
  private String description;

  /**
   * @param sourceConstraints Constraints on what source endpoints are permitted,
   * or <code>null</code> if no source endpoint is permitted.
   * @param targetConstraints Constraints on what target endpoints are permitted,
   * or <code>null</code> if no target endpoint is permitted.
   * @param initialConstraints Constraints on what initial endpoints are permitted,
   * or <code>null</code> if no initial endpoint is permitted.
   * @param description Description of what this type of connection exists to do.
   * Used to provide context when throwing exceptions.
   */
  public ConnectionConstraints(EndpointConstraints sourceConstraints,
      EndpointConstraints targetConstraints, EndpointConstraints initialConstraints,
      String description) {
    this.sourceConstraints = sourceConstraints;
    this.targetConstraints = targetConstraints;
    this.initialConstraints = initialConstraints;
    this.description = description;
  }

  public ConnectionConstraints(String description) {
    this.description = description;
  }

  public void validate(Connection connection,
      HasConnections owner) throws PageGenerationException {
    try {
      validateEndpointTypes(connection);
      validateEndpoints(connection);
    } catch (PageGenerationException e) {
      e.setContext(owner);
      throw e;
    }
  }

  private void validateEndpoints(Connection connection) throws PageGenerationException {
    if (this.sourceConstraints != null) {
      this.sourceConstraints.validate(connection.getSource(), "a SOURCE", getDescription());
    }
    if (this.targetConstraints != null) {
      this.targetConstraints.validate(connection.getTarget(), "a TARGET", getDescription());
    }
    if (this.initialConstraints != null) {
      this.initialConstraints.validate(connection.getInitial(), "an INITIAL", getDescription());
    }
  }

  private void validateEndpointTypes(Connection connection) throws PageGenerationException {
    String epName = null;
    if (this.sourceConstraints == null && connection.getSource() != null) {
      epName = "SOURCE";
    }
    if (this.targetConstraints == null && connection.getTarget() != null) {
      epName = "TARGET";
    }
    if (this.initialConstraints == null && connection.getInitial() != null) {
      epName = "INITIAL";
    }
    if (epName != null) {
      throw new PageGenerationException(-120079, epName);
    }
  }

  /**
   * @return Returns the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return Returns the initialEndpoint.
   */
  public EndpointConstraints getInitialConstraints() {
    return initialConstraints;
  }

  /**
   * @return Returns the sourceEndpoint.
   */
  public EndpointConstraints getSourceConstraints() {
    return sourceConstraints;
  }

  /**
   * @return Returns the targetEndpoint.
   */
  public EndpointConstraints getTargetConstraints() {
    return targetConstraints;
  }

  /**
   * @param description The description to set.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @param initialEndpoint The initialEndpoint to set.
   */
  public void setInitialConstraints(EndpointConstraints initialEndpoint) {
    this.initialConstraints = initialEndpoint;
  }

  /**
   * @param sourceEndpoint The sourceEndpoint to set.
   */
  public void setSourceConstraints(EndpointConstraints sourceEndpoint) {
    this.sourceConstraints = sourceEndpoint;
  }

  /**
   * @param targetEndpoint The targetEndpoint to set.
   */
  public void setTargetConstraints(EndpointConstraints targetEndpoint) {
    this.targetConstraints = targetEndpoint;
  }

}
