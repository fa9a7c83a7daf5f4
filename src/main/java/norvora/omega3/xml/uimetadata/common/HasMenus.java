package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Menu;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of MENU
 * metadata contained within them.
 */
public interface HasMenus extends UIMetadata {
  /**
   * Returns an iterator over the MENU elements associated with this
   * object.
   * 
   * @return An iterator over the menu elements
   */
  public Iterator<Menu> getMenus();
}
