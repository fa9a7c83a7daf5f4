package norvora.util.common.plugin;

import java.util.Locale;

/**
 * The context a plug-in runs in: the locale of the texts it reads.
 */
public class DefaultPlugInContext {

  /** The locale */
  private final Locale locale;

  /**
   * Constructor.
   *
   * @param locale the locale of the texts; null for the default locale
   * @param user the user, not used by the generator
   * @param application the application, not used by the generator
   */
  public DefaultPlugInContext(Locale locale, Object user, Object application) {

    this.locale = locale;
  }

  /** @return the locale, or null */
  public Locale getLocale() {

    return locale;
  }
}
