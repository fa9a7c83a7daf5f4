package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.ActionItem;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.HasActionItems;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Represents ACTION_SET elements.
 *
 *
 */
public class ActionSet extends AggregatingUIMetadata implements
    HasActionItems, HasCondition {

  /**
   * The tag for ACTION_SET elements.
   */
  public final static String TAG = "ACTION_SET";

  /** Attribute TOP in ACTION_SET elements. */
  private final static String TOP_ATTR = "TOP";

  /** Attribute BOTTOM in ACTION_SET elements. */
  private final static String BOTTOM_ATTR = "BOTTOM";

  /** Attribute ALIGNMENT in ACTION_SET elements. */
  private final static String ALIGN_ATTR = "ALIGNMENT";

  /** Attribute TYPE in ACTION_SET elements. */
  private final static String TYPE_ATTR = "TYPE";

  /** Attribute MAX_INLINE_ITEMS in ACTION_SET elements. */
  private final static String MAX_INLINE_ITEMS_ATTR = "MAX_INLINE_ITEMS";

  /** The value of the top attribute. */
  private String top;

  /** The value of the bottom attribute. */
  private String bottom;

  /** The value of the alignment attribute. */
  private String alignment;

  /** The value of the type attribute. */
  private String type;

  /** The value of the maxInlineItems attribute. */
  private String maxInlineItems;

  private Condition condition;

  /* Getters. */

  /**
   * Used for determining the top edge alignment.
   *
   * @return Value of top.
   */
  public String getTop() {
    return top;
  }

  /**
   * Used for determining the bottom edge alignment.
   *
   * @return Value of bottom.
   */
  public String getBottom() {
    return bottom;
  }

  /**
   * Returns the alignment for the action set.
   *
   * @return Value of alignment.
   */
  public String getAlignment() {
    return alignment;
  }

  /**
   * Returns the action set type.
   *
   * @return The type of action set.
   */
  public String getType() {
    return type;
  }

  /**
   * @return Value of max inline items.
   */
  public String getMaxInlineItems() {
    return maxInlineItems;
  }

  /* Setters. */

  /**
   * @param type
   *          the action type to set.
   */
  public void setType(final String type) {
    this.type = type;
  }

  /**
   * @param maxInlineItems
   *          set the value of maxInlineItems.
   */
  public void setMaxInlineItems(final String maxInlineItems) {
    this.maxInlineItems = maxInlineItems;
  }

  /**
   * Sets the top value.
   *
   * @param top
   *          The top to set.
   */
  public void setTop(String top) {
    this.top = top;
  }

  /**
   * Sets the bottom value.
   *
   * @param bottom
   *          The bottom to set.
   */
  public void setBottom(String bottom) {
    this.bottom = bottom;
  }

  /**
   * Sets the alignment, ignoring the value "default".
   *
   * @param alignment
   *          The alignment to set.
   */
  public void setAlignment(String alignment) {
    if (!alignment.equalsIgnoreCase("default")) {
      this.alignment = alignment;
    }
  }

  /**
   *
   * {@inheritDoc}
   *
   * <p>
   * Parses the location attributes, or saves the TOP, BOTTOM, ALIGNMENT, TYPE
   * and MAX_INLINE_ITEMS attributes.
   * </p>
   */
  @Override
  public void parseAttributes(Attributes attributes) {
    final int length = attributes.getLength();

    for (int i = 0; i < length; i++) {
      /* The type of attribute. */
      String attrName = attributes.getLocalName(i);

      /* The value of attribute. */
      String attrValue = attributes.getValue(i);

      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(TOP_ATTR)) {
          setTop(attrValue);
        } else if (attrName.equals(BOTTOM_ATTR)) {
          setBottom(attrValue);
        } else if (attrName.equals(ALIGN_ATTR)) {
          setAlignment(attrValue);
        } else if (attrName.equals(TYPE_ATTR)) {
          setType(attrValue);
        } else if (attrName.equals(MAX_INLINE_ITEMS_ATTR)) {
          setMaxInlineItems(attrValue);
        }
      }
    }
  }

  /**
   *
   * {@inheritDoc}
   *
   * <p>
   * A {@link Condition} child is kept as the condition of this action set;
   * every other child is added as an {@link ActionItem}.
   * </p>
   */
  @Override
  public void addChildElements(List children) throws PageGenerationException {
    for (int i = 0; i < children.size(); i++) {
      UIMetadata aKid = (UIMetadata) children.get(i);
      if (aKid instanceof Condition) {
        setCondition((Condition) aKid);
      } else {
        addChildElement((UIMetadata) children.get(i), ActionItem.class);
      }
    }
  }

  /**
   *
   * {@inheritDoc}
   */
  @Override
  public Iterator<ActionItem> getActionItems() {
    return iterator(ActionItem.class);
  }

  @Override
  public Condition getCondition() {
    return condition;
  }

  public void setCondition(Condition condition) {
    this.condition = condition;
  }

  /**
   *
   * {@inheritDoc}
   *
   * <p>
   * Return the ACTION_SET TAG.
   * </p>
   */
  @Override
  public String getTag() {
    return TAG;
  }
}
