package norvora.util.common.uim.validator;

import norvora.util.common.uim.exception.PageTransformationException;
import norvora.util.common.uim.transformer.NorvoraTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks the UIMs of a chunk against the rules of the validation stylesheet,
 * whose result is {@code <messages><message file="" line="">text</message>}.
 */
public class UIMValidator {

  /** The validation stylesheet */
  private final NorvoraTransformer transformer;

  /** Whether all messages or the first one are reported */
  private final boolean multipleValidationErrors;

  /** The folder referred files must be in */
  private final File clientDir;

  /** Whether referred files are checked */
  private final boolean validateFileReference;

  /**
   * Constructor.
   *
   * @param xsl the validation stylesheet
   * @param multipleValidationErrors true to report all messages
   * @param clientDir the folder referred files must be in
   * @param validateFileReference whether SCRIPT_FILE references are checked
   */
  public UIMValidator(File xsl, boolean multipleValidationErrors,
    File clientDir, boolean validateFileReference) {

    this.transformer = new NorvoraTransformer(xsl);
    this.multipleValidationErrors = multipleValidationErrors;
    this.clientDir = clientDir;
    this.validateFileReference = validateFileReference;
  }

  /**
   * Validates a chunk document.
   *
   * @param chunks the chunk document of the UIMs
   * @throws PageTransformationException with the messages of the rules broken
   */
  public void validate(Document chunks) throws PageTransformationException {

    List<String> messages = new ArrayList<String>();
    NodeList found = transformer.transform(new DOMSource(chunks))
      .getElementsByTagName("message"); //$NON-NLS-1$
    for (int i = 0; i < found.getLength(); i++) {
      Element m = (Element) found.item(i);
      messages.add(m.getAttribute("file") + ":" + m.getAttribute("line") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        + ": " + m.getTextContent()); //$NON-NLS-1$
    }
    if (validateFileReference) {
      NodeList all = chunks.getElementsByTagName("*"); //$NON-NLS-1$
      for (int i = 0; i < all.getLength(); i++) {
        Element e = (Element) all.item(i);
        String ref = e.getAttribute("SCRIPT_FILE"); //$NON-NLS-1$
        if (ref.length() > 0 && !new File(clientDir, ref).isFile()) {
          messages.add(e.getAttribute("__file") + ":" + e.getAttribute("__line") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + ": The file " + ref + " is not found in " + clientDir); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
    if (!messages.isEmpty()) {
      throw new PageTransformationException(-120073, new String[] {
        multipleValidationErrors ? String.join("\n", messages) : messages.get(0)}); //$NON-NLS-1$
    }
  }
}
