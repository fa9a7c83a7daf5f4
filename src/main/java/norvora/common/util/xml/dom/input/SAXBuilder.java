package norvora.common.util.xml.dom.input;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds a document tree from a file; any DOCTYPE is refused.
 */
public class SAXBuilder {

  /**
   * Reads a file into a tree.
   *
   * @param file the XML file
   * @return the document
   * @throws DOMException when the file cannot be read or parsed
   */
  public Document build(File file) throws DOMException {

    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
      DocumentBuilder builder = factory.newDocumentBuilder();
      return new Document(new Element(builder.parse(file).getDocumentElement()));
    } catch (Exception e) {
      throw new DOMException("Error reading " + file + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }
}
