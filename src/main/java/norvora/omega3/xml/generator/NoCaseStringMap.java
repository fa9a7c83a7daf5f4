package norvora.omega3.xml.generator;

import java.util.TreeMap;

/**
 * A map whose string keys are compared without regard to case.
 *
 * @param <V> the value type
 */
public class NoCaseStringMap<V> extends TreeMap<String, V> {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /** Constructor */
  public NoCaseStringMap() {

    super(String.CASE_INSENSITIVE_ORDER);
  }
}
