package norvora.util.common.message;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A {@link MessageLocalizer} reading its texts from a resource bundle, keyed
 * by the message id.
 */
public class CatalogMessageLocalizer implements MessageLocalizer {

  /** The name of the resource bundle */
  private final String catalogName;

  /**
   * Constructor.
   *
   * @param catalogName the resource bundle holding the texts
   */
  public CatalogMessageLocalizer(String catalogName) {

    this.catalogName = catalogName;
  }

  /** {@inheritDoc} */
  public String format(int messageID, Object[] arguments, Locale locale) {

    String text;
    try {
      text = ResourceBundle.getBundle(catalogName, locale).getString(
        String.valueOf(messageID));
    } catch (MissingResourceException e) {
      return messageID + " " + Arrays.toString(arguments); //$NON-NLS-1$
    }
    return messageID + ": " + new MessageFormat(text, locale).format(arguments); //$NON-NLS-1$
  }
}
