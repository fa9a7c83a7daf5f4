package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata SCRIPT element.
 */
public class Script extends SimpleUIMetadata {

  /**
   * The xml element tag.
   */
  public final static String TAG = "SCRIPT";

  /**
   * The event attribute.
   */
  final static public String EVENT_ATTR = "EVENT";

  /**
   * The action attribute.
   */
  final static public String ACTION_ATTR = "ACTION";

  /**
   * The script file attribute.
   */
  final static public String SCRIPT_FILE_ATTR = "SCRIPT_FILE";

  /**
   * the function call expression attribute.
   */
  final static public String EXPRESSION_ATTR = "EXPRESSION";

  // ___________________________________________________________________________
  /**
   * the on select event
   */
  private String event;

  // ___________________________________________________________________________
  /**
   * the action
   */
  private String action;

  // _________________________________________________________________________
  /**
   * the file to include
   */
  private String scriptFile;

  // ___________________________________________________________________________
  /**
   * A Javascript function call expression.
   */
  private String expression;

  @Override
  public String getTag() {
    return TAG;
  }

  // ___________________________________________________________________________
  /**
   * Get the name of the event that will trigger this script.
   *
   * @return The name of the event that will trigger this script.
   */
  public String getEvent() {
    return this.event;
  }

  // ___________________________________________________________________________
  /**
   * Get the name of the action that will be executed when the script is
   * triggered.
   *
   * @return The name of the action that will be executed when the script is
   *         triggered.
   */
  public String getAction() {
    return this.action;
  }

  // ___________________________________________________________________________
  /**
   * Return the script file included in this element.
   *
   * @return the script file included in this element.
   */
  public String getScriptFile() {
    return this.scriptFile;
  }

  /**
   * A function call expression
   *
   * @return A function call expression.
   */
  public String getExpression() {

    return this.expression;
  }

  /**
   * Set the script file that will be included in this element
   *
   * @param file
   *          the script file that will be included in this element
   */
  public void setScriptFile(final String file) {
    this.scriptFile = file;
  }

  /**
   * Set the name of the event to listen for.
   *
   * @param event
   *          The name of the event to listen for.
   */
  public void setEvent(final String event) {
    this.event = event;
    if (this.event != null) {
      this.event = this.event.toLowerCase();
    }
  }

  /**
   * Set the name of the action to execute when an event is triggered.
   *
   * @param action
   *          The name of the action to execute when an event is triggered.
   */
  public void setAction(final String action) {
    this.action = action;
  }

  // ___________________________________________________________________________
  /**
   * Add the function call expression to this Script.
   *
   * @param fnExpression
   *          The function call expression.
   */
  public void setExpression(final String fnExpression) {

    this.expression = fnExpression;
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public void parseAttributes(final Attributes attributes)
    throws PageGenerationException {

    for (int i = 0; i < attributes.getLength(); i++) {

      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals(EVENT_ATTR)) {
        setEvent(attrValue);
      } else if (attrName.equals(ACTION_ATTR)) {
        setAction(attrValue);
      } else if (attrName.equals(SCRIPT_FILE_ATTR)) {
        setScriptFile(attrValue);
      } else if (attrName.equals(EXPRESSION_ATTR)) {
        setExpression(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String getElementDescription() {

    return "EVENT=" + getEvent();
  }
}
