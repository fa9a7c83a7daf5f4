package norvora.omega3.xml.analyser;

import java.util.HashSet;

/**
 * A hash set that gives back the stored element equal to a given one.
 *
 * @param <E> the element type
 */
public class AccessorHashSet<E> extends HashSet<E> implements AccessorSet<E> {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /**
   * @param element an element equal to the stored one
   * @return the stored element, or null
   */
  public E get(final E element) {
    for (E e : this) {
      if (e.equals(element)) {
        return e;
      }
    }
    return null;
  }
}
