package norvora.util.common.util;

/**
 * String helpers.
 */
public final class StringUtils {

  /** No instances */
  private StringUtils() {
  }

  /**
   * Tells whether a string is null or empty.
   *
   * @param s the string
   * @return true when {@code s} is null or has no characters
   */
  public static boolean isNullOrEmpty(String s) {

    return s == null || s.length() == 0;
  }

  /**
   * Tells whether a string is a valid Java identifier.
   *
   * @param s the string
   * @return true when {@code s} can name a Java variable
   */
  public static boolean isJavaIdentifier(String s) {

    if (isNullOrEmpty(s) || !Character.isJavaIdentifierStart(s.charAt(0))) {
      return false;
    }
    for (int i = 1; i < s.length(); i++) {
      if (!Character.isJavaIdentifierPart(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
