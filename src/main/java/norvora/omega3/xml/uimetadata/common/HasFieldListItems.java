package norvora.omega3.xml.uimetadata.common;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of
 * FieldListItem contents.
 */
public interface HasFieldListItems extends UIMetadata {

  /**
   * Returns an iterator over the field elements associated with
   * this object.
   * 
   * @return An iterator over the fields
   */
  public Iterator<FieldListItem> getFieldListItems();
}
