package norvora.omega3.util;

/**
 * Tells whether the generated pages carry test ids: the property names of
 * their texts.
 */
public final class DataTestIDUtils {

  /** No instances */
  private DataTestIDUtils() {
  }

  /**
   * @return true when the environment variable DATA_TEST_ID is set and not
   * empty
   */
  public static Boolean isTestModeEnabled() {

    String value = System.getenv("DATA_TEST_ID"); //$NON-NLS-1$
    return Boolean.valueOf(value != null && value.length() > 0);
  }
}
