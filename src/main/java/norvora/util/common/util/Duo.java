package norvora.util.common.util;

/**
 * A pair of values.
 */
public class Duo {

  /** The first value */
  private final Object a;

  /** The second value */
  private final Object b;

  /** Constructor */
  public Duo(Object a, Object b) {

    this.a = a;
    this.b = b;
  }

  /** @return the first value */
  public Object getA() {

    return a;
  }

  /** @return the second value */
  public Object getB() {

    return b;
  }
}
