/*
 * Records the NAME attribute of each APPLICATION_THEME element while forwarding every element
 * downstream unchanged, so getApplicationTheme reports the last one seen.
 */
package norvora.omega3.xml.generator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * <p>Extracts the name of the configured application theme from the
 * Norvora configuration document.</p>
 *
 */
public class AppThemeNorvoraConfigFilter extends XMLFilterImpl implements
    GeneratorConstants {

  private String applicationTheme;

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes attributes) throws SAXException {

    AttributesImpl newAtts = new AttributesImpl(attributes);

    if (localName.equals("APPLICATION_THEME")) {
      applicationTheme = newAtts.getValue("NAME");
    }

    super.startElement(uri, localName, qName, newAtts);
  }

  public String getApplicationTheme() {
    String theme = applicationTheme;
    // A missing or blank name falls back to "new"; otherwise surrounding spaces are trimmed, so "
    // dark " gives "dark".
    if (theme == null || theme.trim().length() == 0) {
      theme = "new";
    }

    theme = theme.trim();
    return theme;
  }
}
