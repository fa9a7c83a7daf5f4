package norvora.util.common.plugin;

/**
 * Holds the current plug-in context of each thread.
 */
public final class ThreadLocalPlugInContext {

  /** The single instance */
  private static final ThreadLocalPlugInContext INSTANCE = new ThreadLocalPlugInContext();

  /** The context of each thread */
  private final ThreadLocal<DefaultPlugInContext> context = new ThreadLocal<DefaultPlugInContext>();

  /** No other instances */
  private ThreadLocalPlugInContext() {
  }

  /** @return the single instance */
  public static ThreadLocalPlugInContext getInstance() {

    return INSTANCE;
  }

  /**
   * Sets the current thread's context.
   *
   * @param ctx the context, or null to clear it
   */
  public void setContext(DefaultPlugInContext ctx) {

    if (ctx == null) {
      context.remove();
    } else {
      context.set(ctx);
    }
  }

  /** @return the current thread's context, or null */
  public DefaultPlugInContext getContext() {

    return context.get();
  }
}
