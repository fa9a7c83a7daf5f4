package norvora.omega3.xml.uimetadata.common;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set or sequence
 * of ContainerItem contents.
 */
public interface HasContainerItems extends UIMetadata {

  /**
   * Returns the object's ContainerItems.
   * 
   * @return An iterator over any <code>ContainerItem</code>s
   */
  public Iterator<ContainerItem> getContainerItems();
}
