package norvora.util.common.util;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtils {

  /** No instances */
  private LocaleUtils() {
  }

  /**
   * Parses a locale code such as "en", "en_US" or "en-us".
   *
   * @param code the locale code
   * @return the locale
   */
  public static Locale parseLocale(String code) {

    String[] parts = code.trim().split("[_-]", 3); //$NON-NLS-1$
    if (parts.length == 1) {
      return new Locale(parts[0].toLowerCase());
    } else if (parts.length == 2) {
      return new Locale(parts[0].toLowerCase(), parts[1].toUpperCase());
    }
    return new Locale(parts[0].toLowerCase(), parts[1].toUpperCase(), parts[2]);
  }

  /**
   * Gives a locale in the standard "en-US" form.
   *
   * @param locale the locale
   * @return the language, and the country after a hyphen when there is one
   */
  public static String toStandardString(Locale locale) {

    return locale.getCountry().length() == 0 ? locale.getLanguage()
      : locale.getLanguage() + "-" + locale.getCountry(); //$NON-NLS-1$
  }
}
