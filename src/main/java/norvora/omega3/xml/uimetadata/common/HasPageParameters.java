package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.PageParameter;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that have a single or
 * multiple valued PAGE-PARAMETER metadata contained within them.
 */
public interface HasPageParameters extends UIMetadata {

  /**
   * Returns an iterator over the PAGE-PARAMETER elements
   * associated with this object.
   * 
   * @return An iterator over the page parameter elements
   */
  public Iterator<PageParameter> getPageParameters();

  /**
   * Checks whether the Name attribute in the PAGE-PARAMETER
   * metadata is unique within this UI metadata.
   * 
   * @param pageParameter The Page Parameter
   * @return True if the page parameter is unique
   */
  public boolean isPageParameterUnique(PageParameter pageParameter);
}
