/*
 * Builds a tree of UI metadata objects from SAX events, one object per element. startElement looks
 * each tag up in ELEMENTS, instantiates the class, lets it read its attributes and appends it to
 * its parent's child list. endElement then gives the element its text and its finished child list,
 * and restores the parent. elementStack and childStack move in step, holding the enclosing
 * elements and their partial child lists while nested elements are open.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.ActionControl;
import norvora.omega3.xml.uimetadata.ActionSet;
import norvora.omega3.xml.uimetadata.Cluster;
import norvora.omega3.xml.uimetadata.Condition;
import norvora.omega3.xml.uimetadata.Connection;
import norvora.omega3.xml.uimetadata.ConnectionEndpoint;
import norvora.omega3.xml.uimetadata.Container;
import norvora.omega3.xml.uimetadata.Description;
import norvora.omega3.xml.uimetadata.DummyTag;
import norvora.omega3.xml.uimetadata.Field;
import norvora.omega3.xml.uimetadata.FieldList;
import norvora.omega3.xml.uimetadata.FieldListDetailsRow;
import norvora.omega3.xml.uimetadata.FooterRow;
import norvora.omega3.xml.uimetadata.Image;
import norvora.omega3.xml.uimetadata.Informational;
import norvora.omega3.xml.uimetadata.InlinePage;
import norvora.omega3.xml.uimetadata.IsEqual;
import norvora.omega3.xml.uimetadata.JSPScriptlet;
import norvora.omega3.xml.uimetadata.Link;
import norvora.omega3.xml.uimetadata.ListConnection;
import norvora.omega3.xml.uimetadata.Menu;
import norvora.omega3.xml.uimetadata.Page;
import norvora.omega3.xml.uimetadata.PageParameter;
import norvora.omega3.xml.uimetadata.PageTitle;
import norvora.omega3.xml.uimetadata.Script;
import norvora.omega3.xml.uimetadata.Separator;
import norvora.omega3.xml.uimetadata.ServerInterface;
import norvora.omega3.xml.uimetadata.TabName;
import norvora.omega3.xml.uimetadata.Title;
import norvora.omega3.xml.uimetadata.Widget;
import norvora.omega3.xml.uimetadata.WidgetParameter;
import norvora.omega3.xml.uimetadata.common.NeedsInit;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadataBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a metadata XML file and populates data in a {@link Page}
 * object.
 * 
 */
public class MetadataSAXParser extends DefaultHandler  {

  /**
   * The page.
   */
  private Page page;

  /**
   * The current UI metadata element.
   */
  private UIMetadata currentElement;

  /**
   * The element stack.
   */
  private final Stack<UIMetadata> elementStack;

  /**
   * The child stack.
   */
  private final Stack<List<UIMetadata>> childStack;

  /**
   * List of children for the current element.
   */
  private List<UIMetadata> currentChildren;

  /**
   * Buffer for body content.
   */
  private StringBuffer bodyContent;

  /**
   * The logger.
   */
  private final Logger logger;

  /**
   * Maps each tag name to the class instantiated for it. Several tags share a class (IS_TRUE and
   * IS_FALSE, TITLE and LABEL), and startElement rejects any tag not listed.
   */
  private static final Map<String, Class<?>> ELEMENTS = 
      new HashMap<String, Class<?>>();

  static {
    ELEMENTS.put("PAGE_TITLE", PageTitle.class);
    ELEMENTS.put("SHORTCUT_TITLE", DummyTag.class);
    ELEMENTS.put("TAB_NAME", TabName.class);
    ELEMENTS.put("SERVER_INTERFACE", ServerInterface.class);
    ELEMENTS.put("CONTAINER", Container.class);

    ELEMENTS.put(ConnectionEndpoint.EPType.SOURCE.name(),
        ConnectionEndpoint.Source.class);
    ELEMENTS.put(ConnectionEndpoint.EPType.TARGET.name(),
        ConnectionEndpoint.Target.class);
    ELEMENTS.put(ConnectionEndpoint.EPType.INITIAL.name(),
        ConnectionEndpoint.Initial.class);

    ELEMENTS.put("CLUSTER", Cluster.class);
    ELEMENTS.put("CONDITION", Condition.class);
    ELEMENTS.put("IS_TRUE", IsEqual.class);
    ELEMENTS.put("IS_FALSE", IsEqual.class);
    ELEMENTS.put("INLINE_PAGE", InlinePage.class);

    ELEMENTS.put("ACTION_SET", ActionSet.class);
    ELEMENTS.put("ACTION_CONTROL", ActionControl.class);
    ELEMENTS.put("MENU", Menu.class);

    ELEMENTS.put("LIST", FieldList.class);
    ELEMENTS.put("DETAILS_ROW", FieldListDetailsRow.class);
    ELEMENTS.put("FIELD", Field.class);
    ELEMENTS.put("CONNECT", Connection.class);
    ELEMENTS.put("LINK", Link.class);
    ELEMENTS.put("PAGE_PARAMETER", PageParameter.class);
    ELEMENTS.put("PAGE", Page.class);
    ELEMENTS.put("SCRIPT", Script.class);
    ELEMENTS.put("IMAGE", Image.class);
    ELEMENTS.put("WIDGET", Widget.class);
    ELEMENTS.put("WIDGET_PARAMETER", WidgetParameter.class);
    ELEMENTS.put("JSP_SCRIPTLET", JSPScriptlet.class);
    ELEMENTS.put("INFORMATIONAL", Informational.class);
    ELEMENTS.put("TITLE", Title.class);
    ELEMENTS.put("LABEL", Title.class);
    ELEMENTS.put("SEPARATOR", Separator.class);

    ELEMENTS.put("DESCRIPTION", Description.class);
    ELEMENTS.put("FOOTER_ROW", FooterRow.class);
    ELEMENTS.put("LIST_CONNECT", ListConnection.class);
  }

  /**
   * Creates a new <code>MetadataSAXParser</code> instance.
   */
  public MetadataSAXParser() {
    elementStack = new Stack<UIMetadata>();
    childStack = new Stack<List<UIMetadata>>();
    currentElement = null;
    currentChildren = new ArrayList<UIMetadata>();
    logger = LogManager.getLogger(MetadataSAXParser.class);
  }

  /**
   * Creates a UI metadata element.
   * 
   * @param tagName The XML tag.
   * 
   * @return The corresponding metadata object.
   */
  protected UIMetadata createElement(String tagName) {
    // Lookup is by exact tag name, so an unlisted tag yields null rather than an exception, and
    // the caller turns that null into an error.
    Class<?> elementClass = ELEMENTS.get(tagName);

    if (elementClass != null) {
      try {
        // Reflection needs a public no-argument constructor. Any failure here, including a class
        // that fails the UIMetadata cast below, is wrapped in an unchecked RuntimeException.
        Object element = elementClass.newInstance();

        // The tag name is the only thing that tells apart tags mapped to the same class, so it is
        // passed on here.
        if (element instanceof NeedsInit) {
          ((NeedsInit) element).initialize(tagName);
        }

        return (UIMetadata) element;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    return null;
  }

  /**
   * Parser callback.
   */
  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attributes) throws SAXException {

    // The open element becomes the parent of the one starting, so it is saved before being
    // replaced. For the document's first element there is nothing to save.
    if (currentElement != null) {
      elementStack.push(currentElement);
    }

    // The SAXException keeps the PageGenerationException as its cause, whereas addChildElements
    // passes on only the message.
    try {
      currentElement = createElement(localName);

      if (currentElement == null) {
        // Unknown element.
        throw new PageGenerationException(-120110, localName);
      }
      
      currentElement.parseAttributes(attributes);
    } catch (PageGenerationException e) {
      // DefaultHandler doesn't throw PageGenerationExceptions.
      throw new SAXException(e);
    }

    // A nested PAGE overwrites this field, so getPage returns whichever Page element started last,
    // or null if none did.
    if (currentElement instanceof Page) {
      page = (Page) currentElement;
    }

    // Text is collected per segment between tags. For <A>x<B>y</B>z</A>, clearing here drops x, so
    // B gets y and A gets only z.
    bodyContent = null;

    // The new element joins its parent's child list, and that list waits on childStack until this
    // element ends. For the first element this is the constructor's list, which is never handed to
    // any element.
    if (currentChildren != null) {
      currentChildren.add(currentElement);
      childStack.push(currentChildren);
    }

    currentChildren = new ArrayList<UIMetadata>();
  }

  /**
   * Parser callback.
   */
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {

    // Elements that take body text get an empty string rather than null when no characters arrived
    // since the last tag.
    if (currentElement instanceof UIMetadataBody) {
      ((UIMetadataBody) currentElement).setBodyContent(bodyContent == null
          ? "" : bodyContent.toString());
    }

    bodyContent = null;

    // Children are delivered once, at the close tag and after the body; the list may be empty.
    addChildElements(currentElement, currentChildren);

    // At the outermost close tag there is no parent to restore, so currentElement stays on the
    // root and the root's list stays on childStack.
    if (elementStack.empty()) {
      return;
    }

    // startElement pushed both stacks together for every nested element. Popping them together
    // therefore returns the parent and its child list, which already holds the element just
    // closed.
    currentChildren = childStack.pop();
    currentElement = elementStack.pop();
  }

  /**
   * Parser callback.
   */
  public void characters(char cTemp[], int nStart, int nLength) {

    // SAX may split one text run across several calls, so chunks are appended until the next start
    // or end tag clears the buffer.
    if (bodyContent == null) {
      bodyContent = new StringBuffer(nLength);
    }

    bodyContent.append(cTemp, nStart, nLength);
  }

  /**
   * Parser callback.
   */
  public void error(SAXParseException e) {
    // Recoverable errors are handled like fatal ones, and both are only logged, so this handler
    // never stops a parse itself.
    fatalError(e);
  }

  /**
   * Parser callback.
   */
  public void fatalError(SAXParseException e) {
    logger.error(e.getMessage() + " at line " + e.getLineNumber());
  }

  /**
   * Adds child elements to the current element.
   * 
   * @param uim The current UI metadata element.
   * @param children List of child elements.
   * 
   * @throws SAXException On error.
   */
  private void addChildElements(UIMetadata uim, List<?> children)
      throws SAXException {

    try {
      uim.addChildElements(children);
    } catch (PageGenerationException e) {
      throw new SAXException(e.getMessage());
    }
  }

  /**
   * Getter for page.
   * 
   * @return Page.
   */
  public Page getPage() {
    return page;
  }

}
