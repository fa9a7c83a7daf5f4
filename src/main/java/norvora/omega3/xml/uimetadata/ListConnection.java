package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;

/**
 * A LIST_CONNECT element.
 */
public class ListConnection extends Connection {

  /** Element tag name */
  public static final String TAG = "LIST_CONNECT";

  /**
   * List connection constraints.
   */
  public static final ConnectionConstraints CONNECTION_CONSTRAINTS =
    new ConnectionConstraints(new EndpointConstraints(false, false, false,
      true, false, false, true), new EndpointConstraints(false, false, false,
      false, true, false, true), null, "A LIST_CONNECTION element");

}
