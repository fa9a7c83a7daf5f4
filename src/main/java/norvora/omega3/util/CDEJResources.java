package norvora.omega3.util;

import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.common.util.LocaleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The client's texts, for the locale of the current plug-in context.
 */
public final class CDEJResources {

  /** The bundle of the client's texts */
  private static final String BUNDLE = "norvora.omega3.util.CDEJResources"; //$NON-NLS-1$

  /** No instances */
  private CDEJResources() {
  }

  /**
   * Gets a text of the client's bundle.
   *
   * @param key the key
   * @return the text
   * @throws java.util.MissingResourceException when the key is unknown
   */
  public static String getProperty(String key) {

    return getProperty(BUNDLE, key);
  }

  /**
   * Gets a text of a named bundle.
   *
   * @param propertiesName the bundle's base name
   * @param key the key
   * @return the text
   * @throws java.util.MissingResourceException when the bundle or key is not
   * found
   */
  public static String getProperty(String propertiesName, String key) {

    return getBundle(propertiesName).getString(key);
  }

  /**
   * @param key the key
   * @return whether the client's bundle has the key
   */
  public static boolean propertyExists(String key) {

    return getBundle(BUNDLE).containsKey(key);
  }

  /**
   * @param code a locale code such as "en_US"
   * @return the locale
   */
  public static Locale parseLocale(String code) {

    return LocaleUtils.parseLocale(code);
  }

  /**
   * @param name a bundle's base name
   * @return the bundle for the locale of the current plug-in context, else
   * the base bundle: never the JVM's default locale's
   */
  private static ResourceBundle getBundle(String name) {

    return ResourceBundle.getBundle(name, getLocale(),
      ClientPathResolvers.getClassLoader(),
      ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
  }

  /** @return the locale of the current plug-in context, or the default */
  private static Locale getLocale() {

    DefaultPlugInContext ctx = ThreadLocalPlugInContext.getInstance().getContext();
    return ctx == null || ctx.getLocale() == null ? Locale.getDefault() : ctx.getLocale();
  }
}
