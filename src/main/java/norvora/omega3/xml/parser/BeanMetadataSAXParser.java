/*
 * Reads a SERVER_ACCESS_BEANS document and registers each bean it describes through
 * BeanClassMetadata's static addBean. createElement maps BEAN, PROPERTY and DOMAIN tags to their
 * metadata classes and the root tag to OuterHolder. The root holder then passes its
 * BeanClassMetadata children on to addBean. load returns nothing, so callers read the outcome
 * through BeanClassMetadata after it returns.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.BeanClassMetadata;
import norvora.omega3.xml.generator.BeanPropertyMetadata;
import norvora.omega3.xml.generator.DomainMetadata;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

public class BeanMetadataSAXParser extends UIMetadataSAXParser {
  /*
   * The "element strings"
   */
  public static final String XML_ROOT_ELEMENT = "SERVER_ACCESS_BEANS";

  private static class OuterHolder extends SimpleUIMetadata {

    public OuterHolder() {
    }

    public String getElementDescription() {
      return getTag();
    }

    /**
     * Children of any other type are skipped without error.
     */
    public void addChildElements(List children) {
      Iterator<Object> i = children.iterator();

      while (i.hasNext()) {
        Object obj = i.next();
  
        if (obj instanceof BeanClassMetadata) {
          BeanClassMetadata.addBean((BeanClassMetadata) obj);
        }
      }
    }

    public String getTag() {
      return XML_ROOT_ELEMENT;
    }
  }

  protected BeanMetadataSAXParser(String inFile, String rootElement) {
    super(inFile, rootElement);
  }

  protected UIMetadata createElement(String tagName, Attributes attributes) {
    // Any tag outside the four listed yields null.
    return tagName.equals("BEAN") ? new BeanClassMetadata()
        : tagName.equals("PROPERTY") ? new BeanPropertyMetadata()
            : tagName.equals("DOMAIN") ? new DomainMetadata()
                : tagName.equals(BeanMetadataSAXParser.XML_ROOT_ELEMENT) ? new OuterHolder() :
                  null;
  }
  
  /**
   * Each call parses with a fresh parser instance, but beans from repeated loads are all passed to
   * the same static addBean.
   */
  public static void load(String inFile) throws PageGenerationException  {

    BeanMetadataSAXParser handler = new BeanMetadataSAXParser(inFile, 
        XML_ROOT_ELEMENT);

    handler.parseMetadata();
  }
}
