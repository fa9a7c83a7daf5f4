package norvora.util.common;

import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;

import java.util.Locale;

/**
 * A checked exception carrying a message id and its arguments, formatted
 * through a {@link MessageLocalizer}.
 */
public class JDEException extends Exception implements JDEExceptionType {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** The default localizer: the generator's message catalog. */
  private static final MessageLocalizer DEFAULT_LOCALIZER = new CatalogMessageLocalizer(
    "norvora.util.common.message.generated.GeneratorMessages"); //$NON-NLS-1$

  /** The message id */
  private final int messageID;

  /** The message arguments */
  private final String[] arguments;

  /** Constructor - no arguments */
  public JDEException(int messageID) {

    this(messageID, new String[0], null);
  }

  /** Constructor - no arguments, with root cause */
  public JDEException(int messageID, Throwable cause) {

    this(messageID, new String[0], cause);
  }

  /** Constructor - one argument */
  public JDEException(int messageID, String argument) {

    this(messageID, new String[] {argument}, null);
  }

  /** Constructor - one argument, with root cause */
  public JDEException(int messageID, String argument, Throwable cause) {

    this(messageID, new String[] {argument}, cause);
  }

  /** Constructor - arguments */
  public JDEException(int messageID, String[] arguments) {

    this(messageID, arguments, null);
  }

  /** Constructor - arguments, with root cause */
  public JDEException(int messageID, String[] arguments, Throwable cause) {

    super(cause);
    this.messageID = messageID;
    this.arguments = arguments == null ? new String[0] : arguments;
  }

  /**
   * Gets the localizer that formats this exception's message.
   *
   * @return the message localizer
   */
  public MessageLocalizer getMessageLocalizer() {

    return DEFAULT_LOCALIZER;
  }

  /**
   * Gets the support object that formats the message id and its arguments.
   *
   * @return an object whose {@code toString(Locale)} gives the message text
   */
  public JDEExceptionType getSupport() {

    return locale -> getMessageLocalizer().format(messageID, arguments, locale);
  }

  /** {@inheritDoc} */
  public String toString(Locale locale) {

    return getSupport().toString(locale);
  }

  /** {@inheritDoc} */
  @Override
  public String getMessage() {

    return toString(Locale.getDefault());
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {

    return getMessage();
  }
}
