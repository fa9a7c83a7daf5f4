package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.common.ClusterItem;

/**
 * Models an item that occurs within a {@link ClusterCellArray}.
 */
public class ClusterCell {

  /**
   * Tab index position of this item.
   */
  private int tabIndex;

  /**
   * Item displayed at this position within the array.
   */
  private ClusterItem item;

  public int getTabIndex() {
    return tabIndex;
  }

  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
  }

  public ClusterItem getItem() {
    return item;
  }

  public void setItem(ClusterItem item) {
    this.item = item;
  }
}
