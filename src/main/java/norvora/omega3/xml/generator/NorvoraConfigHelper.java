/*
 * Parses a configuration file through a secure SAX reader wrapped by a filter, building a DOM from
 * the filtered events while the filter collects settings such as the application theme.
 * readNorvoraConfig returns the DOM together with the theme and static content URL held by its
 * filter; readAppTheme uses a theme-only filter and returns just the theme. Both turn parse
 * failures into PageGenerationException with numeric codes, rethrowing unchanged a
 * PageGenerationException carried inside a SAXException.
 */
package norvora.omega3.xml.generator;

import norvora.omega3.xml.ParseErrorHandler;
import norvora.util.common.util.xml.DOMUtils;
import norvora.util.resources.XMLParserCache;

import java.io.File;

import org.apache.xml.utils.DOMBuilder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class NorvoraConfigHelper {

  /**
   * Read-only view over one finished parse; the theme and URL getters ask the filter each time
   * they are called.
   */
  public static abstract class Result {
    public abstract Document getConfigDocument();

    public abstract String getStaticContentUrl();

    public abstract String getApplicationTheme();
  }

  private NorvoraConfigHelper() {
  }

  public static Result readNorvoraConfig(File configFile)
    throws PageGenerationException {

    final NorvoraConfigFilter configFilter = new NorvoraConfigFilter();

    try {
      final Document configDoc = DOMUtils.newDocument();
      XMLReader configReader = XMLParserCache.getSecureXMLReader();
      configReader.setErrorHandler(new ParseErrorHandler(true));

      // The filter sits between the reader and the DOMBuilder, so every parse event passes through
      // it before it reaches configDoc.
      configFilter.setParent(configReader);
      configFilter.setContentHandler(new DOMBuilder(configDoc));
      // Parsing must finish before the Result is built, because its getters only read what the
      // filter gathered during this call.
      configFilter.parse(configFile.getAbsolutePath());

      return new Result() {
        @Override
        public Document getConfigDocument() {
          return configDoc;
        }

        @Override
        public String getApplicationTheme() {
          return configFilter.getApplicationTheme();
        }

        @Override
        public String getStaticContentUrl() {
          return configFilter.getStaticContentURL();
        }
      };

    } catch (SAXException e) {
      // A SAXException may wrap the real failure: a wrapped PageGenerationException is rethrown as
      // is, any other cause is wrapped with code -120151 and the file path, and with no cause the
      // SAXException itself is wrapped.
      Throwable cause = e.getException();

      if (cause != null) {
        if (cause instanceof PageGenerationException) {
          throw (PageGenerationException) cause;
        } else {
          throw new PageGenerationException(-120151, configFile
              .getAbsolutePath(), cause);
        }

      } else {
        throw new PageGenerationException(-120151, configFile
            .getAbsolutePath(), e);
      }

    } catch (Exception e) {
      throw new PageGenerationException(-120401, configFile.getAbsolutePath(),
          e);
    }
  }

  public static String readAppTheme(File configFile)
    throws PageGenerationException {

    final AppThemeNorvoraConfigFilter configFilter = new AppThemeNorvoraConfigFilter();

    try {
      final Document configDoc = DOMUtils.newDocument();
      XMLReader configReader = XMLParserCache.getSecureXMLReader();
      configReader.setErrorHandler(new ParseErrorHandler(true));

      configFilter.setParent(configReader);
      configFilter.setContentHandler(new DOMBuilder(configDoc));
      configFilter.parse(configFile.getAbsolutePath());

      // The DOM built here is discarded; only the theme gathered by the filter is returned.
      return configFilter.getApplicationTheme();

    } catch (SAXException e) {
      Throwable cause = e.getException();

      if (cause != null) {
        if (cause instanceof PageGenerationException) {
          throw (PageGenerationException) cause;
        } else {
          throw new PageGenerationException(-120151, configFile
              .getAbsolutePath(), cause);
        }

      } else {
        throw new PageGenerationException(-120151, configFile
            .getAbsolutePath(), e);
      }

    } catch (Exception e) {
      // Unlike readNorvoraConfig, other failures use code -120400 and carry no file path.
      throw new PageGenerationException(-120400, e);
    }
  }
}
