/*
 * Makes every SAX warning, error and fatal error fail the parse with a SAXParseException whose
 * cause is a PageGenerationException with code -120151, the system ID and a locator. When
 * shortSystemID is set, the system ID is cut to its last path segment. An exception already caused
 * by a PageGenerationException is rethrown unchanged.
 */
package norvora.omega3.xml;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.util.common.util.xml.JDELocator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class ParseErrorHandler implements ErrorHandler {

  private boolean shortSystemID;

  public ParseErrorHandler() {

  }

  public ParseErrorHandler(boolean shortSystemID) {
    this.shortSystemID = shortSystemID;
  }

  @Override
  public void warning(SAXParseException exception) throws SAXParseException {
    throwError(exception, "Error");
  }

  @Override
  public void error(SAXParseException exception) throws SAXParseException {
    throwError(exception, "Error");
  }

  @Override
  public void fatalError(SAXParseException exception) throws SAXParseException {
    throwError(exception, "Error");
  }

  public void throwError(SAXParseException exception, String category) throws SAXParseException {

    // An exception already built by this handler is passed on as is, so it is not wrapped a second
    // time.
    if ((exception.getCause() != null) && (exception.getCause() instanceof PageGenerationException)) {
      throw exception;
    }

    String systemID = exception.getSystemId();

    if (shortSystemID && (systemID != null) && (systemID.length() > 0)) {

      // The code looks for '/' first and tries '\\' only when there is none, so "a/b\\c.xml"
      // becomes "b\\c.xml".
      int index = systemID.lastIndexOf('/');

      if (index == -1) {
        index = systemID.lastIndexOf('\\');
      }

      if (index > -1) {
        systemID = systemID.substring(index + 1, systemID.length());
      }
    }

    // The public ID, line and column go only into the inner locator. The outer exception's locator
    // is null.
    throw new SAXParseException(exception.getMessage(), null, new PageGenerationException(-120151, systemID,
        new JDELocator(exception.getPublicId(), systemID, exception.getLineNumber(), exception.getColumnNumber()), exception));

  }

}
