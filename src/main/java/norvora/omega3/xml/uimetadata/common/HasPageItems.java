package norvora.omega3.xml.uimetadata.common;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of
 * PageItem contents.
 */
public interface HasPageItems extends UIMetadata {
  /**
   * Returns the object's PAGE-ITEM children.
   * 
   * @return An iterator over the object's PAGE-ITEMs.
   */
  public Iterator<PageItem> getPageItems();
}
