/*
 * Models a CONNECT element. It sorts its endpoint children into source, target and initial slots
 * by the kind each endpoint reports. It describes itself through the source and target endpoints.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.List;

/**
 * The CONNECT tag.
 * 
 * Defines a connection made of a source, a target and an initial endpoint.
 */
public class Connection
  extends SimpleUIMetadata {

  public static final String TAG = "CONNECT";

  private ConnectionEndpoint source;
  private ConnectionEndpoint target;
  private ConnectionEndpoint initial;

  public String getTag() {
    return TAG;
  }
  
  public ConnectionEndpoint getSource() {
    return source;
  }

  public ConnectionEndpoint getTarget() {
    return target;
  }

  public ConnectionEndpoint getInitial() {
    return initial;
  }

  public void setSource(ConnectionEndpoint source) {
    this.source = source;
  }

  public void setTarget(ConnectionEndpoint target) {
    this.target = target;
  }

  public void setInitial(ConnectionEndpoint initial) {
    this.initial = initial;
  }

  /**
   * Every child is cast to ConnectionEndpoint, so a child of any other type throws
   * ClassCastException. A later endpoint of the same kind replaces an earlier one.
   */
  public void addChildElements(List children) {
    for (int i = 0; i < children.size(); i++) {
      UIMetadata aKid = (UIMetadata) children.get(i);
      ConnectionEndpoint ce = (ConnectionEndpoint) aKid;
      if(ce.isSource()) setSource(ce);
      else if(ce.isTarget()) setTarget(ce);
      else if(ce.isInitial()) setInitial(ce);
    }
  }

  public String getElementDescription() {
    // The initial endpoint is left out. With only a target set, the result starts with a space;
    // with neither set, it is empty.
    String desc = "";
    if(getSource() != null)
      desc += getSource().getElementDescription();
    if(getTarget() != null)
      desc += " " + getTarget().getElementDescription();
    return desc;
  }

}
