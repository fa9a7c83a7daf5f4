package norvora.omega3.xml.uimetadata.common;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of
 * ClusterItem contents.
 *
 */
public interface HasClusterItems extends UIMetadata {

  /**
    * Return an iterator over the <code>CLUSTER-ITEM</code>
    * children
    */
  public Iterator<ClusterItem> getClusterItems();

  /**
   * Return an array of the <code>CLUSTER-ITEM</code>
   * children
   * 
   * @return An array of cluster items
   */
  public ClusterItem[] getClusterItemsArray();

}
