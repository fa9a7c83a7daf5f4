package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.util.common.JDEException;
import norvora.util.common.JDEExceptionType;
import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.generated.GeneratorMessages;
import norvora.util.common.util.xml.JDELocator;

import java.util.Locale;

import org.xml.sax.Locator;

/**
 * Extends JDEException allowing you to supply a
 * <code>MessageLocalizer</code> to localize the error message.
 * <p>
 * Use of this class may carry a context in the form of a <code>Locator</code>,
 * which contains the filename, line number and column number, or it may carry
 * a context in the form of an <code>UIMetadata</code>.
 */
public class PageGenerationException extends JDEException
  implements GeneratorMessages {

  // ___________________________________________________________________________
  // Fields

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;

  /**
   * The name of the catalog that contains messages for this resource bundle.
   */
  private static final String GENERATOR_MESSAGE_CATALOG = "norvora.util.common.message.generated.GeneratorMessages"; //$NON-NLS-1$

  /** The message localizer */
  private final static MessageLocalizer GENERATOR_MESSAGE_LOCALIZER = new CatalogMessageLocalizer(
    GENERATOR_MESSAGE_CATALOG);

  /**
   * The optional context relating to the exception. If this is <code>null</code>,
   * then a {@link Locator} may be set.
   */
  private UIMetadata context;

  /** The optional context relating to the exception */
  private Locator locator;

  // ___________________________________________________________________________
  // Constructors

  /** Constructor - no context */
  public PageGenerationException(int messageID) {

    super(messageID);
  }

  /** Constructor - no context, with root cause */
  public PageGenerationException(int messageID, Throwable cause) {

    super(messageID, cause);
  }

  /** Constructor - no context */
  public PageGenerationException(int messageID, String argument) {

    super(messageID, argument);
  }

  /** Constructor - no context, with root cause */
  public PageGenerationException(int messageID, String argument, Throwable cause) {

    super(messageID, argument, cause);
  }

  /** Constructor - no context */
  public PageGenerationException(int messageID, String[] arguments) {

    super(messageID, arguments);
  }

  /** Constructor - no context, with root cause */
  public PageGenerationException(int messageID, String[] arguments,
    Throwable cause) {

    super(messageID, arguments, cause);
  }

  /** Constructor - with context */
  public PageGenerationException(int messageID, UIMetadata context) {

    super(messageID);
    setContext(context);
  }

  /** Constructor - with context */
  public PageGenerationException(int messageID, String argument,
    UIMetadata context) {

    super(messageID, argument);
    setContext(context);
  }

  /** Constructor - with context and root cause */
  public PageGenerationException(int messageID, String argument,
    UIMetadata context, Throwable cause) {

    super(messageID, argument, cause);
    setContext(context);
  }

  /** Constructor - with context */
  public PageGenerationException(int messageID, String[] arguments,
    UIMetadata context) {

    super(messageID, arguments);
    setContext(context);
  }

  /** Constructor - with locator */
  public PageGenerationException(int messageID, Locator locator) {

    super(messageID);
    setLocator(locator);
  }

  /** Constructor - with locator */
  public PageGenerationException(int messageID, String argument, Locator locator) {

    super(messageID, argument);
    setLocator(locator);
  }

  /** Constructor - with locator and root cause */
  public PageGenerationException(int messageID, String argument,
    Locator locator, Throwable cause) {

    super(messageID, argument, cause);
    setLocator(locator);
  }

  /** Constructor - with locator */
  public PageGenerationException(int messageID, String[] arguments,
    Locator locator) {

    super(messageID, arguments);
    setLocator(locator);
  }

  // ___________________________________________________________________________
  // Accessors & Mutators

  /** Gets the context */
  public UIMetadata getContext() {

    return context;
  }

  /** Sets the context */
  public void setContext(UIMetadata context) {

    this.context = context;
  }

  /** Get the exception as a string. */
  @Override
  public String toString(Locale locale) {

    String result;

    // Show the most specific context information. Currently only a single
    // level of context information is supported.
    result = getSupport().toString(locale);

    if (getContext() != null) {
      result = getContext().getElementContext() + ":" + getContext().getTag() //$NON-NLS-1$
        + ":" + getContext().getElementDescription() + ": " + result; //$NON-NLS-1$ //$NON-NLS-2$
    } else if (getLocator() != null) {
      result = getLocator().getSystemId() + ":" + getLocator().getLineNumber() //$NON-NLS-1$
        + ":" + getLocator().getColumnNumber() + ": " + result; //$NON-NLS-1$//$NON-NLS-2$
    }

    result = getClass().getName() + ": " + result; //$NON-NLS-1$

    if (getCause() != null) {
      if (getCause() instanceof JDEExceptionType) {
        result += "\n  " + ((JDEExceptionType) getCause()).toString(locale); //$NON-NLS-1$
      } else {
        result += "\n  " + getCause().toString(); //$NON-NLS-1$
      }
    }
    return result;
  }

  public MessageLocalizer getMessageLocalizer() {

    return GENERATOR_MESSAGE_LOCALIZER;
  }

  /**
   * @return the display location
   */
  public Locator getLocator() {

    return locator;
  }

  /**
   * @param locator
   * the display location to set
   */
  public void setLocator(Locator locator) {

    this.locator = new JDELocator(locator);
  }
}
