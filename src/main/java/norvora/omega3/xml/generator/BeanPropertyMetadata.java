package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * <p>Models a single <code>PROPERTY</code> tag contained within the uim file.</p>
 *
 */
public class BeanPropertyMetadata extends SimpleUIMetadata {

  public static final String XML_PROPERTY_ELEMENT = "PROPERTY";

  // Attribute tags

  private static final String XML_PROP_NAME_ATTR = "NAME";

  private static final String XML_PROP_DOMAIN_ATTR = "DOMAIN";

  private static final String XML_PROP_LIST_ATTR = "LIST";

  private static final String XML_PROP_MODE_ATTR = "MODE";

  private static final String XML_PROP_DIR_IN = "in";

  private static final String XML_PROP_DIR_IN_MANDATORY = "in_mandatory";

  private static final String XML_PROP_DIR_OUT = "out";

  /**
   * Name of the member variable that maps to the property.
   */
  private String propertyName;

  /**
   * Domain used to support this property.
   */
  private String domain;

  /**
   * Base type of the property
   */
  private String baseType;

  /**
   * True if this bean property must be provided when invoking the page.
   * False if the property is only used to specify output parameters.
   */
  private boolean inParam;

  /**
   * True if the bean property is mandatory.
   */
  private boolean mandatory;

  /**
   * Index identifying the list that contains the associated bean property value..
   */
  private int listIdNumber;

  public BeanPropertyMetadata() {
  }

  @Override
  public String getTag() {
    return XML_PROPERTY_ELEMENT;
  }

  @Override
  public void parseAttributes(Attributes attributes)
    throws PageGenerationException {

    String attrName, attrVal;
    int length = attributes.getLength();

    for (int i = 0; i < length; i++) {

      attrName = attributes.getLocalName(i);
      attrVal = attributes.getValue(i);

      if (attrName.equals(XML_PROP_NAME_ATTR)) {
        propertyName = attrVal;
      } else if (attrName.equals(XML_PROP_DOMAIN_ATTR)) {
        domain = attrVal;
      } else if (attrName.equals(XML_PROP_MODE_ATTR)) {

        if (attrVal.equals(XML_PROP_DIR_IN)) {
          inParam = true; // mandatory set to false by default
        } else if (attrVal.equals(XML_PROP_DIR_IN_MANDATORY)) {
          inParam = true;
          mandatory = true;
        } else if (attrVal.equals(XML_PROP_DIR_OUT)) {
          inParam = false;
        } else {
          throw new PageGenerationException(-120040, attrVal);
        }
      } else if (attrName.equals(XML_PROP_LIST_ATTR)) {
        listIdNumber = Integer.valueOf(attrVal);
      } else {
        throw new PageGenerationException(-120330, attrName);
      }
    }
  }

  /**
   * Returns the base type of this property
   *
   * @return basetype property name
   */
  public String getBaseType() {
    return baseType;
  }

  /**
   * Returns the domain
   *
   * @return domain
   */
  public String getDomain() {
    return domain;
  }

  /**
   * Returns the name of the property
   *
   * @return property name
   */
  public String getPropertyName() {
    return propertyName;
  }

  /**
   * Sets the base type
   *
   * @param baseType
   */
  public void setBaseType(String baseType) {
    this.baseType = baseType;
  }

  /**
   * Sets the domain
   *
   * @param domain
   */
  public void setDomain(String domain) {
    this.domain = domain;
  }

  /**
   * Sets the property name
   *
   * @param propertyName
   */
  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  /**
   * Returns true if the property is an input parameter
   *
   * @return property is an input parameter
   */
  public boolean isInParam() {
    return inParam;
  }

  /**
   * Returns the list ID number
   *
   * @return list ID number
   */
  public int getListIdNumber() {
    return listIdNumber;
  }

  /**
   * Returns true if the property is mandatory
   *
   * @return bean mandatory
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Set the input parameter entry
   *
   * @param inParam property is an input parameter
   */
  public void setInParam(boolean inParam) {
    this.inParam = inParam;
  }

  /**
   * Sets the list ID
   *
   * @param listIdNumber set list id number
   */
  public void setListIdNumber(int listIdNumber) {
    this.listIdNumber = listIdNumber;
  }

  /**
   * Sets mandatory in parameter
   *
   * @param mandatory list is mandatory
   */
  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }
}
