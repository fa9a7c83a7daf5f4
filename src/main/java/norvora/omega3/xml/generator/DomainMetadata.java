package norvora.omega3.xml.generator;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Holds metadata for domains, which are the type of attributes. Provides all
 * the metadata needed to verify string globalization.
 */
public class DomainMetadata extends SimpleUIMetadata {

  /**
   * Name of the DOMAIN element in the XML file.
   */
  public static final String XML_DOMAIN_ELEMENT = "DOMAIN";

  /**
   * An initial capacity of 4000 holds about 3000 domains at the default load factor of 0.75 before
   * the table resizes.
   */
  private static Map<String, DomainMetadata> domains = new HashMap<String, DomainMetadata>(
      4000);

  /**
   * Sentinel parent for placeholders created by a NEXT to a domain not yet parsed. Its length is 0
   * and its code-table null, so lookups that reach it find nothing.
   */
  private static final DomainMetadata ROOT_DOMAIN = new DomainMetadata(
      "__root");

  private static final String XML_DOMAIN_NAME_ATTR = "NAME";
  private static final String XML_DOMAIN_NEXT_ATTR = "NEXT";
  private static final String XML_DOMAIN_LEN_ATTR = "LENGTH";
  private static final String XML_DOMAIN_CT_ATTR = "CODETABLE";

  private String name;
  private int length;
  private String codeTableName;
  private DomainMetadata parent;
  private DomainMetadata root;

  public DomainMetadata() {
  }

  public DomainMetadata(String name) {
    this.name = name;
  }

  public static DomainMetadata getDomain(String name) {
    return domains.get(name);
  }

  /**
   * Add a domain to the domain hierarchy.
   *
   * @param domain The domain to add, keyed by its name.
   */
  public static void addDomain(DomainMetadata domain) {
    domains.put(domain.getName(), domain);
  }

  /**
   * Get the name of the associated code-table.
   *
   * @return The name of the code-table.
   */
  public String getCodeTableName() {
    // a parent parsed after this domain gives its code-table now
    return codeTableName == null && parent != null ? parent.getCodeTableName()
        : codeTableName;
  }

  /**
   * Get the maximum length of the attribute.
   *
   * @return The maximum length of the attribute.
   */
  public int getLength() {
    // A length of 0 means unset and is taken from the parent. For example, A with no LENGTH and
    // NEXT B, where B has LENGTH 30, reports 30.
    return length == 0 && parent != null ? parent.getLength() : length;
  }

  /**
   * Get the name of the domain.
   *
   * @return The name of the domain.
   */
  public String getName() {
    return name;
  }

  /**
   * If this instance's tags were NEXT'd to another tag, this returns that
   * tag.
   *
   * @return The next domain or null if there isn't one.
   */
  public DomainMetadata getParent() {
    return parent;
  }

  /**
   * Get the very top domain in the hierarchy.
   *
   * @return The root domain.
   */
  public DomainMetadata getRoot() {
    // Stops at a domain parsed without NEXT, whose parent is null, or at a placeholder, whose
    // parent is the sentinel.
    if (parent == ROOT_DOMAIN || parent == null)
      // special case: this is the root!
      return this;
    else
      // the root of the parent, which may have been parsed after this domain
      return parent.getRoot();
  }

  /**
   * Return an iterator over all the domains.
   *
   * @return A Iterator of all domains.
   */
  public static Iterator<DomainMetadata> getIterator() {
    return domains.values().iterator();
  }


  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Name: "
        + getName()
        + "  Parent: "
        + ((getParent() != null) ? getParent().getName() : "none")
        + "  Length: " + getLength() + "  Code-table: " + getCodeTableName();
  }

  @Override
  public String getTag() {
    return XML_DOMAIN_ELEMENT;
  }

  @Override
  public void parseAttributes(Attributes attributes)
      throws PageGenerationException {
    int count = attributes.getLength();

    for (int iAttr = 0; iAttr < count; iAttr++) {
      String attrName = attributes.getLocalName(iAttr);
      String attrVal = attributes.getValue(iAttr);

      if (attrName.equals(XML_DOMAIN_NAME_ATTR)) {
        name = attrVal;
      } else if (attrName.equals(XML_DOMAIN_NEXT_ATTR)) {

        // first see if we already created this domain, as a parent to
        // something else
        parent = getDomain(attrVal);

        if (parent == null) {
          // no previous reference, create a new domain and insert it in the
          // map.
          parent = new DomainMetadata(attrVal);

          // this is as far as we got, so this is the current root domain
          parent.root = ROOT_DOMAIN;
          // mark it as the top of the hierarchy
          parent.parent = ROOT_DOMAIN;

          // finally add it to the map
          domains.put(attrVal, parent);
        }

        // it was already a part of the map or we have now inserted it
        root = parent.getRoot();
      } else if (attrName.equals(XML_DOMAIN_LEN_ATTR)) {
        // A non-numeric LENGTH throws NumberFormatException, not PageGenerationException.
        length = Integer.valueOf(attrVal);
      } else if (attrName.equals(XML_DOMAIN_CT_ATTR)) {
        codeTableName = attrVal;
      } else {
        // Any attribute other than NAME, NEXT, LENGTH and CODETABLE is rejected.
        throw new PageGenerationException(-120330, attrName);
      }
    }

    // if there was a parent specified but no code-table use the parent's
    if (codeTableName == null && parent != null) {
      // Copies only the parent's own value at parse time, which is null or 0 while the parent is
      // still a placeholder. The getters resolve it later.
      codeTableName = parent.codeTableName;
    }

    // and also do that thing with the length
    if (length == 0 && parent != null) {
      length = parent.length;
    }

    // finally add the domain to the global domain map, filling in the
    // placeholder that a NEXT before it made, which its children hold
    DomainMetadata placeholder = getDomain(name);
    // A root equal to the sentinel marks an unfilled placeholder, which is filled in place and
    // this instance is not stored. Once it is filled, or if none exists, a later domain of the
    // same name replaces the map entry.
    if (placeholder != null && placeholder.root == ROOT_DOMAIN) {
      placeholder.parent = parent;
      placeholder.root = root;
      placeholder.length = length;
      placeholder.codeTableName = codeTableName;
    } else {
      domains.put(name, this);
    }
  }

}
