package norvora.common.util.xml.dom;

/**
 * Raised when a document cannot be read into a tree.
 */
public class DOMException extends Exception {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** Constructor */
  public DOMException(String message, Throwable cause) {

    super(message, cause);
  }
}
