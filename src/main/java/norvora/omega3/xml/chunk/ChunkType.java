package norvora.omega3.xml.chunk;

import java.io.File;
import java.util.Properties;

import org.xml.sax.ContentHandler;

/**
 * Information about a particular chunk-type declared within the generator
 * document.
 */
public interface ChunkType {

  /**
   * @param chunkName The name of the chunk.
   * @return The {@link File} object that defines the location of the chunk.
   */
  public File getFile(String chunkName);

  /**
   * @return The type of content contained within the chunk.
   */
  public int getContentType();

  /**
   * @return The properties to use for serializing XML content.
   */
  public Properties getProperties();

  /**
   * @return The encoding to use on the chunk.
   */
  public String getEncoding();

  /**
   * @param serializer An XML content-handler accepting the events produce by the
   *          generator document stripped of chunking metadata.
   * @return A SAX filter that is used to filter the events being passed to the
   *         XML serializer.
   */
  public ContentHandler getFilter(ContentHandler serializer);

}
