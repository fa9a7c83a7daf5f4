package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Condition;

/**
 * An interface for UIMetadata objects that have a Condition.
 */
public interface HasCondition extends UIMetadata {

  /**
   * Returns the Condition object associated with this
   * UIMetadata
   * 
   * @return The Condition associated with this object
   */
  Condition getCondition();

}
