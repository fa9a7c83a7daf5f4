package norvora.omega3.xml.parser;

import norvora.omega3.xml.XmlWriter;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * This class is a SAX parser for the Session Input Metadata - dependency information. 
 * It contains dependencies per page for where data may be located in a session by Bean name.  
 * 
 */

public class UimSIDependencySAXParser extends UIMetadataSAXParser {

  // ____________________________________________________________________________
  /** Root element. */
  public final static String XML_ROOT_ELEMENT = "DEPENDS";

  /** Dependency (page) element. */
  public final static String XML_DEP_ELEMENT = "DEPEND";

  /** Dependency (page) ID attribute. */
  public final static String XML_DEP_PAGE_ATTR = "PAGE_ID";

  /** Dependency DataSource element. */
  public final static String XML_SI_ELEMENT = "BEAN";

  /** Dependency datasource name attribute. */
  public static final String XML_SI_NAME_ATTR = "NAME";

  // ___________________________________________________________________________
  /**
   * Contains the outer {@link UIMetadata} element. It keeps a map which maps
   * a page ID to a list of dependencies.
   */
  private static class ElemOuter extends SimpleUIMetadata {

    /** Dependencies for each page. */
    final private Map<String, List<String>> pageDeps = new HashMap<String, List<String>>();

    // _________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#getTag()
     */
    public String getTag() {
      return XML_ROOT_ELEMENT;
    }

    // _________________________________________________________________________
    /**
     * Gets the list of page dependencies.
     * 
     * @return The dependencies map.
     */
    public Map<String, List<String>> getPageDependencies() {
      return pageDeps;
    }

    // _________________________________________________________________________
    /**
     * Collects the page dependencies from the child <DEPEND> elements.
     * 
     * @param children
     *          The children elements.
     */
    public void addChildElements(List children) {

      // As we add each <DEPEND> to the tree we are building up... we pull out
      // the page name and it's associated list of dependent beans for later
      // use.
      for (int i = 0; i < children.size(); i++) {
        // Each direct child of DEPENDS is cast to ElemDep, so a BEAN placed directly under the
        // root fails here.
        final ElemDep elemDep = (ElemDep) children.get(i);
        // A later DEPEND with the same PAGE_ID overwrites the earlier one. A missing PAGE_ID
        // becomes a null key.
        pageDeps.put(elemDep.getPageID(), elemDep.getBeanDependencies());
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * This class represents the <DEPEND> element. For each page that is parsed a
   * <DEPEND> element is added to the <DEPENDS> file. This class has a collection
   * of <BEAN> elements, and these can be gathered when this tag closes.
   * Additionally, the page name is extracted this tag.
   */
  private static class ElemDep extends SimpleUIMetadata {

    /** Page ID. */
    private String pageID;

    /** List of session datasources. */
    private List<String> beanDeps;

    // ___________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#getTag()
     */
    public String getTag() {
      return XML_DEP_ELEMENT;
    }

    // ___________________________________________________________________________
    /**
     * Gets the dependent bean names.
     * 
     * @return The dependent bean names.
     */
    public List<String> getBeanDependencies() {
      return beanDeps;
    }

    // ___________________________________________________________________________
    /**
     * Gets the page name.
     * 
     * @return The page ID.
     */
    public String getPageID() {
      return pageID;
    }

    // ___________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#parseAttributes(org.xml.sax.Attributes)
     */
    public void parseAttributes(Attributes attrs) {
      // Reads the page ID only when PAGE_ID is the first attribute. In any other position pageID
      // stays null.
      if (attrs.getLength() != 0 && attrs.getLocalName(0).equals(XML_DEP_PAGE_ATTR)) {
        pageID = attrs.getValue(0);
      }
    }

    // ___________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#addChildElements(java.util.List)
     */
    public void addChildElements(List children) {

      // The iterator assumes every child is an ElemDepBean. Another element type fails when
      // getName is called.
      Iterator<ElemDepBean> i = children.iterator();
      // Recreated each time the DEPEND closes, so a page with no BEAN children maps to an empty
      // list, not null.
      beanDeps = new ArrayList<String>();

      while (i.hasNext()) {
        beanDeps.add(i.next().getName());
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * This class represents the <BEAN> element, which represents a dependency on
   * a session bean. It has a simple NAME attribute.
   */
  private static class ElemDepBean extends SimpleUIMetadata {

    /** Name of the dependent BEAN. */
    private String name;

    // ___________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#getTag()
     */
    public String getTag() {
      return XML_SI_ELEMENT;
    }

    // ___________________________________________________________________________
    /**
     * Gets the dependent bean name.
     * 
     * @return The dependent bean name.
     */
    public String getName() {
      return name;
    }

    // ___________________________________________________________________________
    /**
     * @see norvora.omega3.xml.uimetadata.common.SimpleUIMetadata#parseAttributes(org.xml.sax.Attributes)
     */
    public void parseAttributes(Attributes attrs) {
      // A NAME that is not the first attribute is ignored, and a null name is then added to the
      // page's bean list.
      if (attrs.getLength() != 0 && attrs.getLocalName(0).equals(XML_SI_NAME_ATTR)) {
        name = attrs.getValue(0);
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Constructor.
   * 
   * @param inFile
   *          The input file to parse.
   * @param rootElement
   *          The root element name.
   */
  protected UimSIDependencySAXParser(String inFile, String rootElement) {
    // load supplies XML_ROOT_ELEMENT, so parsing fails unless the document starts with DEPENDS.
    super(inFile, rootElement);
  }

  // ___________________________________________________________________________
  /**
   * @see norvora.omega3.xml.parser.UIMetadataSAXParser#createElement(java.lang.String,
   *      org.xml.sax.Attributes)
   */
  protected UIMetadata createElement(String tagName, Attributes attrs) {

    // DEPEND, BEAN and DEPENDS are the only accepted tags. Any other tag yields null, which the
    // base class turns into -120110. Correct nesting is enforced only by the casts in
    // addChildElements.
    return tagName.equals(XML_DEP_ELEMENT) ? new ElemDep() : tagName
        .equals(XML_SI_ELEMENT) ? new ElemDepBean() : tagName
        .equals(XML_ROOT_ELEMENT) ? new ElemOuter() : null;

  }

  // ___________________________________________________________________________
  /**
   * Loads the input dependencies.
   * 
   * @param inFile
   *          The file to parse.
   * @return A maps of page names to a list of dependent bean names.
   * @throws PageGenerationException
   *           If the dependencies cannot be loaded or are invalid.
   */
  public static Map<String, List<String>> load(String inFile)
      throws PageGenerationException {

    // Setup a UimSIDependencySAXParser object.
    UimSIDependencySAXParser handler = new UimSIDependencySAXParser(inFile,
        XML_ROOT_ELEMENT);

    // Start the parser...this will load all our objects from the XML file into
    // the parser handler (this factory object)
    handler.parseMetadata();

    // The required-root check means the root element is always an ElemOuter here.
    final ElemOuter outer = (ElemOuter) handler.getCurrentElement();

    // Returns the parser's own map rather than a copy.
    return outer.getPageDependencies();
  }

  // ___________________________________________________________________________
  /**
   * This method writes the dependencies to an XML file.
   * 
   * @param dependencies
   *          The dependencies to write.
   * @param outFile
   *          The file to write them to.
   */
  public static void write(Map<String, List<String>> dependencies,
      String outFile) {

    XmlWriter xml = new XmlWriter(outFile);

    xml.appendElement(XML_ROOT_ELEMENT);

    //
    // Iterate over pages
    //
    Iterator<String> pageIterator = dependencies.keySet().iterator();
    // Pages come out in the map's iteration order. For the HashMap built by load, that order is
    // unspecified.
    while (pageIterator.hasNext()) {
      String pageID = pageIterator.next();

      xml.appendElement(XML_DEP_ELEMENT);
      // The single PAGE_ID attribute satisfies ElemDep.parseAttributes, which looks only at the
      // first attribute.
      xml.appendAttribute(XML_DEP_PAGE_ATTR, pageID);

      //
      // Iterate over affected session bean datasources
      //
      Iterator<String> fileIterator = dependencies.get(pageID).iterator();

      // Each page's list must be non-null. An empty list is written as a DEPEND with no BEAN
      // elements.
      while (fileIterator.hasNext()) {
        xml.appendElement(XML_SI_ELEMENT);
        // NAME is written as the only attribute, matching the first-attribute check in
        // ElemDepBean.parseAttributes.
        xml.appendAttribute(XML_SI_NAME_ATTR, fileIterator.next());
        xml.appendElementEnd();
      }
      xml.appendElementEnd(); // XML_DEP_ELEMENT
    } // while

    xml.appendElementEnd(); // XML_ROOT_ELEMENT
    xml.writeOutput();
  }
}
