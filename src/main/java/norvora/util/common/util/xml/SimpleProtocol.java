package norvora.util.common.util.xml;

import java.io.File;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

/**
 * Resolves stylesheet URIs of the form {@code scheme:relative/path} against a
 * base folder, for imports, includes and {@code document()}.
 */
public class SimpleProtocol {

  /** The URI scheme, without its colon */
  private final String scheme;

  /** The folder that paths are resolved against */
  private final String baseDir;

  /** The extension added to a path without one; may be null */
  private final String defaultExtension;

  /** Whether a missing file is an error */
  private final boolean mustExist;

  /**
   * Constructor.
   *
   * @param scheme the URI scheme, such as "project"
   * @param baseDir the folder that paths are resolved against
   * @param defaultExtension the extension added to a path without one, or null
   * @param mustExist whether a missing file is an error
   */
  public SimpleProtocol(String scheme, String baseDir, String defaultExtension,
    boolean mustExist) {

    this.scheme = scheme;
    this.baseDir = baseDir;
    this.defaultExtension = defaultExtension;
    this.mustExist = mustExist;
  }

  /** @return the URI scheme */
  public String getScheme() {

    return scheme;
  }

  /**
   * Gets the file a URI of this scheme names.
   *
   * @param href the URI
   * @return the file
   */
  protected File getFile(String href) {

    String path = href.substring(scheme.length() + 1);
    while (path.startsWith("/")) { //$NON-NLS-1$
      path = path.substring(1);
    }
    if (defaultExtension != null && new File(path).getName().indexOf('.') < 0) {
      path = path + "." + defaultExtension; //$NON-NLS-1$
    }
    return new File(baseDir, path);
  }

  /**
   * Resolves a URI of this scheme.
   *
   * @param href the URI
   * @return the source of the file it names
   * @throws TransformerException when the file is missing and must exist
   */
  public Source resolve(String href) throws TransformerException {

    File file = getFile(href);
    if (mustExist && !file.isFile()) {
      throw new TransformerException("File not found: " + file + " (" + href + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    return new StreamSource(file);
  }
}
