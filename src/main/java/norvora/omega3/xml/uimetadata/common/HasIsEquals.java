package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.IsEqual;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a set of IS-EQUALS
 * metadata contained within them.
 */
public interface HasIsEquals extends UIMetadata {
  /**
   * Returns an iterator over the IS-EQUALS elements associated with
   * this object.
   * 
   * @return An iterator over the is-equals elements
   */
  public Iterator<IsEqual> getIsEquals();
}
