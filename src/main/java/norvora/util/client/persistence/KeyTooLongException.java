package norvora.util.client.persistence;

import java.io.IOException;

/**
 * Raised when a property name is longer than a property file may hold.
 */
public class KeyTooLongException extends IOException {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** The length of the name */
  private final int keyStrLen;

  /** The maximum length */
  private final int maxPropNameLen;

  /** The name */
  private final String nameStr;

  /** Constructor */
  public KeyTooLongException(String nameStr, int maxPropNameLen) {

    super("Property name too long: " + nameStr); //$NON-NLS-1$
    this.nameStr = nameStr;
    this.keyStrLen = nameStr.length();
    this.maxPropNameLen = maxPropNameLen;
  }

  /** @return the length of the name */
  public int getKeyStrLen() {

    return keyStrLen;
  }

  /** @return the maximum length */
  public int getMaxPropNameLen() {

    return maxPropNameLen;
  }

  /** @return the name */
  public String getNameStr() {

    return nameStr;
  }
}
