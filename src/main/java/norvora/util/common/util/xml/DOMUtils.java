package norvora.util.common.util.xml;

import norvora.util.resources.XMLParserCache;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public final class DOMUtils {

  /** No instances */
  private DOMUtils() {
  }

  /**
   * Creates an empty, namespace-aware document.
   *
   * @return the new document
   */
  public static Document newDocument() {

    return XMLParserCache.getDocumentBuilder().newDocument();
  }

  /**
   * Gets the first element child of a node; a document gives its document
   * element.
   *
   * @param node the parent node
   * @return the first child element, or null
   */
  public static Element getFirstChildElement(Node node) {

    Node child = node == null ? null : node.getFirstChild();
    while (child != null && child.getNodeType() != Node.ELEMENT_NODE) {
      child = child.getNextSibling();
    }
    return (Element) child;
  }

  /**
   * Gets the next element sibling of an element.
   *
   * @param element the element
   * @return the next sibling element, or null
   */
  public static Element getNextSiblingElement(Element element) {

    Node sibling = element.getNextSibling();
    while (sibling != null && sibling.getNodeType() != Node.ELEMENT_NODE) {
      sibling = sibling.getNextSibling();
    }
    return (Element) sibling;
  }

  /**
   * Sets an attribute from a value's text; a null value sets nothing.
   *
   * @param element the element
   * @param name the attribute name
   * @param value the value, may be null
   */
  public static void addAttribute(Element element, String name, Object value) {

    if (value != null) {
      element.setAttribute(name, value.toString());
    }
  }

  /**
   * Appends a CDATA section to an element.
   *
   * @param element the element
   * @param text the section's text
   */
  public static void addCDATASection(Element element, String text) {

    element.appendChild(element.getOwnerDocument().createCDATASection(text));
  }
}
