package norvora.util.common.util.xml;

import org.xml.sax.Locator;

/**
 * A fixed copy of a document location.
 */
public class JDELocator implements Locator {

  /** The public id */
  private final String publicId;

  /** The system id */
  private final String systemId;

  /** The line number */
  private final int line;

  /** The column number */
  private final int column;

  /**
   * Copies a locator's current position.
   *
   * @param locator the locator, may be null
   */
  public JDELocator(Locator locator) {

    this(locator == null ? null : locator.getPublicId(),
      locator == null ? null : locator.getSystemId(),
      locator == null ? -1 : locator.getLineNumber(),
      locator == null ? -1 : locator.getColumnNumber());
  }

  /** Constructor */
  public JDELocator(String publicId, String systemId, int line, int column) {

    this.publicId = publicId;
    this.systemId = systemId;
    this.line = line;
    this.column = column;
  }

  /** {@inheritDoc} */
  public String getPublicId() {

    return publicId;
  }

  /** {@inheritDoc} */
  public String getSystemId() {

    return systemId;
  }

  /** {@inheritDoc} */
  public int getLineNumber() {

    return line;
  }

  /** {@inheritDoc} */
  public int getColumnNumber() {

    return column;
  }
}
