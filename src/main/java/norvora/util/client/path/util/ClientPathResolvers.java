package norvora.util.client.path.util;

/**
 * Chooses where client resources are looked up: the class loader of the
 * thread that loads the resolvers, else this class's own.
 */
public final class ClientPathResolvers {

  /** The class loader resources are read through */
  private static volatile ClassLoader loader;

  /** No instances */
  private ClientPathResolvers() {
  }

  /** Prepares the resource lookups; calling it again is safe. */
  public static void loadPathResolvers() {

    ClassLoader context = Thread.currentThread().getContextClassLoader();
    loader = context != null ? context : ClientPathResolvers.class.getClassLoader();
  }

  /** @return the class loader resources are read through */
  public static ClassLoader getClassLoader() {

    if (loader == null) {
      loadPathResolvers();
    }
    return loader;
  }
}
