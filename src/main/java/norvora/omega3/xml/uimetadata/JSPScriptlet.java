package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadataBody;

/**
 * A sequence of characters that is to be written to the output JSP without
 * modification and which can contain legal JSP Scriplet elements such as
 * JSP scriplets etc.
 * NOTE: no processing is performed on any elements within the body of this
 * xml element and so elements within this block should be entered with utmost 
 * care
 */
public class JSPScriptlet extends SimpleUIMetadata implements UIMetadataBody,
  PageItem {
  public static final String TAG = "JSP_SCRIPTLET";

  /** The script. */
  private String scriptlet;

  public String getTag() {

    return TAG;
  }

  /**
   * Sets the body content. Called by the body content parser.
   * 
   * @param content A single body content string or <code>null</code>.
   */
  public void setBodyContent(final String content) {

    scriptlet = content;
  }

  /**
   * Gets the body content.
   * 
   * @return The script content or <code> null </code> if it is not set.
   */
  public String getBodyContent() {

    return scriptlet;
  }
}
