/*
 * Stands in for a SHORTCUT_TITLE element. It ignores its attributes and children and reports one
 * fixed set of connection constraints. It reads its connections from the aggregate by class.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Represents a tag that is defined in the XSD but which has no Java
 * implementation.
 * 
 */
public class DummyTag
    extends AggregatingUIMetadata
    implements HasConnections {
  
  public static final String TAG = "SHORTCUT_TITLE";
  /**
   * One object is shared by all instances and returned whatever the connection. Going by its
   * inline labels, it allows every endpoint kind except page, and gives no extended path or
   * connection property.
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
      "A dummy element");
  
  

  @Override
  public void parseAttributes(Attributes attributes) {
  }
  
  @Override
  public ConnectionConstraints getConnectionConstraints(Connection connection) {
    return connectionConstraints;
  }
  
  /**
   * Children are discarded here, so getConnections only finds connections that reached the
   * aggregate by some other route.
   */
  @Override
  public void addChildElements(List children) {
  }
  
  @Override
  public Iterator<Connection> getConnections(){
    return iterator(Connection.class);
  }

  @Override
  public String getTag() {
    return TAG;
  }

}
