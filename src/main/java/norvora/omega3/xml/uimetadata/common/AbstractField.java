package norvora.omega3.xml.uimetadata.common;

/**
 * Abstract subclass of AggregatingUIMetadata. This element describes all the
 * necessary attributes for a field.
 */
public abstract class AbstractField extends AggregatingUIMetadata {

  /** Attribute name: label. */
  protected final static String LABEL_ATTR = "LABEL";
  /** Attribute name: width. */
  protected final static String WIDTH_ATTR = "WIDTH";
  /** Attribute name: widthUnits. */
  protected final static String WIDTH_UNITS_ATTR = "WIDTH_UNITS";

  /** Attribute name: alignment. */
  protected final static String ALIGNMENT_ATTR = "ALIGNMENT";

  /** Attribute name: mandatory. */
  protected final static String MANDATORY_ATTR = "MANDATORY";

  /** Attribute name: ALT_TEXT. */
  protected final static String ALTTEXT_ATTR = "ALT_TEXT";

  // labels, width, alignment, mandatory & widthUnits
  private String label;
  private String width;
  private String widthUnits;
  private String alignment;
  private boolean mandatory;

  private String tooltipKey;

  // Whether the label has already been translated.
  private boolean labelTranslated;

  /**
   * Default constructor
   */
  public AbstractField() {
  }

  /**
   * Called by subclass constructors to invoke this constructor with the
   * attributes expected by the metadata on this type.
   * 
   * @param label
   * @param alignment
   * @param width
   * @param widthUnits
   * @param mandatory
   * @param tooltipKey
   */
  protected AbstractField(String label, String alignment, String width, String widthUnits, boolean mandatory, String tooltipKey) {
    setLabel(label);
    setAlignment(alignment);
    setWidth(width);
    setWidthUnits(widthUnits);
    setMandatory(mandatory);
    setTooltipKey(tooltipKey);
  }

  /**
   * Returns the label
   * 
   * @return The label
   */
  public String getLabel() {
    return label;
  }

  /**
   * Returns the alignment
   * 
   * @return String The alignment
   */
  public String getAlignment() {
    return alignment;
  }

  /**
   * Returns the width
   * 
   * @return The width
   */
  public String getWidth() {
    return width;
  }

  /**
   * Sets the label
   * 
   * @param label
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Sets the alignment
   * 
   * @param align
   */
  public void setAlignment(String align) {
    // A value of 'default' leaves the alignment unchanged
    if (!align.equalsIgnoreCase("default")) {
      this.alignment = align;
    }
  }

  /**
   * Sets the width
   * 
   * @param w
   */
  public void setWidth(String w) {
    this.width = w;
  }

  public String getElementDescription() {
    return LABEL_ATTR + "=" + getLabel();
  }

  /**
   * @return the widthUnits
   */
  public String getWidthUnits() {
    return widthUnits;
  }

  /**
   * @param widthUnits the widthUnits to set
   */
  public void setWidthUnits(String widthUnits) {
    this.widthUnits = widthUnits;
  }

  /**
   * @return mandatory flag
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * @param mandatory - true or false
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  /**
   * @return the labelTranslated
   */
  public boolean isLabelTranslated() {
    return labelTranslated;
  }

  /**
   * @param labelTranslated the labelTranslated to set
   */
  public void setLabelTranslated(boolean labelTranslated) {
    this.labelTranslated = labelTranslated;
  }

  /**
   * Get the (translated) resource key of the tooltip.
   * 
   * @return The translated tooltip key.
   */
  public String getTooltipKey() {
    return tooltipKey;
  }

  /**
   * Set the resource key of the (translated) tooltip for this element.
   * 
   * @param tooltipKey The resource key of the translated tooltip text.
   */
  public void setTooltipKey(String tooltipKey) {
    this.tooltipKey = tooltipKey;
  }
}
