package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.ActionItem;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.HasLink;
import norvora.omega3.xml.uimetadata.common.HasSeparatedConnection;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * <p>
 * Represents the ACTION_CONTROL element. Parses its attributes using {@link ActionControl#parseAttributes(Attributes)}.
 * </p>
 *
 */
public class ActionControl extends AggregatingUIMetadata implements
    ActionItem,
    ContainerItem, FieldListItem, HasLink, HasSeparatedConnection, HasCondition {

  /**
   * Tag representing ACTION_CONTROL elements.
   */
  public final static String TAG = "ACTION_CONTROL";

  /**
   * String representing a SUBMIT action type.
   */
  public final static String TYPE_SUBMIT = "SUBMIT";

  /**
   * String representing a DISMISS action type.
   */
  public final static String TYPE_DISMISS = "DISMISS";

  /**
   * String representing a SUBMIT_AND_DISMISS action type.
   */
  public final static String TYPE_SUBMIT_AND_DISMISS = "SUBMIT_AND_DISMISS";

  /**
   * String representing a CLIPBOARD action type.
   */
  public final static String TYPE_CLIP = "CLIPBOARD";

  /**
   * Attribute LABEL in ACTION_CONTROL elements.
   */
  private final static String LABEL_ATTR = "LABEL";

  /**
   * Attribute IMAGE in ACTION_CONTROL elements.
   */
  private final static String IMAGE_ATTR = "IMAGE";

  /**
   * Attribute STYLE in ACTION_CONTROL elements.
   */
  private final static String STYLE_ATTR = "STYLE";

  /**
   * Attribute CONFIRM value in ACTION_CONTROL elements.
   */
  private final static String CONFIRM_ATTR = "CONFIRM";

  /**
   * Attribute TYPE in ACTION_CONTROL elements.
   */
  private final static String TYPE_ATTR = "TYPE";

  /**
   * Attribute DEFAULT in ACTION_CONTROL elements.
   */
  private final static String DEFAULT_ATTR = "DEFAULT";

  /**
   * Attribute ACTION_ID in ACTION_CONTROL elements.
   */
  private final static String ACTION_ID_ATTR = "ACTION_ID";

  /**
   * Attribute LABEL_ABBREVIATION in ACTION_CONTROL elements.
   */
  private final static String LABEL_ABBREVIATION_ATTR = "LABEL_ABBREVIATION";

  /**
   * Attribute ALIGNMENT in ACTION_CONTROL elements.
   */
  private final static String ALIGN_ATTR = "ALIGNMENT";

  /**
   * Attribute APPEND_ELLIPSIS in ACTION_CONTROL elements.
   */
  private final static String APPEND_ELLIPSIS_ATTR = "APPEND_ELLIPSIS";

  /**
   * Constraints applied to the connections of ACTION_CONTROL elements.
   */
  private static ConnectionConstraints connectionConstraints = new ConnectionConstraints(
      new EndpointConstraints(true, true, false, true, true, true, true), null,
      null, "An ACTION_CONTROL element");

  /**
   * The type of this action.
   */
  private String type;

  /**
   * The label abbreviation for this control.
   */
  private String abbreviation;

  /**
   * The label for this control.
   */
  private String label;

  /**
   * The name of the image to use to represent this control.
   */
  private String image;

  /**
   * The style for action links.
   */
  private String actionStyle;

  /**
   * For alert confirmations.
   */
  private String confirm;

  /**
   * The DEFAULT attribute value.
   */
  private String defaultness;

  /**
   * The ID of the action represented by this UI metadata object.
   */
  private String idOfThisAction;

  /**
   * Alignment of the action control elements.
   */
  private String alignment;

  /**
   * Whether to append an ellipsis to the action label.
   */
  private boolean appendEllipsis = true;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getTag() {
    return TAG;
  }

  /**
   * {@inheritDoc}
   *
   * <p> Parses the attributes for this element via parseLocationAttributes, or saves specified attributes: TYPE, LABEL, IMAGE,
   * CONFIRM, STYLE, DEFAULT, ACTION_ID, LABEL_ABBREVIATION, ALIGNMENT and APPEND_ELLIPSIS.
   */
  @Override
  public void parseAttributes(Attributes attributes) {
    final int length = attributes.getLength();

    for (int i = 0; i < length; i++) {
      /* The type of attribute. */
      String attrName = attributes.getLocalName(i);

      /* The value of attribute. */
      String attrValue = attributes.getValue(i);

      // Parse attribute.
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(TYPE_ATTR)) {
          setType(attrValue);
        } else if (attrName.equals(LABEL_ATTR)) {
          setLabel(attrValue);
        } else if (attrName.equals(IMAGE_ATTR)) {
          setImage(attrValue);
        } else if (attrName.equals(CONFIRM_ATTR)) {
          setConfirm(attrValue);
        } else if (attrName.equals(STYLE_ATTR)) {
          setActionStyle(attrValue);
        } else if (attrName.equals(DEFAULT_ATTR)) {
          setDefaultness(attrValue);
        } else if (attrName.equals(ACTION_ID_ATTR)) {
          setActionIdentifier(attrValue);
        } else if (attrName.equals(LABEL_ABBREVIATION_ATTR)) {
          setLabelAbbreviation(attrValue);
        } else if (attrName.equals(ALIGN_ATTR)) {
          setAlignment(attrValue);
        } else if (attrName.equals(APPEND_ELLIPSIS_ATTR)) {
          setAppendEllipsis(Boolean.parseBoolean(attrValue));
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p> Adds each child element to this element.
   */
  @Override
  public void addChildElements(List children) throws PageGenerationException {
    UIMetadata aKid = null;

    if (children.isEmpty()) {
      return;
    }

    /* for each kid */
    for (int order = 0; order < children.size(); order++) {
      aKid = (UIMetadata) children.get(order);
      addChildElement(aKid);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getElementDescription() {
    return "LABEL=" + getLabel();
  }

  /**
   * Returns the type of this action control, such as SUBMIT or DISMISS.
   *
   * @return The action type.
   */
  public String getType() {
    return type;
  }

  /**
   * Save the specified String value as the action type.
   *
   * @param actionType
   *          The actionType to set.
   */
  public void setType(String actionType) {
    type = actionType;
  }

  /**
   * @return the style for action links
   */
  public String getActionStyle() {
    return actionStyle;
  }

  /**
   * @param actionStyle
   *          the style for action links
   */
  public void setActionStyle(String actionStyle) {
    this.actionStyle = actionStyle;
  }

  /**
   * @return The confirm String.
   */
  public String getConfirm() {
    return confirm;
  }

  /**
   * @return The defaultness String.
   */
  public String getDefaultness() {
    return defaultness;
  }

  /**
   * @return The image value or image file name (depending).
   */
  public String getImage() {
    return image;
  }

  /**
   * @return The label value.
   */
  public String getLabel() {
    return label;
  }

  /**
   * Saves the specified value for the confirm text.
   *
   * @param confirm
   *          The confirm to set.
   */
  public void setConfirm(String confirm) {
    this.confirm = confirm;
  }

  /**
   * Saves the specified default attribute value.
   *
   * @param defaultness
   *          The defaultness to set.
   */
  public void setDefaultness(String defaultness) {
    this.defaultness = defaultness;
  }

  /**
   * Saves the specified image file name.
   *
   * @param image
   *          The image to set.
   */
  public void setImage(String image) {
    this.image = image;
  }

  /**
   * Saves the specified label.
   *
   * @param label
   *          The label to set.
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Remember the ID of this action in the XIM for linking purposes.
   *
   * @param id
   *          The ID we received for this action.
   */
  public void setActionIdentifier(String id) {
    idOfThisAction = id;
  }

  /**
   * @return the label abbreviation for this control.
   */
  public String getLabelAbbreviation() {
    return abbreviation;
  }

  /**
   * Set the label abbreviation for this control.
   *
   * @param abbreviation
   *          The abbreviation to set.
   */
  public void setLabelAbbreviation(String abbreviation) {
    this.abbreviation = abbreviation;
  }

  public String getAlignment() {
    return alignment;
  }

  public void setAlignment(String alignment) {
    this.alignment = alignment;
  }

  public boolean getAppendEllipsis() {
    return this.appendEllipsis;
  }

  public void setAppendEllipsis(boolean appendEllipsis) {
    this.appendEllipsis = appendEllipsis;
  }

  /**
   * @return the ID for this action as represented by this link (might not be
   *         used in some schemes of linking).
   */
  public String getActionIdentifier() {
    return idOfThisAction;
  }

  /**
   * {@inheritDoc}
   *
   * Returns the Connection children of this element.
   */
  @Override
  public Iterator<Connection> getConnections() {
    return iterator(Connection.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ConnectionConstraints getConnectionConstraints(Connection connection) {
    return connectionConstraints;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Link getLink() {
    final Iterator<Link> i = iterator(Link.class);
    return i.hasNext() ? i.next() : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Connection mergeConnections() {
    final Iterator<Connection> i = iterator(Connection.class);

    return i.hasNext() ? i.next() : null;
  }

  /**
   * Returns all the Scripts as a sorted iterator.
   *
   * @return A possibly empty metadata list of scripts in iteration order.
   */
  public Iterator<Script> getScripts() {
    return iterator(Script.class);
  }

  @Override
  public Condition getCondition() {
    final Iterator<Condition> i = iterator(Condition.class);

    return i.hasNext() ? i.next() : null;
  }

} // class ActionControl
