package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.generator.PageGenerationException;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * This an abstract class which implements a UIMetadata interface.
 * It provides basic functions to make working with it easier.
 */

public abstract class SimpleUIMetadata implements UIMetadata {

  /**
   * Attribute name for the name of the file containing this metadata
   */
  public static final String FILE_NAME_ATTR = "__file";

  /**
   * Attribute name for the line number within the file containing this
   * metadata
   */
  public static final String LINE_NO_ATTR = "__line";

  private String fileName;

  private String lineNumber;

  public String getElementContext() {
    return fileName + ":" + lineNumber;
  }

  /**
   * @return the fileName
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Default implementation gets overridden in specific cases.
   * 
   * @see UIMetadata#addChildElements(java.util.List)
   */
  public void addChildElements(List children) throws PageGenerationException {

  }

  /**
   * Applies the location attributes and ignores any other attributes,
   * allowing subclasses to have their own overriding definition of
   * {@link #parseAttributes(Attributes)}.
   * 
   * {@inheritDoc}
   */
  public void parseAttributes(Attributes attributes) throws PageGenerationException {
    int length = attributes.getLength();
    for (int i = 0; i < length; i++) {
      parseLocationAttributes(attributes.getLocalName(i), attributes.getValue(i));
    }
  }

  /**
   * @param attrName
   * @param attrValue
   * @return true if the attribute was a file name or line number attribute
   */
  public boolean parseLocationAttributes(String attrName, String attrValue) {
    if (attrName.equals(FILE_NAME_ATTR)) {
      setFileName(attrValue);
    } else if (attrName.equals(LINE_NO_ATTR)) {
      setLineNumber(attrValue);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Gets the name of the tag T for this UIMetadata. That is, for
   * given UIMetdata <code>obj</code> and an XML document/page
   * <code>X</code>, <code>obj</code> represents the tag
   * <code>&lt;T&gt;</code> in the XML document X.
   * 
   * @return The describing the tag name
   */
  public abstract String getTag();

  public String getElementDescription() {
    return getTag();
  }

  /**
   * @param string the fileName to set
   */
  public void setFileName(String string) {
    fileName = string;
  }

  /**
   * @param string the lineNumber to set
   */
  public void setLineNumber(String string) {
    lineNumber = string;
  }
}
