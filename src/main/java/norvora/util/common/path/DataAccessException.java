package norvora.util.common.path;

import norvora.util.common.JDEException;

/**
 * Raised when data such as a resource key cannot be read.
 */
public class DataAccessException extends JDEException {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** Constructor */
  public DataAccessException(int messageID, String[] arguments) {

    super(messageID, arguments);
  }
}
