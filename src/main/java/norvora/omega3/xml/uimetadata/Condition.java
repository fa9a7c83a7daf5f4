/*
 * Models a CONDITION element. It records an optional TYPE, which reads as STATIC when unset, and
 * takes a Script from the first child. It keeps every child in its aggregate, so that getIsEquals
 * can iterate the IsEqual children by class.
 */
package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.HasIsEquals;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The CONDITION tag.
 * 
 * A script fragment that can be used within other tags to define conditions
 * under which those entities apply.
 */
public class Condition
  extends AggregatingUIMetadata implements HasIsEquals {

  public static final String TAG = "CONDITION";
  
  public static final String TYPE_ATTR = "TYPE";
  public static final String TYPE_STATIC = "STATIC"; 
  
  // Defaults to STATIC when not set
  private String type;
  
  private Script script;

  /**
   * TYPE is tested before the location attributes. The result of parseLocationAttributes is not
   * checked, so any other attribute is dropped without notice.
   */
  public void parseAttributes(Attributes attributes) throws PageGenerationException {
    for (int i = 0; i < attributes.getLength(); i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);
      if (attrName.equals(TYPE_ATTR)) {
        setType(attrValue);
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  public void addChildElements(List children) {
    // Only the first child can become the script, and an empty list throws
    // IndexOutOfBoundsException here.
    UIMetadata aKid = (UIMetadata) children.get(0);
    if (aKid instanceof Script) {
      setScript((Script) aKid);
    }
    
    // Every child is also added to the aggregate with no class key, and this includes the one
    // already kept as the script.
    for (int i = 0; i < children.size(); i++) {
      addChildElement((UIMetadata) children.get(i));
    }  
  }
  
  public Iterator<IsEqual> getIsEquals() {
    return iterator(IsEqual.class);
  }
  
  public Script getScript() {
    return script;
  }

  public String getType() {
    return type == null ? TYPE_STATIC : type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setScript(Script scr) {
    script = scr;
  }

  @Override
  public String getTag() {
    return TAG;
  }
}
