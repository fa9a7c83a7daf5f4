package norvora.util.common.uim.validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Inserts the default value of each UIM attribute that the page model reads
 * without a check, where a page leaves it out.
 */
public class InsertDefaultsFilter extends XMLFilterImpl {

  /** Element, attribute and default value, in threes */
  private static final String[][] DEFAULTS = {
    {"PAGE", "TYPE", "DEFAULT"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {"SERVER_INTERFACE", "PHASE", "DISPLAY"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {"CLUSTER", "TAB_ORDER", "COLUMN"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {"CLUSTER", "NUM_COLS", "1"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {"ACTION_CONTROL", "TYPE", "ACTION"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    {"MENU", "MODE", "STATIC"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  };

  /** {@inheritDoc} */
  @Override
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {

    AttributesImpl withDefaults = null;
    for (String[] d : DEFAULTS) {
      if (d[0].equals(localName) && attributes.getIndex(d[1]) < 0) {
        if (withDefaults == null) {
          withDefaults = new AttributesImpl(attributes);
        }
        withDefaults.addAttribute("", d[1], d[1], "CDATA", d[2]); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    super.startElement(uri, localName, qName,
      withDefaults == null ? attributes : withDefaults);
  }
}
