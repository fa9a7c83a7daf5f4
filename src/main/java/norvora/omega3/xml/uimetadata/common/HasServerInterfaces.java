package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.ServerInterface;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have OUT or IN
 * metadata contained within them.
 */
public interface HasServerInterfaces extends UIMetadata {

  /**
   * Returns an iterator over the Server Interface elements
   * associated with this object or the connections to this
   * element.
   * 
   * @return An iterator over the server interfaces
   */
  public Iterator<ServerInterface> getServerInterfaces();

  /**
   * Checks whether the Name attribute in the server interface
   * that this method represents is unique within the UI metadata.
   * 
   * @param serverInterface The server interface
   * @return True if the name attribute is unique
   */
  public boolean isServerInterfaceUnique(ServerInterface serverInterface);

}
