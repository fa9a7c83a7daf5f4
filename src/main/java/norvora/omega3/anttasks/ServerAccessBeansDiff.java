package norvora.omega3.anttasks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This task determines differences between the original version of the server-access-beans.xml supplied by Cúram
 * against the same file in another release.
 * 
 * The process occurs by taking each DOMAIN and BEAN within the original server-access-beans.xml and comparing 
 * them with the same file in another version. A difference is any of the following:
 * <ul>
 * <li> The domain or bean does not exist in one of the versions.
 * <li> Domain or bean attributes are different.
 * <li> Bean properties have changed, or refer to a changed domain.
 * </ul>
 * Differences from above are stored in the result document, which will contain just the DOMAIN and BEAN differences
 * between the two documents.
 */

public class ServerAccessBeansDiff extends Task {

  // mandotory attributes for the task
  private File originalServerAccessBeans;
  /**
   * Ant fills these fields through the public setters, from build-file attributes named after each
   * setter.
   */
  private File updatedServerAccessBeans;
  private File diffBeans;
  
  // constants
  private static final String BEAN = "BEAN";
  private static final String NAME = "NAME";
  private static final String DOMAIN = "DOMAIN";
  private static final String OPERATION = "OPERATION";
  private static final String INTERFACE = "INTERFACE";
  private static final String MODEL_DIFFS = "MODEL_DIFFS";
  private static final String UTF_8 = "UTF-8";
  private static final String YES = "yes";
  private static final String PROPERTY = "PROPERTY";

  /**
   * Writes a MODEL_DIFFS document listing the domain names and INTERFACE_OPERATION bean keys that
   * were added, removed or changed between the two files.
   */
  @Override
  public void execute() {

    // Will store changed domain objects. If a Bean contains a domain object that has changed,
    // then the Bean should be added as well. There is no need to add the property itself
    // since a difference in a property will always automatically add a bean, and therefore
    // regenerate the BDOs for the bean.
    ArrayList<String> modifiedDomains = new ArrayList<String>();
    // Will store changed beans.
    ArrayList<String> modifiedBeans = new ArrayList<String>();
    
    Document origDocument,newDocument,result;    
    try {
      // create new document builder
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities are not resolved
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder parser = factory.newDocumentBuilder();
      // Parse original and new documents
      origDocument = parser.parse(originalServerAccessBeans);
      newDocument = parser.parse(updatedServerAccessBeans);
      result = parser.newDocument();
    } catch (Exception e) {
      // Any failure while configuring or parsing, including an unreadable input file, stops the
      // build with the cause attached.
      throw new BuildException(e.getMessage(), e);
    }
    
    // create the <MODEL_DIFFS> root
    Element modelDiffsRootNode = result.createElement(MODEL_DIFFS);
    result.appendChild(modelDiffsRootNode);
    
    // get list of DOMAINS from original server-access-beans.xml document and store in a Map for future
    // quick retrieval when looping through new document
    NodeList origDomainsNL = origDocument.getElementsByTagName(DOMAIN);
    Map <String, Element> origDomains = new HashMap<String, Element>();
    int size = origDomainsNL.getLength();

    for (int i = 0; i < size; i++) {
      Element domain = (Element)origDomainsNL.item(i);
      // If two DOMAIN elements share a NAME, the later one in document order replaces the earlier
      // in the map.
      origDomains.put(domain.getAttribute(NAME), domain);
    }

    // iterate over all <DOMAIN> elements from new version of document
    // detect if <DOMAIN> has changed OR does not exists at all in old
    // version of server-access-beans.xml and therefore needs to be
    // recorded in the result document
    NodeList newDomainsNL = newDocument.getElementsByTagName(DOMAIN);
    // getElementsByTagName searches the whole document in document order, so DOMAIN elements at
    // any depth are compared, not only direct children.
    for (int i = 0, size1 = newDomainsNL.getLength(); i < size1; i++) {
      Element newDomain = (Element)newDomainsNL.item(i);
      String domainName = newDomain.getAttribute(NAME);
      Element origDomain = origDomains.get(domainName);
      
      // DOMAIN has changed if does not exist or attributes are different
      if (origDomain == null || 
          !compareElementAttributes(origDomain.getAttributes(), newDomain.getAttributes())) {
        // TODO: a domain could be stored twice here.
        modifiedDomains.add(domainName);
        addDomain(domainName, modelDiffsRootNode, result);
      }
      // Removing each matched name leaves only the domains that exist in the original alone, which
      // the loop below then records as deleted.
      origDomains.remove(domainName);
    }

    // add any remaining domains that have been deleted in new version of document
    for (Iterator<String> elements = origDomains.keySet().iterator(); elements.hasNext(); ) {
      String domainName = elements.next();
      modifiedDomains.add(domainName);
      addDomain(domainName, modelDiffsRootNode, result);
    }

    // get list of all BEANS from original document and store in Map for future lookup once looping
    // through new document
    NodeList origBeansNL = origDocument.getElementsByTagName(BEAN);
    Map <String, Element> origBeans = new HashMap<String, Element>();
    
    size = origBeansNL.getLength();
    for (int i = 0; i < size; i++) {
      Element bean = (Element)origBeansNL.item(i);
      // key is based on the  INTERFACE_OPERATION fields within server-access-beans.xml
      String beanName = bean.getAttribute(INTERFACE) + "_" + bean.getAttribute(OPERATION);
      origBeans.put(beanName, bean);
    }
    
    // just compare tag contents between both a BEAN in old version VS same BEAN in new version
    NodeList newBeansNL = newDocument.getElementsByTagName(BEAN);
    for (int i = 0; i < newBeansNL.getLength(); i++) {
      // get bean from new version and bean from old version from Map, both being the same BEAN
      // from the server-access-beans.xml file.
      Element newBean = (Element)newBeansNL.item(i);
           
      // key is dependent upon the bean from the new document since both new and old versions are the same bean
      String beanName = newBean.getAttribute(INTERFACE) + "_" + newBean.getAttribute(OPERATION);      
      Element origBean = origBeans.get(beanName);

      // BEAN has changed if it does not exist, its attributes are different
      // or its properties have changed
      if (origBean == null || 
          !compareElementAttributes(origBean.getAttributes(), newBean.getAttributes()) ||
          !compareBeanProperties(origBean, newBean, modifiedDomains)) {
        modifiedBeans.add(beanName);
        addBean(beanName, modelDiffsRootNode, result);
      }
      
      // Same rule as for domains: keys left in origBeans afterwards belong to beans removed in the
      // new version.
      origBeans.remove(beanName);
    }
    
    // just add remaining beans that have been deleted.
    for (Iterator<String> elements = origBeans.keySet().iterator(); elements.hasNext(); ) {
      String beanName = elements.next();
      modifiedBeans.add(beanName);
      addBean(beanName, modelDiffsRootNode, result);
    }
    
    // anything to regenerate? Then serialize xml document
    if (modifiedBeans.size() > 0 || modifiedDomains.size() > 0) {
      serializeDoc(result); 
    }
  }
  
  /**
   * Add a new DOMAIN element to inputed xml document. Set its NAME attribute.
   * 
   * @param domainName to be added
   * @param rootNode when adding new domain
   * @param doc document 
   */
  private void addDomain(final String domainName, final Element rootNode, final Document doc) {
    Element domainE = doc.createElement(DOMAIN);
    domainE.setAttribute(NAME, domainName);
    rootNode.appendChild(domainE);
  }
  
  /**
   * Add a new BEAN element to inputed xml document. Set its NAME attribute. 
   * 
   * @param beanName parameter for new bean element
   * @param rootNode when adding new bean
   * @param doc document
   */
  private void addBean(final String beanName, final Element rootNode, final Document doc) {
    Element beanE = doc.createElement(BEAN);
    beanE.setAttribute(NAME, beanName);
    rootNode.appendChild(beanE);
  }

  /**
   * Write out xml file from inputed doc.
   * 
   * @param doc to serialize
   */
  private void serializeDoc(final Document doc) {
    try {
      // gets the transformer for this document
      Transformer t = TransformerFactory.newInstance().newTransformer();
     
      // sets the transformer output properties
      t.setOutputProperty(OutputKeys.ENCODING, UTF_8);
      t.setOutputProperty(OutputKeys.INDENT, YES);
      // This key is specific to the JDK's built-in transformer. INDENT alone leaves the indent
      // width up to the transformer.
      t.setOutputProperty ("{http://xml.apache.org/xslt}indent-amount", "2");
      
      // writes out doc to specified location
      t.transform(new DOMSource(doc), new StreamResult(getDiffBeans()));
    } catch (TransformerException e) {
      throw new BuildException(e.getMessage(), e);
    }
  }
  
  /**
   * Check if the elements properties of a BEAN have changed i.e. have properties been added, removed or modified
   * within the original document in comparison to the updated document.
   * 
   * @param origBean to compare properties with
   * @param newBean to compare properties with
   * @param modifiedDomains - list of modified domain objects. 
   *  A property referring to a modified domain object causes the whole bean to be treated as modified.
   * @return true if properties are unchanged, false if they have changed
   */
  private boolean compareBeanProperties(final Element origBean, final Element newBean, final ArrayList<String> modifiedDomains) {
    // get the property elements for both the old and the new BEAN element
    NodeList origBeanChildNodes = origBean.getElementsByTagName(PROPERTY);
    NodeList newBeanChildNodes = newBean.getElementsByTagName(PROPERTY);
    
    // A different number of properties means the bean has changed. Properties are matched
    // by name below, since the same property need not be at the same position in both versions.
    if (origBeanChildNodes.getLength() != newBeanChildNodes.getLength()) {
      // With equal counts and the removal at the end of the loop, every new property must match a
      // distinct original property, so added, removed and renamed properties are all caught.
      return false;
    }
    
    Map <String, Element> beanProperties = new HashMap<String, Element>();
    int size = origBeanChildNodes.getLength();
    
    // store list of <PROPERTY> elements that belong to original <BEAN> in map
    for (int i = 0; i < size; i++) {
      Element beanProperty = (Element)origBeanChildNodes.item(i);
      // Properties with a repeated NAME collapse to one map entry. The later entry wins.
      beanProperties.put(beanProperty.getAttribute(NAME), beanProperty);
    }
    
    // Loop through newDocument BEAN properties
    size = newBeanChildNodes.getLength();
    for (int i = 0; i < size; i++) {
      // get the property elements now for a comparison
      Element newBeanProperty = (Element)newBeanChildNodes.item(i);
      // keyed on the NAME field
      String propertyName = newBeanProperty.getAttribute(NAME);
      
      // get bean property from old document based upon our key !!
      Element origBeanProperty = beanProperties.get(propertyName);
      if (origBeanProperty == null) {
          return false;
      }
      else {
          if (!compareElementAttributes(origBeanProperty.getAttributes(), newBeanProperty.getAttributes())) {
              return false;
          }
          else {
        	  // Check if attributes have been the same between new and old document but the domain 
        	  // object on the property has changed i.e. the underlying attribute on the BDO may 
        	  // have changed.
        	  String propertyDomain = origBeanProperty.getAttribute(DOMAIN); 
        	  if (modifiedDomains.contains(propertyDomain)) {
        		  // a bean has changed even though its properties are the same, so return false
        		  // i.e. it is meaningless to check for other properties.
        		  return false;
        	  }
          }
      }
      // when looping through the new document just remove processed elements starting from the old document - do not
      // want uneccessary comparisons to occur as such.
      beanProperties.remove(propertyName);
    }    
      
    // all properties processed OK and have same content
    return true;
  }
  
  /**
   * Compare two Attribute sets to determine if they are identical OR different.
   * 
   * @param origAttrs map structure 
   * @param newAttrs map structure 
   * @return if attributes are the same or not
   */
  private boolean compareElementAttributes(final NamedNodeMap origAttrs, final NamedNodeMap newAttrs) {
    
    // Check that number of attributes in both nodes are the same. This caters for the scenario 
    // whereby an attribute exists in only one of the versions.
    if (origAttrs.getLength() != newAttrs.getLength()) {
      // Equal counts plus every original name being found in the new set mean both elements carry
      // the same attribute names, because XML forbids repeated attribute names on one element.
      return false;
    }

    // loop over all attrubutes for the node
    for (int j = 0, size = origAttrs.getLength(); j < size; j++) {
      Node origAttr = origAttrs.item(j);
      String attributeName = origAttr.getNodeName();
      // get the same attrubte from new document
      Node newAttr = newAttrs.getNamedItem(attributeName);
      // if same named attribute can't be found then different
      if (newAttr == null) {
        return false;
      }
      // check to see if for the same named attribute the node value is different or not.
      if (!origAttr.getNodeValue().equals(newAttr.getNodeValue())) {
        return false;
      }
    }
    return true;

  }

  /**
   * Sets the original server-access-beans.xml file.
   * 
   * @param originalServerAccessBeans orig file
   */
  public void setOriginalServerAccessBeans(File originalServerAccessBeans) {
    this.originalServerAccessBeans = originalServerAccessBeans;
  }

  /**
   * Gets the original server-access-beans.xml file.
   * 
   * @return originalServerAccessBeans orig file
   */
  public File getOriginalServerAccessBeans() {
    return originalServerAccessBeans;
  }
  
  /**
   * Sets the updated server-access-beans.xml file.
   * 
   * @param updatedServerAccessBeans updated file
   */
  public void setUpdatedServerAccessBeans(File updatedServerAccessBeans) {
    this.updatedServerAccessBeans = updatedServerAccessBeans;
  }

  /**
   * Gets the updated server-access-beans.xml file.
   * 
   * @return updated file
   */
  public File getUpdatedServerAccessBeans() {
    return updatedServerAccessBeans;
  }
  
  /**
   * Set the output file containing the diffed domains and beans as a result of
   * processing the original server-access-beans.xml and the updated 
   * server-access-beans.xml files.
   * 
   * @param diffBeans output file
   */
  public void setDiffBeans(File diffBeans) {
    this.diffBeans = diffBeans;
  }

  /**
   * Get the diffed beans output file.
   * 
   * @return the diffBeans.
   */
  public File getDiffBeans() {
    return diffBeans;
  }  
  
}
