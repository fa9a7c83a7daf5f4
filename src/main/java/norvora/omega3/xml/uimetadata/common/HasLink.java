package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.Link;

/**
 * An interface for UIMetadata objects that have a Link element /
 * attribute.
 */
public interface HasLink extends UIMetadata {

  /**
   * Returns the link element associated with this object.
   * 
   * @return The link element associated with this object.
   */
  public Link getLink();
}
