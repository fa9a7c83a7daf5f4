package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.BeanClassMetadata;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata SERVER_INTERFACE element.
 */
public class ServerInterface extends SimpleUIMetadata {

  /**
   * The DISPLAY phase.
   */
  public static final String PHASE_DISPLAY = "DISPLAY";

  /**
   * The ACTION phase.
   */
  public static final String PHASE_ACTION = "ACTION";

  /**
   * The xml tag.
   */
  public final static String TAG = "SERVER_INTERFACE";

  /**
   * The name attribute.
   */
  private final static String NAME_ATTR = "NAME";

  /**
   * The class attribute.
   */
  private final static String CLASS_ATTR = "CLASS";

  /**
   * The operation attribute.
   */
  private final static String OPERATION_ATTR = "OPERATION";

  /**
   * The phase attribute.
   */
  private final static String PHASE_ATTR = "PHASE";

  /**
   * The action ID property attribute.
   */
  private static final String ACTION_ID_PROPERTY_ATTR = "ACTION_ID_PROPERTY";

  private String name;

  private String interfaceClass;

  private String operation;

  /**
   * The phase starts as DISPLAY, so an element with no PHASE attribute is treated as a
   * display-phase interface.
   */
  private String phase = PHASE_DISPLAY;

  private String actionIdPropertyName;

  private BeanClassMetadata beanClassMetadata;

  public String getName() {
    return this.name;
  }

  // ___________________________________________________________________________
  /**
   * Get the fully-qualified class name.
   *
   * @return The fully-qualified class name.
   */
  public String getInterfaceClass() {
    return this.interfaceClass;
  }

  // ___________________________________________________________________________
  /**
   * Get the operation to call on the servlet
   *
   * @return The operation.
   */
  public String getOperation() {
    return this.operation;
  }

  public boolean isDisplayPhase() {
    // The phase must be non-null here. Matching is exact and case-sensitive, so a value other than
    // DISPLAY or ACTION makes both isDisplayPhase and isActionPhase false.
    return this.phase.equals(PHASE_DISPLAY);
  }

  public boolean isActionPhase() {
    return this.phase.equals(PHASE_ACTION);
  }

  // ___________________________________________________________________________
  /**
   * Set the name of this bean.
   *
   * @param name
   *          The name of this bean.
   */
  public void setName(final String name) {
    this.name = name;
  }

  // ___________________________________________________________________________
  /**
   * Set the fully-qualified class name.
   *
   * @param interfaceClass
   *          The fully-qualified class name.
   */
  public void setInterfaceClass(final String interfaceClass) {
    this.interfaceClass = interfaceClass;
  }

  // ___________________________________________________________________________
  /**
   * Set the operation to call on the servlet.
   *
   * @param operation
   *          The operation to call on the servlet.
   */
  public void setOperation(final String operation) {
    this.operation = operation;
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public void parseAttributes(final Attributes attributes) {

    final int length = attributes.getLength();

    for (int i = 0; i < length; ++i) {

      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      // Location attributes are consumed first. Only names parseLocationAttributes rejects reach
      // the checks below, and names matching none of them are ignored.
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(CLASS_ATTR)) {
          setInterfaceClass(attrValue);
        } else if (attrName.equals(NAME_ATTR)) {
          setName(attrValue);
        } else if (attrName.equals(OPERATION_ATTR)) {
          setOperation(attrValue);
        } else if (attrName.equals(ACTION_ID_PROPERTY_ATTR)) {
          setActionIdProperty(attrValue);
        } else if (attrName.equals(PHASE_ATTR)) {
          // A null PHASE value falls back to DISPLAY so that the phase never becomes null through
          // parsing.
          if (attrValue == null) {
            setPhase(PHASE_DISPLAY);
          } else {
            setPhase(attrValue);
          }
        }
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String getElementDescription() {

    // Only the name is shown, so an unnamed element is described as "NAME=null".
    return "NAME=" + getName();
  }

  @Override
  public String getTag() {
    return TAG;
  }

  public BeanClassMetadata getBeanClassMetadata() {
    return this.beanClassMetadata;
  }

  public void setBeanClassMetadata(
    final BeanClassMetadata beanClassMetadata) {
    this.beanClassMetadata = beanClassMetadata;
  }

  @Override
  public boolean equals(final Object serverInterface) {
    if (serverInterface instanceof ServerInterface) {
      // Equality depends only on the name; class, operation and phase are ignored. The receiver's
      // name must be set, because getName() is dereferenced.
      return getName().equals(((ServerInterface) serverInterface).getName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash uses the same name as equals, with 0 for a null name, so equal interfaces hash
    // alike.
    return getName() == null ? 0 : getName().hashCode();
  }

  public String getPhase() {
    return this.phase;
  }

  public void setPhase(final String siPhase) {
    this.phase = siPhase;
  }

  public String getActionIdProperty() {
    return this.actionIdPropertyName;
  }

  public void setActionIdProperty(final String actIdProp) {
    this.actionIdPropertyName = actIdProp;
  }

}
