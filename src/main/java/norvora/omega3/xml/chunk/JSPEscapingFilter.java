/*
 * Sits between a SAX event source and a serializer, forwarding most events unchanged while
 * rewriting three things. Character data is buffered and flushed at the next element boundary,
 * wrapped in jsp:text in JSP mode. Each src attribute gets the static content URL prefixed. Empty
 * div, script and th elements receive default body content. The buffer and flags are instance
 * state carried across calls, startDocument resets them, and the downstream handler must be a
 * ToStream because escaping is toggled on it directly.
 */
package norvora.omega3.xml.chunk;

import org.apache.xml.serializer.ToStream;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Filter that surrounds text content with <code>jsp:text</code> elements.
 */
public class JSPEscapingFilter implements ContentHandler {

  private static final char[] DIV_COMMENT = "<!-- div content -->".toCharArray();

  private static final char[] SCRIPT_COMMENT =
      "// script content".toCharArray();

  private static final char[] TH_DEFAULT_CONTENT = "&nbsp;".toCharArray();

  private static final String JSP_URI = "http://java.sun.com/JSP/Page";

  private final boolean preview;

  private final String staticContentURL;

  private final ContentHandler contentHandler;

  /**
   * True from an element's start until any text or child end arrives, so only elements with no
   * content at all count as empty when they end.
   */
  private boolean empty;

  private boolean inScriptletOrText;

  private boolean jspRootElementProcessed;

  private final StringBuilder text = new StringBuilder(1024);

  /**
   * Reusable copy of the buffered text, grown only when a flush needs more room.
   */
  private char[] chars;

  /**
   * @param contentHandler The content handler to use after the filter has added
   *          the XML elements to the event stream. Must not be
   *          <code>null</code>.
   * @param staticContentURL The URL of the static content virtual directory e.g.
   *          "/static"
   * @param preview Determines which filter mode to operate in:
   *          <ul>
   *          <li><code>true</code> - creates an empty XHTML document suitable
   *          for previewing the Norvora UI Manager client. Top-level comments
   *          indicating the position of the various UI components are added.</li>
   *          <li><code>false</code> - create a JSP document suitable for use as
   *          a JSP page.</li>
   *          </ul>
   */
  public JSPEscapingFilter(ContentHandler contentHandler,
      String staticContentURL, boolean preview) {
    this.preview = preview;
    this.staticContentURL = staticContentURL;
    this.contentHandler = contentHandler;
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    contentHandler.setDocumentLocator(locator);
  }

  @Override
  public void startDocument() throws SAXException {
    contentHandler.startDocument();

    text.setLength(0);
    setEscaping(true);
    jspRootElementProcessed = false;
  }

  @Override
  public void endDocument() throws SAXException {
    contentHandler.endDocument();
  }

  @Override
  public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
    contentHandler.startPrefixMapping(prefix, uri);
  }

  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    contentHandler.endPrefixMapping(prefix);
  }

  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException {
    // Text gathered before this tag is flushed first so it is written ahead of the new element.
    flushText();
    empty = true;

    if (uri.equals(JSP_URI)) {
      if (localName.equals("text")) {
        inScriptletOrText = true;

      } else if (localName.equals("root")) {
        // These mappings are declared through this filter before the root start tag is forwarded,
        // so the serializer can place the c, norvora and cing prefixes on jsp:root; from here on,
        // plain text gets jsp:text wrapping.
        startPrefixMapping("c", "http://java.sun.com/jsp/jstl/core");
        startPrefixMapping("norvora", "http://www.curamsoftware.com/norvora");
        startPrefixMapping("cing", "http://www.curamsoftware.com/norvora/jde/client/norvora-ng");
        jspRootElementProcessed = true;

      } else if (localName.equals("scriptlet")) {
        inScriptletOrText = true;
      }

    } else if (localName.equals("frame")
        || (preview && localName.equals("iframe"))) {
      contentHandler.startElement(uri, localName, qName, attributes);
      return;
    }

    contentHandler.startElement(uri, localName, qName,
        escapeAttributes(attributes));
  }

  @Override
  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    flushText();

    if (uri.equals(JSP_URI)) {
      if (localName.equals("text")) {
        inScriptletOrText = false;

      } else if (localName.equals("root")) {
        // The three prefixes declared at the root start are ended here, before the root end tag
        // itself is forwarded.
        endPrefixMapping("c");
        endPrefixMapping("norvora");
        endPrefixMapping("cing");

      } else if (localName.equals("scriptlet")) {
        inScriptletOrText = false;
      }
    } else if (empty) {

      // Fill-ins for content-less elements go straight to the handler, bypassing the text buffer
      // and flushText, so that wrapping never touches them; only the div fill-in gets its own
      // jsp:text wrapper outside preview.
      if (localName.equals("div")) {

        if (!preview) {
          contentHandler.startElement(JSP_URI, "text", "jsp:text", null);
          contentHandler.characters(DIV_COMMENT, 0, DIV_COMMENT.length);
          contentHandler.endElement(JSP_URI, "text", "jsp:text");

        } else {
          contentHandler.characters(DIV_COMMENT, 0, DIV_COMMENT.length);
        }

      } else if (localName.equals("script")) {
        contentHandler.characters(SCRIPT_COMMENT, 0, SCRIPT_COMMENT.length);

      } else if (localName.equals("th")) {
        contentHandler.characters(TH_DEFAULT_CONTENT, 0,
            TH_DEFAULT_CONTENT.length);
      }
    }
    empty = false;

    contentHandler.endElement(uri, localName, qName);
  }

  @Override
  public void characters(char[] characters, int start, int length) {
    // Text is only buffered here; it reaches the handler when the next element starts or ends.
    text.append(characters, start, length);
    empty = false;
  }

  private void flushText() throws SAXException {

    int length = text.length();
    if (length > 0) {

      if ((chars == null) || (chars.length < length)) {
        chars = new char[length];
      }

      text.getChars(0, length, chars, 0);
      text.setLength(0);

      // Escaping is off while the buffered text is written so it goes out unchanged, then turned
      // back on for all other output.
      setEscaping(false);

      // Wrapping applies only in JSP mode, after jsp:root has started, and outside jsp:text or
      // jsp:scriptlet, whose text passes through as is.
      if (!preview && jspRootElementProcessed && !inScriptletOrText) {
        contentHandler.startElement(JSP_URI, "text", "jsp:text", null);
      }

      contentHandler.characters(chars, 0, length);

      if (!preview && jspRootElementProcessed && !inScriptletOrText) {
        contentHandler.endElement(JSP_URI, "text", "jsp:text");
      }

      setEscaping(true);
    }
  }

  @Override
  public void ignorableWhitespace(char[] characters, int start, int length)
      throws SAXException {
    contentHandler.ignorableWhitespace(characters, start, length);
  }

  @Override
  public void processingInstruction(String target, String data)
      throws SAXException {
    contentHandler.processingInstruction(target, data);
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    contentHandler.skippedEntity(name);
  }

  private Attributes escapeAttributes(Attributes attributes) {
    AttributesImpl escapedAttrs = null;

    // A copy is made only when a src attribute exists, e.g. src "/img/a.png" with URL "/static"
    // becomes "/static/img/a.png"; otherwise the caller's attributes are returned as they are.
    int srcIndex = attributes.getIndex("src");
    if (srcIndex != -1) {
      escapedAttrs = new AttributesImpl(attributes);
      escapedAttrs.setValue(srcIndex,
          staticContentURL + attributes.getValue(srcIndex));
    }

    return (escapedAttrs == null) ? attributes : escapedAttrs;
  }

  private void setEscaping(boolean escape) {
    ((ToStream) contentHandler).setEscaping(escape);
  }

}
