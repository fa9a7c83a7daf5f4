package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Connection;

/**
 * An interface for UIMetadata objects whose connections need to
 * be merged into one single connection.
 */
public interface HasSeparatedConnection extends HasConnections {

  /**
   * Merges all the connections belonging to this field into one
   * connection declaration.
   * 
   * @return A compounded connection element containing the list
   *         of all the connections connecting to this field.
   */
  Connection mergeConnections();
}
