package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.ActionItem;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;

/**
 * Model representation of UIMetadata SEPARATOR element.
 */
public class Separator extends AggregatingUIMetadata implements ActionItem {

  /**
   * The xml element tag.
   */
  public final static String TAG = "SEPARATOR";

  @Override
  public String getTag() {
    return TAG;
  }
}
