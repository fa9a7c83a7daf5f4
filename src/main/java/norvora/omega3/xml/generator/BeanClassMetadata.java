package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 *
 * <p>Models an application bean class (and associated methods to be invoked)
 * and describes the properties (member variables and list indexes) to be
 * displayed.</p>
 */
public class BeanClassMetadata extends SimpleUIMetadata {

  /**
   * XML tag/element representing the Bean class metadata
   */
  public static final String XML_BEAN_ELEMENT = "BEAN";

  /**
   * Attribute within the XML file representing the server interface of the Bean
   */
  private static final String XML_BEAN_INTF_ATTR = "INTERFACE";

  /**
   * Attribute within the XML file representing the operation of the Bean
   */
  private static final String XML_BEAN_OPER_ATTR = "OPERATION";

  /**
   * Attribute within the XML file representing whether of not the server interface is deprecated
   */
  private static final String XML_BEAN_INTF_DEPR_ATTR = "INTERFACEDEPRECATED";

  /**
   * Attribute within the XML file representing whether of not the operation is deprecated
   */
  private static final String XML_BEAN_OPER_DEPR_ATTR = "OPERATIONDEPRECATED";

  /**
   * Map used to store all the BeanClassMetadata objects
   */
  private static Map<String, BeanClassMetadata> beans;

  /**
   * Qualified class name of a Bean.
   */
  private String beanInterface;

  /**
   * Operation to be invoked on a Bean to retrieve a Value Object.
   */
  private String beanOperation;

  /**
   * Set to true if the bean interface is deprecated
   */
  private boolean beanInterfaceDeprecated;

  /**
   * Set to true if the bean operation is deprecated
   */
  private boolean beanOperationDeprecated;

  /**
   * Keyed by full property name. Insertion order is kept, so the property iterator follows the
   * order of the children.
   */
  private Map<String, BeanPropertyMetadata> fullNameIndex;

  /**
   * Keyed by the text after the last '$'. Several full names can share one short name, hence a
   * list per key.
   */
  private Map<String, List<BeanPropertyMetadata>> shortNameIndex;

  public static BeanClassMetadata getBean(String serverInterface,
      String operation) {
    // The key is interface + '.' + operation, matching addBean. Returns null until the first
    // addBean call.
    return beans == null ? null : beans.get(serverInterface + '.' + operation);
  }

  @Override
  public void addChildElements(List children) {

    // Both indexes are replaced on every call, so properties from an earlier call are dropped.
    fullNameIndex = new LinkedHashMap<String, BeanPropertyMetadata>(
        children.size());

    shortNameIndex = new HashMap<String, List<BeanPropertyMetadata>>(
        children.size());

    for (Object obj : children) {
      // Every child must be a BeanPropertyMetadata, or this cast throws ClassCastException.
      BeanPropertyMetadata property = (BeanPropertyMetadata) obj;
      String name = property.getPropertyName();
      fullNameIndex.put(name, property);

      // "Outer$inner" is indexed under "inner". A name without '$' is indexed under itself, and a
      // trailing '$' gives an empty short name.
      int dollar = name.lastIndexOf('$');
      String shortName;
      if (dollar != -1) {
        shortName = name.substring(dollar + 1);
      } else {
        shortName = name;
      }

      List<BeanPropertyMetadata> shortProps = shortNameIndex.get(shortName);
      if (shortProps == null) {
        shortProps = new ArrayList<BeanPropertyMetadata>(1);
        shortNameIndex.put(shortName, shortProps);
      }

      shortProps.add(property);
    }
  }

  /**
   * Returns the subset of properties whose name value matches the specified string.
   * @param partialName The full, or partial, property name to match
   * @return If multiple properties match, returns a list of the matching
   * properties, otherwise returns a list with a single item corresponding to the
   * matching property.
   * Returns an empty list if no matching properties are found.
   */
  public List<BeanPropertyMetadata> matchBeanProperties(String partialName) {
    List<BeanPropertyMetadata> result;

    if (partialName != null) {
      // A hit here returns the index's own list, not a copy, so changing the result changes the
      // index.
      result = shortNameIndex.get(partialName);

      if (result == null) {
        // Nothing in the short name index; try the full name index, then
        // any property whose name ends with "$" plus the given name.

        result = new ArrayList<BeanPropertyMetadata>(1);

        BeanPropertyMetadata property = fullNameIndex.get(partialName);
        if (property != null) {
          result.add(property);
        } else {
          // This catches multi-segment suffixes that the short-name index cannot. For example,
          // "b$c" matches "a$b$c", whose short name is only "c".
          String dollarName = '$' + partialName;
          Iterator<BeanPropertyMetadata> i = getBeanPropertyIterator();
          while (i.hasNext()) {
            property = i.next();

            if (property.getPropertyName().endsWith(dollarName)) {
              result.add(property);
            }
          }
        }
      }
    } else {
      // A null name yields a new empty list rather than null.
      result = new ArrayList<BeanPropertyMetadata>(1);
    }

    return result;
  }

  @Override
  public String getTag() {
    return XML_BEAN_ELEMENT;
  }

  @Override
  public void parseAttributes(Attributes attrs) throws PageGenerationException {

    // Only the deprecation flags are reset. Interface and operation keep earlier values if their
    // attributes are absent.
    beanInterfaceDeprecated = false;
    beanOperationDeprecated = false;

    String attrName;
    int length = attrs.getLength();
    attrName = null;

    for (int i = 0; i < length; i++) {

      attrName = attrs.getLocalName(i);

      if (attrName.equals(XML_BEAN_INTF_ATTR)) {
        beanInterface = attrs.getValue(i);
      } else if (attrName.equals(XML_BEAN_OPER_ATTR)) {
        beanOperation = attrs.getValue(i);
      } else if (attrName.equals(XML_BEAN_INTF_DEPR_ATTR)) {
        // Boolean.valueOf is true only for "true", ignoring case. Any other value gives false.
        beanInterfaceDeprecated = Boolean.valueOf(attrs.getValue(i));
      } else if (attrName.equals(XML_BEAN_OPER_DEPR_ATTR)) {
        beanOperationDeprecated = Boolean.valueOf(attrs.getValue(i));
      } else {
        // Any attribute not listed above aborts parsing and reports the attribute name.
        throw new PageGenerationException(-120330, attrName);
      }
    }
  }

  /**
   * @return An iterator over the collection of Bean definitions.
   * Returns null if no beans have been added to the collection.
   */
  public static Iterator<BeanClassMetadata> getBeanIterator() {
    Iterator<BeanClassMetadata> i;
    // Null, not an empty iterator, until addBean has been called once.
    if (beans != null) {
      i = beans.values().iterator();
    } else {
      i = null;
    }

    return i;
  }

  /**
   * @return The number of beans in the collections.
   * Returns -1 if no beans have been added to the collection.
   */
  public static int getBeanCount() {
    int result;
    // -1 distinguishes "never populated" from an empty collection.
    if (beans != null) {
      result = beans.size();
    } else {
      result = -1;
    }

    return result;
  }

  /**
   * Returns an iterator over all the properties in a single bean.
   *
   * @return iterator of the bean properties
   */
  public Iterator<BeanPropertyMetadata> getBeanPropertyIterator() {
    Iterator<BeanPropertyMetadata> i;
    // Null until addChildElements has run.
    if (fullNameIndex != null) {
      i = fullNameIndex.values().iterator();
    } else {
      i = null;
    }

    return i;
  }

  /**
   * Returns the bean property corresponding to the specified name..
   * @param propertyName The name of the property. The name is the fully qualified
   * long name (i.e. with the $ outer-class delimiter has been resolved)
   * @return The matching property.
   * Returns null if no properties have been added to the collection.
   */
  public BeanPropertyMetadata getBeanProperty(String propertyName) {
    BeanPropertyMetadata result;

    if (fullNameIndex != null) {
      result = fullNameIndex.get(propertyName);
    } else {
      result = null;
    }

    return result;
  }

  /**
   * Returns the bean interface name
   *
   * @return bean interface
   */
  public String getBeanInterfaceName() {
    return beanInterface;
  }

  /**
   * Returns the name of the operation
   *
   * @return method
   */
  public String getBeanOperationName() {
    return beanOperation;
  }

  public boolean isBeanOperationDeprecated() {
    return beanOperationDeprecated;
  }

  public boolean isBeanInterfaceDeprecated() {
    return beanInterfaceDeprecated;
  }

  /**
   * @return The number of Bean properties.
   * Returns -1 if no properties have been added to the collection.
   */
  public int getBeanPropertyCount() {
    int result;
    if (fullNameIndex != null) {
      result = fullNameIndex.size();
    } else {
      result = -1;
    }

    return result;
  }

  /**
   * Adds the specified Bean to the Beans collection
   *
   * @param bean Bean to be added to the BeanClass collection
   */
  public static void addBean(BeanClassMetadata bean) {

    if (beans == null) {
      beans = new HashMap<String, BeanClassMetadata>();
    }

    // The beans map is static and shared by all instances. A bean with the same interface and
    // operation replaces the earlier one.
    beans.put(bean.getBeanInterfaceName() + "." + bean.getBeanOperationName(),
        bean);
  }
}
