package norvora.util.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the tokens of a text between a literal delimiter. Empty tokens are
 * kept: "a@@b" gives "a", "" and "b".
 */
public class StringTokenIterator implements Iterator<String> {

  /** The text */
  private final String text;

  /** The delimiter */
  private final String delimiter;

  /** Where the next token starts; past the end when there is none */
  private int position;

  /**
   * Constructor.
   *
   * @param text the text to split
   * @param delimiter the literal delimiter
   */
  public StringTokenIterator(String text, String delimiter) {

    this.text = text;
    this.delimiter = delimiter;
  }

  /** {@inheritDoc} */
  public boolean hasNext() {

    return position <= text.length();
  }

  /** {@inheritDoc} */
  public String next() {

    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    int end = text.indexOf(delimiter, position);
    if (end < 0) {
      end = text.length();
    }
    String token = text.substring(position, end);
    position = end + delimiter.length();
    if (end == text.length()) {
      position = text.length() + 1;
    }
    return token;
  }
}
