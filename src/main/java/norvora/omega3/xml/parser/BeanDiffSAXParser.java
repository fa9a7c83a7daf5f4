/*
 * Reads a MODEL_DIFFS document and returns the set of names carried by its BEAN elements. The base
 * parser drives the SAX events and calls createElement for each tag. BEAN and DOMAIN elements
 * capture their NAME attribute, and the root holder collects the names of its BEAN children when
 * they are handed to it. load builds the parser, runs parseMetadata, then reads the set off the
 * element the base reports as current.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class BeanDiffSAXParser extends UIMetadataSAXParser {
  /*
   * The "element strings"
   */
  public static final String XML_ROOT_ELEMENT = "MODEL_DIFFS";
  
  public static final String XML_BEAN_ELEMENT = "BEAN";
  public static final String XML_DOMAIN_ELEMENT = "DOMAIN";

  /*
   * Attribute names.
   */
  public static final String XML_NAME_ATTR = "NAME";
  
  /**
   * Root holder. Because it is nested, the name ElemOuter inside this class means this type, not
   * the package-level STAGING holder.
   */
  private static class ElemOuter extends SimpleUIMetadata {
    private final Set<String> beansDiffs = new HashSet<String>();
    
    /**
     * Creates a new <code>ElemOuter</code> instance.
     */
    public ElemOuter() {
    }

    public String getTag() {
      return XML_ROOT_ELEMENT;
    }
    
    public Set<String> getDifferentBeans() {
      return beansDiffs;
    }
    
    /**
     * Only ElemBean children are kept, so DOMAIN names never reach the set, and a name repeated
     * across several beans is stored once.
     */
    public void addChildElements(List children) {
      Iterator<Object> i = children.iterator();

      while (i.hasNext()) {
        Object elem = i.next();
        if (elem instanceof ElemBean) {
          beansDiffs.add(((ElemBean)elem).getName());
        }
      }
    }
  }
  
  private static class ElemBean extends SimpleUIMetadata {
    private String name;

    public ElemBean() {
    }

    public String getTag() {
      return XML_BEAN_ELEMENT;
    }

    public String getName() {
      return name;
    }
    
    /**
     * Only the first attribute is checked, so NAME must come first or name stays null. With no
     * attributes, the length test stops before getLocalName(0) is called.
     */
    public void parseAttributes(Attributes attributes) {
      if (! (attributes.getLength() == 0) &&
          attributes.getLocalName(0).equals(XML_NAME_ATTR)) {
        name = attributes.getValue(0);
      }
    }
  }

  private static class ElemDomain extends SimpleUIMetadata {
    private String name;

    public ElemDomain() {
    }

    public String getTag() {
      return XML_DOMAIN_ELEMENT;
    }

    public String getName() {
      return name;
    }
    
    public void parseAttributes(Attributes attributes) {
      if (! (attributes.getLength() == 0) &&
          attributes.getLocalName(0).equals(XML_NAME_ATTR)) {
        name = attributes.getValue(0);
      }
    }
  }

  @Override
  protected UIMetadata createElement(String tagName, Attributes attributes) {
    UIMetadata uiMetaData = null;

    if (tagName.equals(XML_BEAN_ELEMENT)) {
      uiMetaData = new ElemBean();
    }

    if (tagName.equals(XML_DOMAIN_ELEMENT)) {
      uiMetaData = new ElemDomain();
    }

    if (tagName.equals(XML_ROOT_ELEMENT)) {
      uiMetaData = new ElemOuter();
    }

    return uiMetaData;
  }

  protected BeanDiffSAXParser(String inFile, String rootElement) {
    super(inFile, rootElement);
  }
  
  public static Set<String> load(String inFile) 
      throws PageGenerationException  {
    BeanDiffSAXParser handler = new BeanDiffSAXParser(inFile, 
        XML_ROOT_ELEMENT);
    handler.parseMetadata();
    
    // The cast relies on the current element after parsing being this class's root holder.
    return ((ElemOuter) handler.getCurrentElement()).getDifferentBeans();
  }
}
