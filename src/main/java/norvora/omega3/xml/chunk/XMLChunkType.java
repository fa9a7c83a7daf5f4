/*
 * Decides where and how XML chunk files are written: getFile builds the output path under a base
 * directory, getFilter either passes the serializer through or wraps it in a JSP-escaping filter,
 * and getProperties builds the serializer output properties. The escape flag drives both the
 * filter choice and the CDATA setting, and preview also reaches the filter and suppresses the XML
 * declaration.
 */
package norvora.omega3.xml.chunk;

import norvora.omega3.xml.generator.GeneratorConstants;

import java.io.File;
import java.util.Properties;

import org.apache.xml.serializer.OutputPropertiesFactory;
import org.xml.sax.ContentHandler;

/**
 * <p>{@link ChunkType} implementation used to write XML chunk files.</p>
 * <p>Contains logic specific to writing XML, including extensions and
 * output properties.</p>
 *
 */
public class XMLChunkType implements ChunkType, GeneratorConstants {

  private final File baseDir;

  private final boolean useShortDir;

  private final String extension;

  private final boolean escape;

  private final String staticContentURL;

  private final boolean preview;

  private Properties properties;

  public XMLChunkType(File baseDir, boolean useShortDir, String extension,
      boolean escape, boolean preview, String staticContentURL) {
    this.baseDir = baseDir;
    this.useShortDir = useShortDir;
    this.extension = extension;
    this.escape = escape;
    this.preview = preview;
    this.staticContentURL = staticContentURL;
  }

  @Override
  public File getFile(String baseName) {
    String fileName = baseName + extension;

    if (useShortDir) {
      // The folder name is the first four characters of the base name, or fewer if it is shorter,
      // in lower case; for example "Person_home" with ".xml" gives "pers/Person_home.xml".
      int folderNameLength = Math.min(baseName.length(), 4);

      fileName = baseName.substring(0, folderNameLength).toLowerCase()
          + File.separator + fileName;
    }

    return new File(baseDir, fileName);
  }

  @Override
  public ContentHandler getFilter(ContentHandler serializer) {
    if (escape) {
      return new JSPEscapingFilter(serializer, staticContentURL, preview);

    } else {
      return serializer;
    }
  }

  @Override
  public Properties getProperties() {
    // Built on the first call and cached, so later calls return the same Properties object.
    if (properties == null) {
      properties = OutputPropertiesFactory.getDefaultMethodProperties("xml");
      properties.setProperty("encoding", getEncoding());

      if (preview) {
        properties.setProperty("omit-xml-declaration", "yes");
      }

      if (escape) {
        // Text inside JSP text and scriptlet elements is written as CDATA sections.
        properties.setProperty("cdata-section-elements",
            "{http://java.sun.com/JSP/Page}text {http://java.sun.com/JSP/Page}scriptlet");
      }
    }

    return properties;
  }

  @Override
  public int getContentType() {
    return ChunkHandler.CONTENT_XML;
  }

  @Override
  public String getEncoding() {
    return "UTF-8";
  }
}
