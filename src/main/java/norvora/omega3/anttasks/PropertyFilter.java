package norvora.omega3.anttasks;

import norvora.omega3.util.CDEJResources;
import norvora.util.client.path.util.ClientPathResolvers;
import norvora.util.common.plugin.DefaultPlugInContext;
import norvora.util.common.plugin.ThreadLocalPlugInContext;
import norvora.util.common.util.StringTokenIterator;
import norvora.util.common.util.xml.XMLEscaper;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;

import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.filters.ChainableReader;
import org.apache.tools.ant.types.Parameter;

/**
 * This class takes in a properties argument and replaces it with its
 * corresponding entry in the properties file (CDEJ resources by default).
 * 
 * For example if the argument 'pageURL' has the value '/NorvoraTemplate/test.xml'
 * the token:
 * 
 * <p/>
 * &lt;a href="@pageURL@"&gt;Link&lt;a/&gt;
 * 
 * will translate to:
 * 
 * <p/>
 * &lt;a href="/NorvoraTemplate/test.xml"&gt;Link&lt;a/&gt;
 * 
 * <p/>
 * Text following a token is kept as well:
 * 
 * <p/>
 * &lt;a href="@pageURL@&amp;view=print"&gt;Link&lt;a/&gt;
 * 
 * will translate to:
 * 
 * <p/>
 * &lt;a href="/NorvoraTemplate/test.xml&amp;view=print"&gt;Link&lt;a/&gt;
 * 
 */
public class PropertyFilter extends BaseParamFilterReader implements
    ChainableReader {

  // *************************************************************************
  // CONSTANTS
  // *************************************************************************

  /** Locale parameter. */
  private static final String LOCALE_PARAMETER = "locale";

  /** XML parameter. */
  private static final String XML_PARAMETER = "xml";

  /** Properties parameter. */
  private static final String PROPERTIES_PARAMETER = "properties";

  /** The token separator. */
  private static final String TOKEN_SEPARATOR = "@";

  // *************************************************************************
  // MEMBERS
  // *************************************************************************

  /** The locale. */
  private Locale locale;

  /** Replace for XML. */
  private boolean xml;

  /** Loading resources from an additional properties file. */
  private String properties;

  /** Queued data used in between reads. */
  private String queuedData;

  // *************************************************************************
  // CONSTRUCTORS
  // *************************************************************************

  /**
   * Default constructor.
   */
  public PropertyFilter() {
    super();
  }

  /**
   * Constructor.
   */
  public PropertyFilter(Reader in) {
    super(in);
  }

  // *************************************************************************
  // METHODS
  // *************************************************************************

  /**
   * {@inheritDoc}
   */
  @Override
  public final int read() throws IOException {

    // Initialization
    if (!getInitialized()) {
      // Setup waits until the first read because chain() sets parameters after the filter is
      // constructed.
      initialize();
      setInitialized(true);
    }

    int ch = -1;

    // An empty queue is reset to null so the next branch reads a new line rather than calling
    // charAt(0) on an empty string.
    if (queuedData != null && queuedData.length() == 0) {
      queuedData = null;
    }
    // Data still pending in the queue
    if (queuedData != null) {
      // Take one char
      ch = queuedData.charAt(0);
      // Remove the char from the queued data
      queuedData = queuedData.substring(1);
      // Remove the queued data
      if (queuedData.length() == 0) {
        queuedData = null;
      }
    }
    // All queued data gone? If not, read from base class
    else {

      // Null at end of input leaves ch at -1, which ends the stream.
      queuedData = readLine();

      if (queuedData != null) {
        // Prepare a new queued data string
        StringBuilder sb = new StringBuilder();
        StringTokenIterator tokens = new StringTokenIterator(queuedData,
            TOKEN_SEPARATOR);
        // Some content parsing needed. Iterate tokens for searching entities
        if (tokens.hasNext()) {
          // Add the first characters to the new queued data
          // (those before the first '@' char)
          String token = tokens.next();
          if (token != null) {
            sb.append(token);
          }
        }
        while (tokens.hasNext()) {
          // Read the token
          // @ or before @
          String token = tokens.next();

          // A token is resolved only when another token follows it; that following token is then
          // copied verbatim as the text after the closing '@'. A trailing token with nothing after
          // it is kept with its '@'.
          if (tokens.hasNext()) {
            try {

              if (token == null || token.equals("")) {
                // The token is a '@', escaped '@' sign
                sb.append(TOKEN_SEPARATOR);
              } else {

                // LOCALE is replaced by the locale parameter's string form, e.g. "en_US", or
                // "null" when no locale parameter was given.
                if (token.equals("LOCALE")) {
                  sb.append(getLocale());
                } else {

                  String propertyValue = null;
                  // If a resources for a property file is specified then load it
                  if (getProperties() != null) {
                    // If the lookup in the named properties file throws, the default resources are
                    // tried instead.
                    try {
                      propertyValue = CDEJResources.getProperty(getProperties(),
                          token);
                    } catch (Exception e) {
                      // The property may not be picked up, so set it to the
                      // default value
                      propertyValue = CDEJResources.getProperty(token);
                    }
                  } else {
                    propertyValue = CDEJResources.getProperty(token);
                  }

                  // Property found
                  if (isXML()) {
                    sb.append(XMLEscaper.escapeXML(propertyValue));
                  } else {
                    sb.append(propertyValue);
                  }
                }
                // Append after @ char.
                // @attribute@ <-- here
                sb.append(tokens.next());
              }
            } catch (Exception e) {
              // The token could not be resolved, keep it as it was
              sb.append(TOKEN_SEPARATOR);
              // Any failure while resolving leaves the original "@name" text in the output.
              sb.append(token);
            }
          } else {
            // No closing '@', keep the text as it was
            sb.append(TOKEN_SEPARATOR);
            sb.append(token);
          }
        }

        // A line that expands to nothing is skipped by the empty-queue reset on the recursive
        // call.
        queuedData = sb.toString();
        // Return the first char of the expanded line

        return read();
      }
    }
    return ch;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void close() throws IOException {
    super.close();
    // Clears the thread-local context set in initialize so it does not stay attached to the thread
    // after filtering.
    ThreadLocalPlugInContext.getInstance().setContext(null);
  }

  /**
   * {@inheritDoc}
   */
  public final Reader chain(Reader reader) {

    PropertyFilter filter = new PropertyFilter(reader);
    // The new filter shares the parameters and runs its own initialize on its first read.
    filter.setParameters(getParameters());
    return filter;

  }

  // *************************************************************************
  // PRIVATE METHODS
  // *************************************************************************

  /**
   * Initialize the resource bundle.
   * 
   * @throws IOException
   */
  private void initialize() throws IOException {
    // Set the parameters
    Parameter[] params = getParameters();
    if (params != null) {
      for (int i = 0; i < params.length; i++) {
        if (LOCALE_PARAMETER.equals(params[i].getName())) {
          // Unknown parameter names are ignored; a repeated name keeps its last value.
          setLocale(CDEJResources.parseLocale(params[i].getValue()));
        } else if (XML_PARAMETER.equals(params[i].getName())) {
          // Any value other than "true", ignoring case, turns escaping off.
          setXML(Boolean.valueOf(params[i].getValue()).booleanValue());
        } else if (PROPERTIES_PARAMETER.equals(params[i].getName())) {
          setProperties(params[i].getValue());
        }
      }
    }

    // Set the plugin context containing the locale.
    // Required to load the correct resources
    ThreadLocalPlugInContext.getInstance().setContext(
        new DefaultPlugInContext(getLocale(), null, null));

    try {
      // Failures are rethrown as IOException because read() may only throw IOException.
      ClientPathResolvers.loadPathResolvers();
    } catch (Exception e) {
      throw new IOException(e.toString());
    }
  }

  /**
   * @param locale
   *          the locale to set
   */
  private void setLocale(Locale locale) {
    this.locale = locale;
  }

  /**
   * @return the locale
   */
  private Locale getLocale() {
    return locale;
  }

  /**
   * @param xml
   *          the xml to set
   */
  private void setXML(boolean xml) {
    this.xml = xml;
  }

  /**
   * @return the xml
   */
  private boolean isXML() {
    return xml;
  }

  /**
   * @param properties
   *          the properties to set
   */
  private void setProperties(String properties) {
    this.properties = properties;
  }

  /**
   * @return the properties
   */
  private String getProperties() {
    return this.properties;
  }

}
