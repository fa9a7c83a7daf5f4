package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Script;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of SCRIPT
 * metadata contained within them.
 */
public interface HasScripts extends UIMetadata {
  /**
   * Returns an iterator over the SCRIPT elements associated with this
   * object.
   * 
   * @return An iterator over the script elements
   */
  public Iterator<Script> getScripts();
}
