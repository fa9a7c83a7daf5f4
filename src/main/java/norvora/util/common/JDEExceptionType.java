package norvora.util.common;

import java.util.Locale;

/**
 * The type of the generator's exceptions: each can describe itself in a
 * locale.
 */
public interface JDEExceptionType {

  /**
   * Gets the text of the exception in a locale.
   *
   * @param locale the locale of the text
   * @return the formatted text
   */
  String toString(Locale locale);
}
