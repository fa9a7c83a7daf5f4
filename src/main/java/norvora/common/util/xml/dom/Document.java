package norvora.common.util.xml.dom;

/**
 * A read-only document tree.
 */
public class Document {

  /** The root element */
  private final Element root;

  /** Constructor */
  public Document(Element root) {

    this.root = root;
  }

  /** @return the root element */
  public Element getRootElement() {

    return root;
  }
}
