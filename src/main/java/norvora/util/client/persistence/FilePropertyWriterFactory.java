package norvora.util.client.persistence;

import java.io.File;

/**
 * Creates property writers that write into a folder.
 */
public class FilePropertyWriterFactory {

  /**
   * @param pagePropDir the folder of the page properties
   * @return a writer into that folder
   */
  public PropertyWriter createPropertyWriter(File pagePropDir) {

    return new PropertyWriter(pagePropDir);
  }
}
