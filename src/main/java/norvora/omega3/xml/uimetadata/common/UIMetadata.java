package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.generator.PageGenerationException;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * <p>
 * This is the base interface for the hierarchy of Metadata
 * elements that communicate page metadata information from the
 * XML parser.
 * </p>
 * <p>
 * This interface will generally be implemented in an abstract
 * base class implementation.
 * </p>
 */
public interface UIMetadata {

  /**
   * This method allows the UIMetadata element to deal with
   * adding all the children elements.
   * 
   * @param children
   */
  void addChildElements(List children) throws PageGenerationException;

  /**
   * The general interface to provide all the attribute handling
   * code.
   *<br>
   * This includes any parsing of attributes that needs to occur
   * or any validation that occurs.
   * 
   * @param attributes
   */
  void parseAttributes(Attributes attributes) throws PageGenerationException;

  /**
   * Gets the name of the tag T for this UIMetadata. That is, for
   * given UIMetdata <code>obj</code> and an XML document/page
   * <code>X</code>, <code>obj</code> represents the tag
   * <code>&lt;T&gt;</code> in the XML document X.
   * 
   * @return The describing the tag name
   */
  String getTag();

  /**
   * Gets the description of this element for inclusion in exceptions
   * etc. Attribute values deemed to be particularly identifying of
   * this object should be included.
   * 
   * @return Description of particular element
   */
  String getElementDescription();

  /**
   * Gets a context representing this UIMetadata object, such as the
   * source location it was read from.
   * 
   * @return Context string for this UIMetadata object.
   */
  String getElementContext();
}
