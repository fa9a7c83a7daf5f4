package norvora.omega3.xml.uimetadata.common;

/**
 * This interface is used for those objects that can
 * have body content i.e. objects that are represented
 * in metadata with :
 * 
 * <my-tag>[body content]</my-tag>
 */

public interface UIMetadataBody extends UIMetadata {

  /**
   * Sets the body content for this UIMetadat object.
   * 
   * @param bodyContent The body content
   */
  public void setBodyContent(String bodyContent);

  /**
   * Returns the body content for this object.
   * 
   * @return The body content
   */
  public String getBodyContent();

}
