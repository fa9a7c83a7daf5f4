/*
 * Describes a plain-text chunk output: files go under a base directory with a fixed extension and
 * encoding, and no filter or output properties are added.
 */
package norvora.omega3.xml.chunk;

import java.io.File;
import java.util.Properties;

import org.xml.sax.ContentHandler;

public class TextChunkType implements ChunkType {

  private final File baseDir;

  private final String extension;

  private final String encoding;

  public TextChunkType(File baseDir, String extension, String encoding) {
    this.baseDir = baseDir;
    this.extension = extension;
    this.encoding = encoding;
  }

  @Override
  public File getFile(String chunkName) {
    // Name and extension are joined as is, e.g. chunk "home" with ".txt" gives home.txt in
    // baseDir.
    return new File(baseDir, chunkName + extension);
  }

  @Override
  public Properties getProperties() {
    return null;
  }

  @Override
  public ContentHandler getFilter(ContentHandler serializer) {
    return serializer;
  }

  @Override
  public int getContentType() {
    return ChunkHandler.CONTENT_TEXT;
  }

  @Override
  public String getEncoding() {
    return encoding;
  }

}
