package norvora.util.common.message;

import java.util.Locale;

/**
 * Formats a message id with its arguments for a locale.
 */
public interface MessageLocalizer {

  /**
   * Formats a message.
   *
   * @param messageID the message id
   * @param arguments the arguments of the message
   * @param locale the locale of the text
   * @return the formatted text
   */
  String format(int messageID, Object[] arguments, Locale locale);
}
