/*
 * Builds an XML document in memory and writes it to a file as UTF-8 behind an XML declaration.
 * Callers open an element, add its attributes, then add nested elements, text, comments or CDATA,
 * and close it. A stack of per-element state tracks whether the start tag still lacks its '>' and
 * whether the end needs '</name>' or '/>'. Attributes must come before any content. writeOutput
 * should follow the last close.
 */
package norvora.omega3.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Stack;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SimpleXmlWriter {

  /**
   * One shared run of 1024 spaces. indent copies 4 per level, so levels 0 to 256 fit.
   */
  private static char[] spc = new char[1024];

  static {
    Arrays.fill(spc, ' ');
  }

  private static class ElemState {

    private String elemName;

    private boolean hasAttributes;

    private boolean hasNestedElements;

    public ElemState(String name) {
      elemName = name;
    }

    public void setElemName(String elemName) {
      this.elemName = elemName;
    }

    public String getElemName() {
      return elemName;
    }

    public void setHasAttributes(boolean hasAttributes) {
      this.hasAttributes = hasAttributes;
    }

    public boolean getHasAttributes() {
      return hasAttributes;
    }

    public void setNestedElements(boolean hasNestedElements) {
      this.hasNestedElements = hasNestedElements;
    }

    public boolean getNestedElements() {
      return hasNestedElements;
    }
  }

  private static final String ENCODING = "UTF-8";

  private static final String INTRO = "<?xml version='1.0' encoding='" + ENCODING + "'?>\n";

  private final String outFile;

  /**
   * Holds the whole document; nothing reaches the file before writeOutput.
   */
  private final StringBuffer buf = new StringBuffer(4096);

  private int indentLevel;

  private final Stack<ElemState> elemStack = new Stack<ElemState>();

  private final Logger logger;

  public SimpleXmlWriter(String outFile) {
    this.outFile = outFile;
    this.logger = LogManager.getLogger(SimpleXmlWriter.class);
  }

  public void indent() {
    buf.append(spc, 0, 4 * indentLevel);
  }

  public void appendBodyContent(String s) {
    appendElementClose();
    buf.append(s);
  }

  public void appendComment(String comment) {
    appendComment(comment, false);
  }

  public void appendComment(String comment, boolean blankLineBefore) {
    appendElementClose();
    if (blankLineBefore) {
      buf.append("\n");
    }
    indent();
    buf.append("<!-- ");
    buf.append(comment);
    buf.append(" -->\n");
  }

  /**
   * Writes '<name' without closing it, so attributes can follow. The raised level indents
   * attributes and children one step deeper.
   */
  public void appendElement(String elemName) {
    appendElementClose();
    elemStack.push(new ElemState(elemName));
    indent();
    buf.append("<");
    buf.append(elemName);
    indentLevel++;
  }

  /**
   * For an element 'a' with one attribute x="1" at level 0, the output is '<a', then '    x="1"'
   * on its own line, then '/>' at level 0.
   */
  public void appendElementEnd() {

    ElemState elemState = elemStack.pop();
    indentLevel--;
    indent();

    if (elemState.getNestedElements()) {
      buf.append("</");
      buf.append(elemState.getElemName());
      buf.append(">\n");
    }
    else {
      buf.append("/>\n");
    }
  }

  /**
   * Runs before any content is added. If the innermost start tag is still open, it gets its '>'
   * and is marked as having content. After attributes the '>' sits on its own line at the
   * element's indent; otherwise it follows the name directly.
   */
  private void appendElementClose() {

    if (!elemStack.empty()) {
      ElemState elemState = elemStack.peek();

      if (!elemState.getNestedElements()) {
        // mark this as having nested elements for use when end of elem is
        // called
        elemState.setNestedElements(true);
        if (elemState.getHasAttributes()) {
          indentLevel--;
          indent();
          buf.append(">\n");
          indentLevel++;
        }
        else {
          buf.append(">\n");
        }
      }
    }
  }

  public void appendAttribute(String attrName, String attrValue) {
    // Check for null values - don't append attribute if value is null
    if (attrValue != null) {
      appendAttributeAlways(attrName, attrValue);
    }
  }

  /**
   * Needs an open element whose start tag is not yet closed, because peek on an empty stack throws
   * EmptyStackException. The value is written unescaped, and a null value becomes the text null.
   */
  public void appendAttributeAlways(String attrName, String attrValue) {
    ElemState elemState = elemStack.peek();

    // The first attribute breaks the line after '<name', so each attribute sits on its own line.
    if (!elemState.getHasAttributes()) {
      buf.append("\n");

      elemState.setHasAttributes(true);
    }

    indent();
    buf.append(attrName);
    buf.append("=\"");
    buf.append(attrValue);
    buf.append("\"\n");
  }

  /**
   * An unclosed element is only logged, and the buffer is still written. The buffer is never
   * cleared, so a second call rewrites the same content.
   */
  public void writeOutput() {

    Writer writer = null;
    if (!elemStack.empty()) {
      logger
          .error("INTERNAL ERROR! ELEMENT '" + elemStack.peek().getElemName() + "' WAS NOT TERMINATED WHILE WRITING FILE '" + outFile + "'. PLEASE REPORT THIS AS A BUG!");
    }

    try {
      writer = new OutputStreamWriter(new FileOutputStream(outFile), ENCODING);
      writer.write(INTRO);
      writer.write(buf.toString());
    } catch (IOException e) {
      // Only the exception's string form is kept, not the exception itself.
      throw new RuntimeException(e.toString());
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          throw new RuntimeException(e.toString());
        }
      }
    }
  }

  /**
   * Like body content, it closes an open start tag first and adds no indent or newline.
   */
  public void appendCDATA(String s) {
    appendElementClose();
    buf.append("<![CDATA[");
    buf.append(s);
    buf.append("]]>");
  }

}
