package norvora.omega3.xml.uimetadata.common;

/**
 * An interface for UIMetadata objects whose connections need to
 * be merged or split depending on whether the connections are
 * 'mixed'.
 */
public interface HasMixedConnections extends HasSeparatedConnection {

  /**
   * Indicates whether this UIMetadata has separated or merged
   * connections.
   * 
   * @return True if this UIMetadata has separated connections
   *         present.
   */
  boolean isSeparatedConnection();
}
