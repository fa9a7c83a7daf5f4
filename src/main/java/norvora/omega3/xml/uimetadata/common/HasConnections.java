package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Connection;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have connection elements
 * within them.
 */
public interface HasConnections extends UIMetadata {

  /**
   * Returns an iterator over the Connection elements associated
   * with this object.
   * 
   * @return An iterator over the connections
   */
  Iterator<? extends Connection> getConnections();

  /**
   * Returns the constraints on connections that are specific to
   * the type of a particular connection. In particular, this
   * provides constraints based on the endpoints (source, target
   * and initial).
   * 
   * @param connection A particular connection for which the
   *            constraints are required.
   * @return The constraints associated with that type of
   *         connection.
   */
  ConnectionConstraints getConnectionConstraints(Connection connection);
}
