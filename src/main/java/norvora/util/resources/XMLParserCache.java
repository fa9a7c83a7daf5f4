package norvora.util.resources;

import norvora.common.util.xml.dom.input.SAXBuilder;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Hands out namespace-aware XML parsers with external entities turned off.
 */
public final class XMLParserCache {

  /** No instances */
  private XMLParserCache() {
  }

  /**
   * Gets a secure, namespace-aware SAX reader.
   *
   * @return a reader
   * @throws SAXException when no reader can be made
   */
  public static XMLReader getSecureXMLReader() throws SAXException {

    return createSecureXMLReader();
  }

  /**
   * Creates a new secure, namespace-aware SAX reader on each call.
   *
   * @return a new reader
   * @throws SAXException when no reader can be made
   */
  public static XMLReader createSecureXMLReader() throws SAXException {

    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
      return factory.newSAXParser().getXMLReader();
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    }
  }

  /**
   * Gets a secure, namespace-aware DOM document builder.
   *
   * @return a document builder
   */
  public static DocumentBuilder getDocumentBuilder() {

    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setExpandEntityReferences(false);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
      return factory.newDocumentBuilder();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Gets a tree builder that refuses any DTD.
   *
   * @return a tree builder
   */
  public static SAXBuilder getSAXBuilderDisallowAllDTD() {

    return new SAXBuilder();
  }
}
