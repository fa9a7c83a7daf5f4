package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadataBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <h3>UIMetadataSAXParser</h3>
 * 
 * This class provides a base for SAX parser implementations, which can be used
 * to parse and build a tree of {@link UIMetadata} objects. The {@link UIMetadata}
 * objects created as the parse occurs are created by the {@link #createElement(String, Attributes)}
 * method called from {@link #startElement(String, String, String, Attributes)}.
 * This method will be overloaded in sub-classes.
 */

public abstract class UIMetadataSAXParser extends DefaultHandler {

  // ___________________________________________________________________________
  /** Current element being constructed. */
  private UIMetadata currentElement;

  /** Name of files which may be parsed by this parser. */
  private final List<String> sourceFiles;

  // ___________________________________________________________________________
  /** SAX document locator, used to report line numbers in errors. */
  private Locator locator;

  // ___________________________________________________________________________
  /** Stack of parent elements. */
  private final Stack<UIMetadata> elementStack;

  /** Stack of child element lists. */
  private final Stack<List<UIMetadata>> childStack;

  /** Current child list. */
  private List<UIMetadata> currentChildren;

  /** Name of file being parsed. */
  private final String strInputFile;

  /** Current body content. */
  private StringBuffer bodyContent;

  /** Name of required root element. */
  private final String strRequiredRootElement;

  /** The Logger for this class.*/
  private Logger logger;

  // ___________________________________________________________________________
  /**
   * Constructor.
   * 
   * @param inputFile
   *          The file to parse.
   * @param requiredRootElement
   *          The name of the required root element.
   */

  protected UIMetadataSAXParser(String inputFile, String requiredRootElement) {
    // A null base directory makes the input file path be used exactly as given.
    this(inputFile, requiredRootElement, null);

  }

  // ___________________________________________________________________________
  /**
   * Constructor taking an additional base directory argument. This is used to
   * allow sub-classes to support parsing files which are included using a base
   * directory attribute.
   * 
   * @param inputFile
   *          The input file to be parsed.
   * @param requiredRootElement
   *          The required root element name. If the first tag encountered is
   *          not this then a {@link PageGenerationException} will be thrown.
   * @param baseDirectory
   *          The base directory to which <code>inputFile</code> is relative, or
   *          <code>null</code> if <code>inputFile</code> is absolute.
   */
  protected UIMetadataSAXParser(String inputFile, String requiredRootElement,
      String baseDirectory) {

    // A relative name is resolved against the base directory. For example, base "pages" with file
    // "main.xml" gives "pages/main.xml" where '/' is the separator. This resolved path is the one
    // opened and named in errors.
    strInputFile = baseDirectory == null ? inputFile
        : new File(baseDirectory, inputFile).getPath();
    strRequiredRootElement = requiredRootElement;
    elementStack = new Stack<UIMetadata>();
    childStack = new Stack<List<UIMetadata>>();
    currentElement = null;
    // Starts non-null so the root is added to this list and the list is pushed onto childStack.
    // After the parse it still holds only the root.
    currentChildren = new ArrayList<UIMetadata>();
    sourceFiles = new ArrayList<String>();
    // Records the name as passed, not the path resolved against the base directory.
    getSourceFiles().add(inputFile);
    logger = LogManager.getLogger(UIMetadataSAXParser.class);
  }

  // ___________________________________________________________________________
  /**
   * Called to parse the metadata. When this method returns the metadata can be
   * accessed by calling the {@link #getCurrentElement()} method.
   * 
   * @throws PageGenerationException
   *           If a problem occurs with the metadata.
   */
  protected void parseMetadata() throws PageGenerationException {

    // Setup the parser
    try {
      // Any failure here outside SAX, such as the input file not opening, is reported below as
      // code -120400.
      SAXParser parser = new SAXParser();

      // Do not resolve external entities
      parser.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);

      // This object gets both content events and error callbacks. The error callbacks only log.
      parser.setContentHandler(this);
      parser.setErrorHandler(this);

      // Setup the input source for the parser
      InputSource source = new InputSource(new BufferedInputStream(
          new FileInputStream(strInputFile)));

      // The system ID lets the parser resolve relative references against the file's location and
      // name the file in its messages.
      source.setSystemId(strInputFile);

      // Call the parser
      parser.parse(source);

    } catch (SAXException se) {

      // Handler methods may only throw SAXException, so a PageGenerationException raised while
      // building elements arrives wrapped. It is unwrapped here to keep its own code and locator.
      // Any other SAX failure becomes -120151 with the file name.
      if (!(se.getException() instanceof PageGenerationException)) {
        throw new PageGenerationException(-120151, strInputFile, se);
      } else {
        throw (PageGenerationException) se.getException();
      }
    } catch (Exception e) {
      // Convert into a page generation exception
      throw new PageGenerationException(-120400, e);
    }
  }

  // ___________________________________________________________________________
  /**
   * Called when the start of an element is found.
   * 
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
   *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attributes) throws SAXException {

    // Just be sure that the root tag is expected
    if (currentElement == null) {
      // Only the first element reaches this branch, because currentElement stays non-null
      // afterwards. It must match the required root by local name, or the parse stops with
      // -120320.
      if (!localName.equals(strRequiredRootElement)) {
        throw new SAXException(new PageGenerationException(-120320,
            strRequiredRootElement, locator));
      }
    } else {

      // And push the parent onto the parent stack.
      elementStack.push(currentElement);
    }

    // currentElement is replaced only after its parent was pushed above, so endElement can restore
    // the parent.
    try {
      // Create this element, parsing the attributes as we go.
      currentElement = doCreateElement(localName, attributes);

    } catch (PageGenerationException pge) {
      // Attaches the parser position so the error reports the offending tag's line.
      pge.setLocator(locator);
      throw new SAXException(pge);
    }

    // Reset body content.
    bodyContent = null;

    // Add this element to its parent's child list and start a new child list
    // for this element.
    if (currentChildren != null) {
      // The element joins its parent's list in document order. That list is saved so endElement
      // can restore it when this element closes.
      currentChildren.add(currentElement);
      childStack.push(currentChildren);
    }

    currentChildren = new ArrayList<UIMetadata>();
  }

  // ___________________________________________________________________________
  /**
   * Called when an end element is encountered.
   * 
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
   *      java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {

    // Update the Body Content with the character stream that was read.
    if (currentElement instanceof UIMetadataBody) {
      ((UIMetadataBody) currentElement).setBodyContent(bodyContent == null
          ? "" : bodyContent.toString());
    }

    // reset the StringBuffer.
    bodyContent = null;

    // Add any child elements that we've collected.
    try {
      // Children arrive in document order after all have closed. A childless element gets an empty
      // list, and empty body text is passed as "" rather than null.
      addChildElements(currentElement, currentChildren);
    } catch (PageGenerationException pge) {
      pge.setLocator(locator);
      throw new SAXException(pge);
    }

    // An empty parent stack means the root just closed. Nothing is popped, so currentElement stays
    // the root for getCurrentElement.
    if (!elementStack.empty()) {
      // Not the root node, pop parent elements.
      currentChildren = childStack.pop();
      currentElement = elementStack.pop();
    }
  }

  // ___________________________________________________________________________
  /**
   * Called when the character stream is detected, update the Body content.
   * 
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(char[] chars, int start, int length) {

    // Create a StringBuffer to append the character stream.
    if (bodyContent == null) {
      // Text counts from the latest start or end tag, since both reset the buffer. For
      // <a>x<b/>y</a>, a receives only "y". One text run may come in several chunks, so they are
      // appended. The first chunk's length is only the initial capacity.
      bodyContent = new StringBuffer(length);
    }

    // Append the character block to the string buffer.
    bodyContent.append(chars, start, length);
  }

  // ___________________________________________________________________________
  /**
   * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  // ___________________________________________________________________________
  /**
   * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
   */
  @Override
  public void error(SAXParseException saxpe) {
    // Recoverable errors are handled exactly like fatal ones.
    fatalError(saxpe);
  }

  // ___________________________________________________________________________
  /**
   * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
   */
  @Override
  public void fatalError(SAXParseException saxpe) {
    // Only logs; this method itself never stops the parse.
    logger.error(saxpe.getMessage() + " at line " + saxpe.getLineNumber());
  }

  // ___________________________________________________________________________
  /**
   * Creates the concrete instance of the {@link UIMetadata} object. Called from
   * {@link #doCreateElement(String, Attributes)}.
   * 
   * @param tagName
   *          The tag name.
   * @param attributes
   *          The tag attributes.
   * @return The metadata element.
   * @throws PageGenerationException
   *           If the element cannot be created.
   */
  protected abstract UIMetadata createElement(String tagName,
      Attributes attributes) throws PageGenerationException;

  // ___________________________________________________________________________
  /**
   * Makes any modifications that may be required to the element to keep the
   * parser generic. By default this method does not change the element.
   * 
   * @param element
   *          The element to transform.
   * @return The transformed element. By default this is the same element that
   *         is passed in.
   * @throws PageGenerationException
   *           If the element cannot be transformed
   */
  protected UIMetadata transformElement(UIMetadata element) throws PageGenerationException {
    // Identity by default. A different returned object replaces the created one in the tree.
    return element;
  }

  // ___________________________________________________________________________
  /**
   * This method creates a new {@link UIMetadata} object, parses its attributes
   * and then transforms it.
   * <p>
   * It is called from {@link #startElement(String, String, String, Attributes)}.
   * 
   * @param tagName
   *          The tag name.
   * @param attrs
   *          The element attributes.
   * @return The created and transformed metadata element.
   * @throws PageGenerationException
   *           If the element cannot be created
   */
  protected UIMetadata doCreateElement(String tagName,
      Attributes attrs) throws PageGenerationException {
    UIMetadata result = createElement(tagName, attrs);

    // A null means the tag is not recognised and is reported as -120110 with the tag name.
    if (result == null) {
      throw new PageGenerationException(-120110, tagName);
    }

    // Attributes are parsed before transformElement, so a transformation sees the populated
    // element.
    result.parseAttributes(attrs);

    return transformElement(result);
  }

  // ___________________________________________________________________________
  /**
   * Factory method for sub-classes which parse included files. By default this
   * returns <code>null</code>.
   * 
   * @param inputFile
   *          The input file.
   * @param baseDirectory
   *          The base directory. This is provided so that further includes can
   *          be set to the directory of the include, rather than the directory
   *          of the parent file.
   * @return The parser instance.
   */
  UIMetadataSAXParser factory(String inputFile, String baseDirectory) {
    return null;
  }

  // ___________________________________________________________________________
  /**
   * Calls the addChildElements method on the element when it has been read from the input stream.  
   * 
   * @param uim The element to add children to.	
   * @param children List of <tt>UIMetadata</tt> objects to add to the parent 
   * 			element
   * @throws PageGenerationException If the children cannot be added
   */
  private void addChildElements(UIMetadata uim, List children)
      throws PageGenerationException {
    uim.addChildElements(children);
  }

  /**
   * Gets the current element. After parsing this is the root element.
   * 
   * @return The current element.
   */
  protected UIMetadata getCurrentElement() {
    // Null before parsing; the root after a successful parse.
    return currentElement;
  }

  /**
   * 
   * Gets the name of files which may be parsed by this parser.
   * 
   * @return List of source file names
   */
  protected List<String> getSourceFiles() {
    // Returns the live list, so callers can add file names to it.
    return sourceFiles;
  }

}
