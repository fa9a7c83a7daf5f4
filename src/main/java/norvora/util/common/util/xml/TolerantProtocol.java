package norvora.util.common.util.xml;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;

/**
 * A {@link SimpleProtocol} for which a missing file gives an empty document
 * instead of an error.
 */
public class TolerantProtocol extends SimpleProtocol {

  /** Constructor, as for {@link SimpleProtocol} */
  public TolerantProtocol(String scheme, String baseDir,
    String defaultExtension, boolean mustExist) {

    super(scheme, baseDir, defaultExtension, mustExist);
  }

  /** {@inheritDoc} */
  @Override
  public Source resolve(String href) throws TransformerException {

    if (!getFile(href).isFile()) {
      return new DOMSource(DOMUtils.newDocument());
    }
    return super.resolve(href);
  }
}
