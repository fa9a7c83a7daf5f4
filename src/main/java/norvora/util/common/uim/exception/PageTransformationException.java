package norvora.util.common.uim.exception;

import norvora.util.common.JDEException;

/**
 * Raised when a stylesheet transformation of the pages fails.
 */
public class PageTransformationException extends JDEException {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** Constructor */
  public PageTransformationException(int messageID, String[] arguments) {

    super(messageID, arguments);
  }
}
