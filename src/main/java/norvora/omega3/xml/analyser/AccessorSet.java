/*
 * A Set that can also return its stored element equal to a given one.
 */
package norvora.omega3.xml.analyser;

import java.util.Set;

public interface AccessorSet<E> extends Set<E> {
  E get(E element);
}
