/*
 * Models one endpoint of a connection. Its kind is fixed at construction by the Source, Target and
 * Initial subclasses, and that kind also serves as its tag name. parseAttributes fills the NAME,
 * PROPERTY, EXTENDED_PATH and HIDDEN_PROPERTY values, and the name predicates compare NAME with
 * the known bean names. Domain, server interface and the loop flag are set only through their own
 * setters.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * An endpoint of a connection: the SOURCE, TARGET or INITIAL element of a
 * CONNECT tag.
 */
public class ConnectionEndpoint
  extends SimpleUIMetadata {

  // Attribute names
  public static final String BEAN_ATTR = "NAME";
  public static final String PROPERTY_ATTR = "PROPERTY";
  public static final String EXT_PATH_ATTR = "EXTENDED_PATH";
  public static final String HIDDEN_PROPERTY_ATTR = "HIDDEN_PROPERTY"; 

  // Values of the NAME attribute
  public static final String TEXT_BEAN_NAME = "TEXT";
  public static final String PAGE_BEAN_NAME = "PAGE";
  public static final String CONTEXT_BEAN_NAME = "BROWSER";
  public static final String NS_CONTEXT_NAME = "JSCRIPT_REF";
  public static final String CONSTANT_BEAN_NAME = "CONSTANT";

  private String name;
  private String property;
  private String hiddenProperty;
  private String domain;
  private String extendedPath;
  private ServerInterface serverInterface;

  /**
   * Fixed for the life of the object; getTag returns its constant name, such as "SOURCE".
   */
  private final EPType epType;
  
  /**
   * Starts false and can only be turned on, through setLoop.
   */
  private boolean loop;

  

  /**
   * Protected, so endpoints are normally built through the nested subclasses, each of which passes
   * its own EPType.
   */
  protected ConnectionEndpoint(EPType epType) {
    this.epType = epType;
  }

  public String getTag() {
    return epType.name();
  }

  public String getName() {
    return name;
  }

  public String getDomain() {
    return this.domain;
  }

  public String getProperty() {
    return this.property;
  }
  
  public String getHiddenProperty() {
    return this.hiddenProperty;
  }
  
  public String getExtendedPath() {
    return this.extendedPath;
  }
  
  public boolean isLoop() {
    return this.loop;
  }
  
  public boolean isSource() {
    return epType == EPType.SOURCE;
  }

  public boolean isTarget() {
    return epType == EPType.TARGET;
  }

  public boolean isInitial() {
    return epType == EPType.INITIAL;
  }

  /**
   * These name predicates call equals on the NAME value, so they throw NullPointerException when
   * NAME was never set.
   */
  public boolean isText() {
    return name.equals(TEXT_BEAN_NAME);
  }

  public boolean isPageParam() {
    return name.equals(PAGE_BEAN_NAME);
  }

  public boolean isContextParam() {
    return name.equals(CONTEXT_BEAN_NAME);
  }

  public boolean isControlVariable() {
    return name.equals(NS_CONTEXT_NAME);
  }

  public boolean isConstant() {
    return name.equals(CONSTANT_BEAN_NAME);
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }
  
  public void setProperty(String property) {
    this.property = property;
  }

  public void setHiddenProperty(String hiddenProperty) {
    this.hiddenProperty = hiddenProperty;
  }

  public void setExtendedPath(String extendedPath) {
    this.extendedPath = extendedPath;
  }

  public void setLoop( ) {
    this.loop = true;
  }
  
  /**
   * Location attributes are handled first; any other attribute name not listed here is ignored.
   */
  public void parseAttributes(Attributes attributes) {
    int length = attributes.getLength();
    for (int i = 0; i < length; i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);
      if (!parseLocationAttributes(attrName, attrValue)) {
        if (attrName.equals(BEAN_ATTR)) {
          setName(attrValue);
        } else if (attrName.equals(PROPERTY_ATTR)) {
          setProperty(attrValue);
        } else if (attrName.equals(EXT_PATH_ATTR)) {
          setExtendedPath(attrValue);
        } else if (attrName.equals(HIDDEN_PROPERTY_ATTR)) {
          setHiddenProperty(attrValue);
        }
      }
    }
  }

  public String getElementDescription() {
    // For a source with NAME=PAGE and PROPERTY=id, this gives "SOURCE NAME=PAGE,PROPERTY=id". An
    // extended path is appended straight after the property with no separator. An unset name or
    // property prints as "null".
    return getTag() + " " + BEAN_ATTR + "=" + getName() + ","
      + PROPERTY_ATTR + "=" + getProperty() + 
      (getExtendedPath()!=null?getExtendedPath():"");
  }

  public ServerInterface getServerInterface() {
    return serverInterface;
  }

  public void setServerInterface(ServerInterface serverInterface) {
    this.serverInterface = serverInterface;
  }

  public static class Source
    extends ConnectionEndpoint {
    public Source() {
      super(EPType.SOURCE);
    }
  }

  public static class Target
    extends ConnectionEndpoint {
    public Target() {
      super(EPType.TARGET);
    }
  }

  public static class Initial
    extends ConnectionEndpoint {
    public Initial() {
      super(EPType.INITIAL);
    }
  }

  /**
   * The constant names also serve as the tag names returned by getTag.
   */
  public static enum EPType {
    SOURCE,
    TARGET,
    INITIAL;
  }
}
