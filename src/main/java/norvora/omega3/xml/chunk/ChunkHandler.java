/*
 * Splits one stream of SAX events into separate files, one for each chunk element. When a chunk
 * element starts and no chunk is open, its type attribute picks a ChunkType from the registry and
 * its name attribute picks the output file. Text chunks write only character data to a buffered
 * file writer. XML chunks send events through the type's filter into an Apache XML serializer.
 * Which of the two serializer fields is non-null tracks the single open chunk, and events outside
 * any chunk are dropped.
 */
package norvora.omega3.xml.chunk;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.apache.xml.serializer.ToStream;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX-compliant (i.e., {@link ContentHandler}) filter that splits-out the chunks
 * defined in a multi-part generator document.
 */
public class ChunkHandler implements ContentHandler {

  /**
   * Chunk type content that contains textual data.
   */
  public static final int CONTENT_TEXT = 1;

  /**
   * Chunk type content that contains XML.
   */
  public static final int CONTENT_XML = 2;

  /**
   * Looked up once for each chunk start; the constructor requires it to be non-null.
   */
  private final ChunkTypes chunkTypes;

  /**
   * Non-null only while an XML chunk is open; it is the type's filter, so forwarded events pass
   * through that filter before the serializer.
   */
  private ContentHandler xmlSerializer;

  /**
   * Non-null only while a text chunk is open.
   */
  private Writer textSerializer;

  /**
   * The XML chunk's file writer, kept so endChunk can close the file after the serializer has
   * received the document end.
   */
  private Writer xmlWriter;

  /**
   * @param chunkTypes The types of chunk that are recognized. Must be a
   *          non-<code>null</code> value.
   */
  public ChunkHandler(ChunkTypes chunkTypes) {
    this.chunkTypes = chunkTypes;
  }

  @Override
  public void startElement(String namespaceURI, String localName, String qName,
      Attributes attributes) throws SAXException {

    // A chunk can only begin when none is open, so chunk elements nested in an open chunk never
    // start a new file.
    if ((textSerializer == null) && (xmlSerializer == null)) {

      if (ChunkUtils.ELEM_CHUNK.equals(localName)) {
        ChunkType chunkType =
            chunkTypes.getChunkType(attributes.getValue(ChunkUtils.ATTR_TYPE));
        if (chunkType == null) {
          throw new SAXException("Unrecognized or missing chunk type: "
              + attributes.getValue(ChunkUtils.ATTR_TYPE));
        }

        switch (chunkType.getContentType()) {
          case CONTENT_TEXT:
            startTextChunk(chunkType, attributes.getValue(ChunkUtils.ATTR_NAME));
            break;

          case CONTENT_XML:
            startXMLChunk(chunkType, attributes.getValue(ChunkUtils.ATTR_NAME));
            break;

          default:
            throw new SAXException("Unrecognized chunk content type: "
                + chunkType.getContentType());
        }
      }

    } else if ((xmlSerializer != null)
        && !ChunkUtils.ELEM_CHUNK.equals(localName)) {

      // The chunk element itself is never forwarded, so its child elements become the top level of
      // the output file.
      xmlSerializer.startElement(namespaceURI, localName, qName, attributes);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName, String qName)
      throws SAXException {
    // The end of any chunk element closes whichever chunk is open; when none is open, endChunk
    // does nothing.
    if (ChunkUtils.ELEM_CHUNK.equals(localName)) {
      endChunk();

    } else if (xmlSerializer != null) {
      xmlSerializer.endElement(namespaceURI, localName, qName);
    }
  }

  private void startXMLChunk(ChunkType chunkType, String chunkName)
      throws SAXException {
    File file = chunkType.getFile(chunkName);
    try {

      // A file path with no parent throws here and is wrapped as a SAXException below.
      file.getParentFile().mkdirs();

      Serializer serializer =
          SerializerFactory.getSerializer(chunkType.getProperties());
      ((ToStream) serializer).setLineSepUse(false);
      xmlWriter = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(file), chunkType.getEncoding()));
      serializer.setWriter(xmlWriter);

      xmlSerializer = chunkType.getFilter(serializer.asContentHandler());

      // The chunk opens in the middle of the outer document, so its serializer needs its own
      // document start.
      xmlSerializer.startDocument();

    } catch (Exception e) {
      // Failures such as an unsupported encoding or an unopenable file are wrapped for the SAX
      // caller.
      throw new SAXException(e);
    }
  }

  private void startTextChunk(ChunkType chunkType, String chunkName)
      throws SAXException {
    File file = chunkType.getFile(chunkName);
    try {

      file.getParentFile().mkdirs();

      textSerializer =
          new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
              chunkType.getEncoding()));

    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  private void endChunk() throws SAXException {

    if (xmlSerializer != null) {
      // Sends the document end through the filter so the serializer finishes its output before the
      // writer is closed.
      endDocument();
      xmlSerializer = null;
      try {
        xmlWriter.close();
      } catch (IOException e) {
        throw new SAXException(e);
      }
    }
    if (textSerializer != null) {
      try {
        textSerializer.close();
      } catch (IOException e) {
        throw new SAXException(e);
      }
      textSerializer = null;
    }
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    // A locator is usually delivered before any element, so it is normally dropped.
    if (xmlSerializer != null) {
      xmlSerializer.setDocumentLocator(locator);
    }
  }

  @Override
  public void startDocument() throws SAXException {
    // The outer document start arrives before any chunk opens, so it is normally dropped.
    if (xmlSerializer != null) {
      xmlSerializer.startDocument();
    }
  }

  @Override
  public void endDocument() throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.endDocument();
    }
  }

  @Override
  public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.startPrefixMapping(prefix, uri);
    }
  }

  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.endPrefixMapping(prefix);
    }
  }

  @Override
  public void characters(char[] chars, int start, int length)
      throws SAXException {
    // Text chunks receive only raw character data, which is written unescaped; whitespace,
    // instructions and elements are not written to them.
    if (xmlSerializer != null) {
      xmlSerializer.characters(chars, start, length);

    } else if (textSerializer != null) {
      try {
        textSerializer.write(chars, start, length);
      } catch (IOException e) {
        throw new SAXException(e);
      }
    }
  }

  @Override
  public void ignorableWhitespace(char[] chars, int start, int length)
      throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.ignorableWhitespace(chars, start, length);
    }
  }

  @Override
  public void processingInstruction(String target, String data)
      throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.processingInstruction(target, data);
    }
  }

  @Override
  public void skippedEntity(String name) throws SAXException {
    if (xmlSerializer != null) {
      xmlSerializer.skippedEntity(name);
    }
  }

}
