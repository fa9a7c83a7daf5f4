package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing.
 *
 * @param <T> the element type
 */
public class EmptyIterator<T> implements Iterator<T> {

  /** {@inheritDoc} */
  public boolean hasNext() {

    return false;
  }

  /** {@inheritDoc} */
  public T next() {

    throw new NoSuchElementException();
  }
}
