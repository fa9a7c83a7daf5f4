/*
 * Models a DESCRIPTION element that is built from SAX attributes and its parsed children.
 * parseAttributes reads the SEPARATOR attribute, passes every other attribute to the superclass
 * location parser, and falls back to a single space. addChildElements stores each child through
 * the superclass and remembers a Link among them. Connections are the children of type Connection,
 * read back through the superclass type-filtered iterator.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The DESCRIPTION tag.
 * 
 * Holds child elements and connections, joined using a separator that
 * defaults to a space.
 */
public class Description
  extends AggregatingUIMetadata
  implements HasConnections {

  public static final String TAG = "DESCRIPTION";
  
  private static final String SEPARATOR_ATTR = "SEPARATOR";
  /**
   * Shared by every instance and returned whatever connection is passed in; page is the only
   * endpoint flag set false, and no extended path or connection property is given.
   */
  private static ConnectionConstraints connectionConstraints = new ConnectionConstraints(
    new EndpointConstraints(
      true, // beanName
      true, // context
      false, // page
      true, // text
      true, // controlVariable
      true, // destination
      true), // initial
    null, // extended path
    null, // connection property
    "A DESCRIPTION element");

  private String separator;
  
  /**
   * Null until addChildElements receives a Link child.
   */
  private Link link;
  
  public void parseAttributes(Attributes attributes) {
    for (int i = 0; i < attributes.getLength(); i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);
      if (attrName.equals(SEPARATOR_ATTR)) {
        setSeparator(attrValue);
      } else {
        // Any attribute not named SEPARATOR is treated as a possible location attribute by the
        // superclass.
        parseLocationAttributes(attrName, attrValue);
      }
    }
    
    // set the separator to a space if not provided
    if (getSeparator() == null) {
      // Applies only when no SEPARATOR was seen; an explicit empty value is not null and so is
      // kept.
      setSeparator(" ");
    }
  }
  
  public ConnectionConstraints getConnectionConstraints(Connection connection) {
    return connectionConstraints;
  }
  
  public void addChildElements(List children) throws PageGenerationException {
    for (int i = 0; i < children.size(); i++) {
      addChildElement((UIMetadata) children.get(i));
      // With several Link children each overwrites the last, so getLink returns the final one in
      // list order.
      if (children.get(i) instanceof Link) {
        link = (Link) children.get(i);
      }
    }
  }
  
  public Link getLink() {
    return link;
  }
  
  public Iterator<Connection> getConnections() {
    return iterator(Connection.class);
  }

  public String getTag() {
    return TAG;
  }

  public String getSeparator() {
    return separator;
  }
  
  public void setSeparator(String string) {
    separator = string;
  }
}
