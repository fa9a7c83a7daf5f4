package norvora.util.client.persistence;

import norvora.util.client.message.OnlineHelpInterimMetadata;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Writes the pages' properties, one file per page and locale
 * ({@code <pageID>_<locale>.properties}, {@code <pageID>.properties} for the
 * root locale), and their help metadata
 * ({@code <pageID>.help.properties}) into a folder. What is written is held
 * until {@link #flush()}.
 */
public class PropertyWriter {

  /** The longest property name a file may hold */
  private static final int MAX_PROP_NAME_LEN = 255;

  /** The folder */
  private final File dir;

  /** The files not yet written, keyed by file name */
  private final Map<String, Properties> pending = new LinkedHashMap<String, Properties>();

  /**
   * Constructor.
   *
   * @param dir the folder the files are written to
   */
  PropertyWriter(File dir) {

    this.dir = dir;
  }

  /**
   * Writes a page's properties for a locale.
   *
   * @param properties the properties
   * @param pageID the page
   * @param locale the locale
   */
  public void writeProperties(Properties properties, String pageID,
    Locale locale) {

    String suffix = locale.toString().length() == 0 ? "" : "_" + locale; //$NON-NLS-1$ //$NON-NLS-2$
    pending.put(pageID + suffix + ".properties", properties); //$NON-NLS-1$
  }

  /**
   * Writes a page's help metadata.
   *
   * @param pageID the page
   * @param metadata the help metadata
   */
  public void addHelpMetadata(String pageID, OnlineHelpInterimMetadata metadata) {

    pending.put(pageID + ".help.properties", metadata); //$NON-NLS-1$
  }

  /**
   * Writes the files held.
   *
   * @throws KeyTooLongException when a property name is too long
   * @throws IOException on a write error
   */
  public void flush() throws IOException {

    dir.mkdirs();
    for (Map.Entry<String, Properties> file : pending.entrySet()) {
      for (String name : file.getValue().stringPropertyNames()) {
        if (name.length() > MAX_PROP_NAME_LEN) {
          throw new KeyTooLongException(name, MAX_PROP_NAME_LEN);
        }
      }
      try (OutputStream out = Files.newOutputStream(new File(dir, file.getKey()).toPath())) {
        file.getValue().store(out, null);
      }
    }
    pending.clear();
  }

  /** Drops what was not flushed. */
  public void close() {

    pending.clear();
  }
}
