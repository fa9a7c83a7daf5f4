package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

/**
 * Model representation of UIMetadata PAGE_PARAMETER element. Two page
 * parameters are equal when they have the same name.
 */
public class PageParameter extends SimpleUIMetadata {

  /**
   * The xml element tag.
   */
  public final static String TAG = "PAGE_PARAMETER";

  /** the parameter name */
  private String name;

  @Override
  public void parseAttributes(final Attributes attributes) {

    for (int i = 0; i < attributes.getLength(); i++) {
      final String attrName = attributes.getLocalName(i);
      final String attrValue = attributes.getValue(i);

      if (attrName.equals("NAME")) {
        name = attrValue;
      } else {
        parseLocationAttributes(attrName, attrValue);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public String getTag() {
    return TAG;
  }

  /**
   * @return the parameter name
   */
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof PageParameter && name != null
      && name.equals(((PageParameter) other).name);
  }

  @Override
  public int hashCode() {
    return name == null ? 0 : name.hashCode();
  }
}
