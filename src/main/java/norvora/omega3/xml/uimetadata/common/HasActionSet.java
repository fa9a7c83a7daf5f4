package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.ActionSet;

/**
 * A interface for elements which have an action set.
 */
public interface HasActionSet extends UIMetadata {
  
  /**
   * Returns the action set held by this object.
   * 
   * @return The ActionSet.
   */
  public ActionSet getActionSet();
}
