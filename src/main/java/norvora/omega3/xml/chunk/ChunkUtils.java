package norvora.omega3.xml.chunk;

import norvora.util.common.util.xml.DOMUtils;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class containing static utility methods for building multi-part generator
 * definition documents that may be expanded using the {@link ChunkHandler}
 * class.
 */
public final class ChunkUtils {

  /**
   * The name of the element declaring the chunks to expand.
   */
  public static final String ELEM_CHUNKS = "chunks";

  /**
   * The name of the element defining a chunk.
   */
  public static final String ELEM_CHUNK = "chunk";

  /**
   * The name of the attribute defining a chunk's name.
   */
  public static final String ATTR_NAME = "name";

  /**
   * The name of the attribute defining a chunk's type.
   */
  public static final String ATTR_TYPE = "type";

  /**
   * Base ctor.
   */
  private ChunkUtils() {

  }

  /**
   * Convenience method for appending a new chunk element to a multi-part
   * generator definition.
   *
   * @param parent The multi-part generator document to append the chunk to.
   * @param type The type of chunk being appended.
   * @param name The name of the chunk being appended.
   *
   * @return The newly created chunk element.
   */
  public static Element appendChunk(Document parent, String type, String name) {
    Element chunk = parent.createElement(ELEM_CHUNK);
    DOMUtils.addAttribute(chunk, ATTR_TYPE, type);
    DOMUtils.addAttribute(chunk, ATTR_NAME, name);

    return (Element) DOMUtils.getFirstChildElement(parent).appendChild(chunk);
  }

  /**
   * Convenience method analogous to
   * {@link #appendChunk(Document, String, String)} but that accepts an
   * additional argument allowing the chunk's content to be specified at the
   * same time.
   *
   * @param parent The multi-part generator document to append the chunk to.
   * @param type The type of chunk being appended.
   * @param name The name of the chunk being appended.
   * @param content The content of the chunk being appended.
   *
   * @return The newly created chunk element.
   */
  public static Element appendChunk(Document parent, String type, String name,
      Node content) {
    Element chunk = appendChunk(parent, type, name);

    if (content.getNodeType() != Document.ELEMENT_NODE) {
      chunk.appendChild(parent.importNode(
          DOMUtils.getFirstChildElement(content), true));

    } else {
      chunk.appendChild(parent.importNode(content, true));
    }

    return chunk;
  }

  /**
   * Convenience method that creates a new empty document suitable for use as
   * input to {@link #appendChunk(Document, String, String, Node)} and
   * {@link #appendChunk(Document, String, String)}.
   *
   * @return An empty chunk document.
   * @throws ParserConfigurationException If there is a problem with the XML
   *           parser configuration.
   */
  public static Document newChunkDocument() throws ParserConfigurationException {
    Document chunkDocument = DOMUtils.newDocument();
    chunkDocument.appendChild(chunkDocument.createElement(ELEM_CHUNKS));
    return chunkDocument;
  }
}
