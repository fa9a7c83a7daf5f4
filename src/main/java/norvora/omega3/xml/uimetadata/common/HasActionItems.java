package norvora.omega3.xml.uimetadata.common;

import java.util.Iterator;

/**
 * A interface for UIMetadata objects which have one or more ActionItems.
 */
public interface HasActionItems extends UIMetadata {
  /**
   * Returns all the ActionItems that have this as their parent.
   */
  public Iterator<ActionItem> getActionItems();
}
