package norvora.omega3.xml.uimetadata.common;

/**
 * An interface for UIMetadata objects that need to be initialized with a
 * value.
 * 
 */
public interface NeedsInit extends UIMetadata {

  /**
   * Initialize this UIMetadata with the given value.
   * 
   * @param value A value to initialize the UIMetadata with.
   */
  public void initialize(String value);

}
