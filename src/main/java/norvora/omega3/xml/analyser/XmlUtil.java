/*
 * A lazily created singleton that holds one DocumentBuilder and one XPath. It parses XML files
 * into DOM documents and compiles XPath expressions, turning checked parse and compile errors into
 * RuntimeException.
 */
package norvora.omega3.xml.analyser;

import norvora.util.resources.XMLParserCache;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XmlUtil {
  private DocumentBuilder docBuilder;
  private XPathFactory xpathFactory;
  private XPath xpathBuilder;
  private static XmlUtil instance;

  private XmlUtil() {
    try {
      docBuilder = XMLParserCache.getDocumentBuilder();
      xpathFactory = XPathFactory.newInstance();
      xpathBuilder = xpathFactory.newXPath();
    } catch (Exception e) {
      throw new RuntimeException("Error instantiating", e);
    }
  }

  public static XmlUtil instance() {
    // Created on the first call with no locking; every later caller shares the same
    // DocumentBuilder and XPath.
    if (instance == null) {
      instance = new XmlUtil();
    }

    return instance;
  }

  public Document createDocument(final File f) {
    try {
      // Both malformed XML and unreadable files surface as RuntimeException carrying the file's
      // absolute path.
      return docBuilder.parse(f);
    } catch (SAXException e) {
      throw new RuntimeException("Error processing file " + f.getAbsolutePath(),
          e);
    } catch (IOException e) {
      throw new RuntimeException("Error processing file " + f.getAbsolutePath(),
          e);
    }
  }

  public XPathExpression createExpresion(final String s) {
    try {
      return xpathBuilder.compile(s);
    } catch (XPathExpressionException e) {
      throw new RuntimeException("Error compiling expression " + s, e);
    }
  }

}
