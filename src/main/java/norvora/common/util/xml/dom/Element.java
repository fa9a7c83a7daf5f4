package norvora.common.util.xml.dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A read-only element of a document tree.
 */
public class Element {

  /** The DOM element behind this one */
  private final org.w3c.dom.Element element;

  /** Constructor */
  public Element(org.w3c.dom.Element element) {

    this.element = element;
  }

  /**
   * @return the element children, in order
   */
  public List<Element> getChildren() {

    List<Element> children = new ArrayList<Element>();
    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        children.add(new Element((org.w3c.dom.Element) n));
      }
    }
    return children;
  }

  /**
   * @param name the child's local name
   * @return the first child element of that name, or null
   */
  public Element getChild(String name) {

    for (Element child : getChildren()) {
      if (name.equals(child.element.getLocalName())) {
        return child;
      }
    }
    return null;
  }

  /**
   * @param name the attribute name
   * @return the attribute's value, or null when it is not set
   */
  public String getAttributeValue(String name) {

    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  /** @return the element's text */
  public String getText() {

    return element.getTextContent();
  }
}
