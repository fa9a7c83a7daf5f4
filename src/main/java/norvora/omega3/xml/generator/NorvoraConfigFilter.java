package norvora.omega3.xml.generator;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.path.DataAccessException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * <p>This custom filter handles output for the Norvora configuration
 * file.</p>
 * <p>The filter substitutes any values identified by properties in a
 * project's <code>LocalisableStrings.properties</code> file. It also
 * extracts the static server URL, defaulting to a relative path
 * (<code>..</code>) when none is configured.</p>
 *
 */
public class NorvoraConfigFilter extends XMLFilterImpl implements
    GeneratorConstants {

  /**
   * Filter that extracts the configured application theme.
   */
  private final AppThemeNorvoraConfigFilter appThemeFilter;

  /**
   * Static content URL specified in the config file.
   */
  private String staticContentURL;

  /**
   * True if the parser is inside the static content server element
   */
  private boolean inStaticContentServer;

  /**
   * True if the parser is reading a URL
   */
  private boolean inURL;

  public NorvoraConfigFilter() {
    appThemeFilter = new AppThemeNorvoraConfigFilter();
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void startElement(final String uri, final String localName,
    final String qName, final Attributes attributes) throws SAXException {

    // A copy is made so substitution never alters the parser's attributes. The theme filter still
    // receives the originals.
    AttributesImpl newAtts = new AttributesImpl(attributes);

    if (localName.equals("LINK")) {
      setAttributeValue("LABEL", newAtts);
      setAttributeValue("ACCESSKEY", newAtts);

    } else if (localName.equals("HELP")) {
      setAttributeValue("ACCESSKEY", newAtts);
      setAttributeValue("ICON_KEY", newAtts);
      setAttributeValue("TEXT_KEY", newAtts);
    }

    else if (localName.equals("STATIC_CONTENT_SERVER")) {
      // URL text is captured only when the URL element is nested inside STATIC_CONTENT_SERVER.
      inStaticContentServer = true;
    }

    else if (inStaticContentServer && localName.equals("URL")) {
      inURL = true;
    }

    super.startElement(uri, localName, qName, newAtts);

    // The theme filter is fed the unsubstituted attributes after the main pipeline has seen the
    // event.
    appThemeFilter.startElement(uri, localName, qName, attributes);
  }

  /**
   * Substitutes an attribute value.
   * @param attributeName The name of the attribute
   * @param newAtts The modified attributes collection
   */
  private void setAttributeValue(String attributeName, AttributesImpl newAtts) {
    String key = newAtts.getValue(attributeName);

    if (key != null) {
      int index = newAtts.getIndex(attributeName);

      if (index > -1) {

        // A key with no matching property aborts the whole parse. The DataAccessException is
        // wrapped in a RuntimeException because startElement only declares SAXException.
        if (!CDEJResources.propertyExists(key)) {
          throw new RuntimeException(
              new DataAccessException(-121122, new String[] {key}));
        }

        newAtts.setValue(index, CDEJResources.getProperty(key));
      }
    }
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName)
    throws SAXException {

    if (localName.equals("STATIC_CONTENT_SERVER")) {
      inStaticContentServer = false;
    }

    else if (inStaticContentServer && localName.equals("URL")) {
      inURL = false;
    }

    super.endElement(namespaceURI, localName, qName);

    appThemeFilter.endElement(namespaceURI, localName, qName);
  }

  @Override
  public void characters(char[] characters, int offset, int length)
    throws SAXException {

    if (inURL) {
      // SAX may split text into several chunks, so pieces are appended. Text from several URL
      // elements is also joined together.
      if (staticContentURL == null) {
        staticContentURL = new String(characters, offset, length);
      } else {
        staticContentURL += new String(characters, offset, length);
      }
    }

    super.characters(characters, offset, length);

    appThemeFilter.characters(characters, offset, length);
  }

  public String getStaticContentURL() {
    String url = staticContentURL;
    // Blank or missing falls back to "..". The value is then trimmed and one trailing slash
    // removed, e.g. " /static/ " becomes "/static".
    if (url == null || url.trim().length() == 0) {
      url = "..";
    }

    url = url.trim();
    if (url.endsWith("/")) {
      url = url.substring(0, url.length() - 1);
    }

    return url;
  }

  public String getApplicationTheme() {
    return appThemeFilter.getApplicationTheme();
  }
}
