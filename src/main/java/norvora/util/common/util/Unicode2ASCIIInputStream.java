package norvora.util.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads characters as ASCII bytes, writing each character above 0x7E as a
 * {@code \\uXXXX} escape, as native2ascii does, so that
 * {@link java.util.Properties#load(InputStream)} reads any encoding.
 */
public class Unicode2ASCIIInputStream extends InputStream {

  /** The characters read */
  private final Reader reader;

  /** The pending bytes of an escape */
  private String pending = ""; //$NON-NLS-1$

  /**
   * Constructor.
   *
   * @param reader the characters to read
   */
  public Unicode2ASCIIInputStream(Reader reader) {

    this.reader = reader;
  }

  /** {@inheritDoc} */
  @Override
  public int read() throws IOException {

    if (pending.length() == 0) {
      int c = reader.read();
      if (c <= 0x7E) {
        return c;
      }
      pending = Native2ASCII.escape((char) c);
    }
    char next = pending.charAt(0);
    pending = pending.substring(1);
    return next;
  }

  /** {@inheritDoc} */
  @Override
  public void close() throws IOException {

    reader.close();
  }
}
