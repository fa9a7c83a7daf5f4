/*
 * Models a CLUSTER element, which groups items on a page. parseAttributes turns the tag's
 * attributes into string and number fields, and handles location attributes first.
 * addChildElements sorts the child elements into single slots for the action set, title,
 * description and condition. It stores every other cluster item through the superclass under
 * ClusterItem.class, which getClusterItems, getClusterItemsArray and replaceChildElements use
 * again. The TITLE and DESCRIPTION attributes are kept apart from the TITLE and DESCRIPTION child
 * elements, so one cluster can carry both forms.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.HasActionSet;
import norvora.omega3.xml.uimetadata.common.HasClusterItems;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The CLUSTER tag.
 * 
 * A grouping of elements used to cluster together items on a page. It may
 * contain an ACTION_SET, a TITLE, a DESCRIPTION, a CONDITION and any number
 * of cluster items.
 * 
 * Attributes: TITLE, DESCRIPTION, SHOW_LABELS, TAB_ORDER (COLUMN or ROW),
 * LAYOUT_ORDER, STYLE, NUM_COLS, WIDTH, LABEL_WIDTH (a percentage),
 * BEHAVIOR, SCROLL_HEIGHT and SUMMARY.
 */

public class Cluster
  extends AggregatingUIMetadata
  implements PageItem, ClusterItem, HasActionSet, HasClusterItems, 
    HasCondition {
  
  /** Tag attribute name */
  public static final String TAG = "CLUSTER";
  
  /** TAB_ORDER attribute column value */
  public static final String TABORDER_COLUMN = "COLUMN";
  
  /** TAB_ORDER attribute row value */
  public static final String TABORDER_ROW = "ROW";
  
  /** LAYOUT_ORDER attribute label value */
  public static final String LAYOUTORDER_LABEL = "label";
  
  private static final String TITLE_ATTR = "TITLE";
  private static final String DESCRIPTION_ATTR = "DESCRIPTION";
  private static final String SHOW_LABELS_ATTR = "SHOW_LABELS";
  private static final String TAB_ORDER_ATTR = "TAB_ORDER";
  private static final String LAYOUT_ORDER_ATTR = "LAYOUT_ORDER";
  private static final String STYLE_ATTR = "STYLE";
  private static final String NUM_COLS_ATTR = "NUM_COLS";
  private static final String WIDTH_ATTR = "WIDTH";
  private static final String LABEL_WIDTH_ATTR = "LABEL_WIDTH";
  private static final String BEHAVIOR_ATTR = "BEHAVIOR";
  private static final String SCROLL_HEIGHT_ATTR = "SCROLL_HEIGHT";
  private static final String SUMMARY_ATTR = "SUMMARY";      
  
  // Condition
  private Condition condition;

  // Values of the attributes
  private String title;
  private String description;
  private String showLabels;
  private String tabOrder; // ROW or COLUMN
  /**
   * Holds the raw LAYOUT_ORDER value as given; nothing here compares it with LAYOUTORDER_LABEL.
   */
  private String first;
  private String style;
  /**
   * Stays 0 when NUM_COLS is absent, because the field is never set otherwise.
   */
  private int numColumns;
  private String width;
  /**
   * Holds LABEL_WIDTH as a number with the percent part removed, so "30%" is stored as 30.0; it is
   * 0 when the attribute is absent.
   */
  private float labelWidth;

  /**
   * The element children below are set only by addChildElements, not by attribute parsing.
   */
  private ActionSet actionSet;
  private Title titleElement;
  
  private String behavior;
  /**
   * Stays 0 when SCROLL_HEIGHT is absent.
   */
  private int scrollHeight;
  private String summary;
  private Description descriptionElement;

  public String getTag() {
    return TAG;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getShowLabels() {
    return showLabels;
  }

  public int getNumColumns() {
    return numColumns;
  }

  public String getWidth() {
    return width;
  }

  public float getLabelWidth() {
    return labelWidth;
  }

  public String getStyle() {
    return style;
  }

  public ActionSet getActionSet() {
    return actionSet;
  }

  public void setTitle(String title) {
    this.title = title;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }

  public void setShowLabels(String showLabels) {
    this.showLabels = showLabels;
  }

  public void setNumColumns(int nCol) {
    this.numColumns = nCol;
  }

  public void setWidth(String w) {
    this.width = w;
  }

  public void setLabelWidth(float labelWidth) {
    this.labelWidth = labelWidth;
  }

  public void setStyle(String s) {
    this.style = s;
  }

  public void setActionSet(ActionSet as) {
    this.actionSet = as;
  }

  public void setTitleElement(Title title) {
    this.titleElement = title;
  }

  public Title getTitleElement() {
    return titleElement;
  }

  /**
   * An attribute goes to the tag's own names only when parseLocationAttributes returns false;
   * names that match nothing are dropped. NUM_COLS, LABEL_WIDTH, WIDTH and SCROLL_HEIGHT throw
   * NumberFormatException on text that does not parse.
   */
  public void parseAttributes(Attributes attributes) {
    int length = attributes.getLength();
    for (int i = 0; i < length; i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(TAB_ORDER_ATTR)) {
          setTabOrder(attrValue);
        } else if (attrName.equals(SHOW_LABELS_ATTR)) {
          setShowLabels(attrValue);
        } else if (attrName.equals(LAYOUT_ORDER_ATTR)) {
          setFirst(attrValue);
        } else if (attrName.equals(NUM_COLS_ATTR)) {
          // NUM_COLS must be plain integer text, so "3" works and "3.0" throws
          // NumberFormatException.
          setNumColumns(Integer.valueOf(attrValue).intValue());
        } else if (attrName.equals(LABEL_WIDTH_ATTR)) {
          // The value is cut only at a percent sign after the first character. "30%" and "30%x"
          // both give "30", while "%30" stays whole and then fails in Float.valueOf.
          int indexPercent = attrValue.indexOf('%');

          String integerPortion;
          if (indexPercent > 0) {
            integerPortion = attrValue.substring(0, indexPercent);
          } else {
            integerPortion = attrValue;
          }
          setLabelWidth(Float.valueOf(integerPortion).floatValue());
        } else if (attrName.equals(TITLE_ATTR)) {
          setTitle(attrValue);
        } else if (attrName.equals(DESCRIPTION_ATTR)) {
          setDescription(attrValue);         
        } else if (attrName.equals(WIDTH_ATTR)) {
          int indexPercent = attrValue.indexOf('%');
          String integerPortion;
          if (indexPercent > 0) {
            integerPortion = attrValue.substring(0, indexPercent);
          } else {
            integerPortion = attrValue;
          }
          // Parsing and printing the number again normalizes the width, so "050%" is stored as
          // "50". A fractional value such as "50.5%" throws NumberFormatException.
          setWidth(Integer.valueOf(integerPortion).toString());
        } else if (attrName.equals(STYLE_ATTR)) {
          setStyle(attrValue);
        } else if (attrName.equals(BEHAVIOR_ATTR)) {
          setBehavior(attrValue);
        } else if (attrName.equals(SCROLL_HEIGHT_ATTR)) {
          setScrollHeight(Integer.parseInt(attrValue));
        } else if (attrName.equals(SUMMARY_ATTR)) {
          setSummary(attrValue);
      }
      }
    }
  }
  
  /**
   * A later child of a single-slot kind replaces an earlier one; for example, a second ACTION_SET
   * overwrites the first. Children of no listed kind are skipped. The order of the instanceof
   * tests decides the slot: a child that is an ActionSet, Title or Description goes to that field
   * even if it is also a ClusterItem.
   */
  public void addChildElements(List children) {
    // Children of several kinds are sorted into their own fields.
    for (int i = 0; i < children.size(); i++) {
      UIMetadata aKid = (UIMetadata) children.get(i);
      if (aKid instanceof ActionSet) {
        setActionSet((ActionSet) aKid);
      } else if (aKid instanceof Title) {
        setTitleElement((Title) aKid);
      } else if (aKid instanceof Description) {
        setDescriptionElement((Description) aKid);
      } else if (aKid instanceof ClusterItem) {
        addChildElement(aKid, ClusterItem.class);
      } else if (aKid instanceof Condition) {
        setCondition((Condition)aKid);
      }
    }    
  }

  public String getElementDescription() {
    // With no TITLE attribute set, this returns "TITLE=null".
    return TITLE_ATTR + "=" + String.valueOf(getTitle());
  }

  public void replaceChildElements(UIMetadata oldElement,
    UIMetadata[] newElements) {
    // Replacement is limited to ClusterItem.class, the same key that addChildElements stores
    // cluster items under.
    super.replaceChildElements(oldElement, newElements, ClusterItem.class);
  }  
  
  public Iterator<ClusterItem> getClusterItems() {
    return iterator(ClusterItem.class);    
  }

  @Override
  public ClusterItem[] getClusterItemsArray() {
    // The array is sized by size(ClusterItem.class), so its length is the number of stored cluster
    // items.
    return (ClusterItem[]) toArray(new ClusterItem[size(ClusterItem.class)]);
  }

  public String getTabOrder() {
    return tabOrder;
  }

  /**
   * The value is stored as given and is not checked against TABORDER_COLUMN or TABORDER_ROW.
   */
  public void setTabOrder(String tabOrder) {
    this.tabOrder = tabOrder;
  }

  public String getFirst() {
    return first;
  }

  public void setFirst(String first) {
    this.first = first;
  }

  public Description getDescriptionElement() {
    return descriptionElement;
  }

  public void setDescriptionElement(Description descriptionElement) {
    this.descriptionElement = descriptionElement;
  }

  @Override
  public Condition getCondition() {
    return condition;
  }
  public void setCondition(Condition condition) {
    this.condition = condition;
  }

  public String getBehavior() {
    return behavior;
  }

  public void setBehavior(String behavior) {
    this.behavior = behavior;
  }

  public int getScrollHeight() {
    return scrollHeight;
  }

  public void setScrollHeight(int scrollHeight) {
    this.scrollHeight = scrollHeight;
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String summary) {
    this.summary = summary;
  }
}
