package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.ActionItem;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasActionItems;
import norvora.omega3.xml.uimetadata.common.HasSeparatedConnection;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A MENU element.
 */
public class Menu extends AggregatingUIMetadata implements
  HasSeparatedConnection, HasActionItems {
  public static final String TAG = "MENU";

  /** Menu modes */
  public static final String MODE_STATIC = "STATIC";

  public static final String MODE_DYNAMIC = "DYNAMIC";

  public static final String MODE_IC = "INTEGRATED_CASE";

  public static final String MODE_NAVIGATION = "NAVIGATION";

  public static final String MODE_IN_PAGE_NAVIGATION =
    "IN_PAGE_NAVIGATION";

  public static final String MODE_WIZARD_PROGRESS_BAR =
    "WIZARD_PROGRESS_BAR";

  private static final String MODE_ATTR = "MODE";

  /**
   * Dynamic menu connection constraints.
   */
  private static ConnectionConstraints dynamicConnectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(false, false, false,
      true, false, true, true), null, null, "A dynamic MENU element");

  /**
   * Wizard progress bar menu connection constraints.
   */
  private static ConnectionConstraints wizardProgressBarConnectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(false, true, false,
      true, false, true, true), null, null,
      "A wizard progress bar MENU element");

  /**
   * Static menu connection constraints: no connection is allowed.
   */
  private static ConnectionConstraints staticConnectionConstraints =
    new ConnectionConstraints(null, null, null, "A static MENU element");

  /** The mode of this menu */
  private String mode;

  public String getTag() {

    return TAG;
  }

  /**
   * Merges any defined connections on this menu into a single connection. Any
   * reference ids for the single connection should have been processed first.
   * 
   * @return The merged connection, or null if none was specified.
   */
  public Connection mergeConnections() {

    ConnectionEndpoint src = null;
    ConnectionEndpoint tgt = null;
    ConnectionEndpoint ini = null;

    // If connections were set, merge them
    Iterator<Connection> conns = getConnections();

    if (!conns.hasNext()) {
      return null;
    }

    while (conns.hasNext()) {
      Connection c = conns.next();

      if (c.getSource() != null) {
        src = c.getSource();
      }

      if (c.getTarget() != null) {
        tgt = c.getTarget();
      }

      if (c.getInitial() != null) {
        ini = c.getInitial();
      }
    }

    Connection c = new Connection();
    c.setSource(src);
    c.setTarget(tgt);
    c.setInitial(ini);
    return c;
  }

  /**
   * Parse the menu attributes. In particular, the <code>MODE</code> var.
   * 
   * @param attributes The attributes to parse.
   */
  public void parseAttributes(final Attributes attributes) {

    String attrName;
    String attrValue;

    for (int i = 0; i < attributes.getLength(); i++) {
      attrName = attributes.getLocalName(i);
      attrValue = attributes.getValue(i);

      if (attrName.equals(MODE_ATTR)) {
        setMode(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }

  }

  /**
   * Add children to the parent. Action controls are added as action items.
   * 
   * @param children The child UIMetadata to add
   */
  public void addChildElements(final List children) {

    for (int i = 0; i < children.size(); i++) {
      if (children.get(i) instanceof ActionControl) {
        addChildElement((UIMetadata) children.get(i), ActionItem.class);
      } else {
        addChildElement((UIMetadata) children.get(i));
      }
    }
  }

  /**
   * @see HasConnections#getConnections()
   */
  public Iterator<Connection> getConnections() {

    return iterator(Connection.class);
  }

  /**
   * @see HasActionItems#getActionItems
   */
  public Iterator<ActionItem> getActionItems() {

    return iterator(ActionItem.class);
  }

  /**
   * Gets the connection constraints set for this menu.
   * 
   * @see HasConnections#getConnectionConstraints(Connection)
   * @param connection The connection passed when validating constraints
   * 
   * @return The connection constraints
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    if (this.getMode().equals(MODE_STATIC)) {
      return staticConnectionConstraints;
    } else if (this.getMode().equals(MODE_WIZARD_PROGRESS_BAR)) {
      return wizardProgressBarConnectionConstraints;
    } else {
      return dynamicConnectionConstraints;
    }
  }

  /**
   * Get the menu mode.
   * 
   * @return the menu mode
   */
  public String getMode() {

    return mode;
  }

  /**
   * Set the menu mode.
   * 
   * @param mode The menu mode.
   */
  public void setMode(final String mode) {

    this.mode = mode;
  }
}
