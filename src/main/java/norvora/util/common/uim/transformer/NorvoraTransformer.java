package norvora.util.common.uim.transformer;

import norvora.util.common.uim.exception.PageTransformationException;
import norvora.util.common.util.xml.DOMUtils;
import norvora.util.common.util.xml.SimpleProtocol;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * The project's XSLT wrapper on Xalan. The stylesheet is compiled lazily, on
 * the first transform after a change, and URIs of the registered protocols
 * are resolved for imports, includes and {@code document()}.
 */
public class NorvoraTransformer {

  /** The stylesheet */
  private final File xsl;

  /** Whether XSLTC (compiled) or interpretive Xalan is used */
  private boolean compiled;

  /** The protocols, keyed by scheme */
  private final Map<String, SimpleProtocol> protocols = new LinkedHashMap<String, SimpleProtocol>();

  /** The compiled stylesheet; null until the next transform */
  private Templates templates;

  /** Resolves the registered protocols, or leaves a URI to Xalan */
  private final URIResolver resolver = new URIResolver() {

    public Source resolve(String href, String base) throws TransformerException {

      int colon = href.indexOf(':');
      SimpleProtocol protocol = colon > 0 ? protocols.get(href.substring(0, colon)) : null;
      return protocol == null ? null : protocol.resolve(href);
    }
  };

  /**
   * Constructor for an interpretive transformer.
   *
   * @param xsl the stylesheet
   */
  public NorvoraTransformer(File xsl) {

    this(xsl, false);
  }

  /**
   * Constructor.
   *
   * @param xsl the stylesheet
   * @param compiled true for XSLTC, false for interpretive Xalan
   */
  public NorvoraTransformer(File xsl, boolean compiled) {

    this.xsl = xsl;
    this.compiled = compiled;
  }

  /**
   * Registers a protocol; one of the same scheme replaces the earlier one.
   *
   * @param protocol the protocol
   */
  public void addProtocol(SimpleProtocol protocol) {

    protocols.put(protocol.getScheme(), protocol);
    clearCache();
  }

  /**
   * Chooses XSLTC or interpretive Xalan.
   *
   * @param compiled true for XSLTC
   */
  public void setCompiled(boolean compiled) {

    this.compiled = compiled;
    clearCache();
  }

  /** Drops the compiled stylesheet so that the next transform compiles it. */
  public void clearCache() {

    templates = null;
  }

  /**
   * Configures a transformer before each transform; sets nothing here.
   *
   * @param transformer the transformer
   */
  protected void configure(Transformer transformer) {
  }

  /**
   * Transforms a source into a result.
   *
   * @param source the input
   * @param result the output
   * @throws PageTransformationException when the transformation fails
   */
  public void transform(Source source, Result result)
    throws PageTransformationException {

    try {
      Transformer transformer = getTemplates().newTransformer();
      transformer.setURIResolver(resolver);
      configure(transformer);
      transformer.transform(source, result);
    } catch (TransformerException e) {
      throw new PageTransformationException(-120073, new String[] {
        xsl.getPath() + ": " + e.getMessageAndLocation()}); //$NON-NLS-1$
    }
  }

  /**
   * Transforms a source into a new document.
   *
   * @param source the input
   * @return the output document
   * @throws PageTransformationException when the transformation fails
   */
  public Document transform(Source source) throws PageTransformationException {

    Document document = DOMUtils.newDocument();
    transform(source, new DOMResult(document));
    return document;
  }

  /**
   * @return the compiled stylesheet, compiling it when needed
   * @throws TransformerException when the stylesheet has errors
   */
  private synchronized Templates getTemplates() throws TransformerException {

    if (templates == null) {
      TransformerFactory factory = TransformerFactory.newInstance(compiled
        ? "org.apache.xalan.xsltc.trax.TransformerFactoryImpl" //$NON-NLS-1$
        : "org.apache.xalan.processor.TransformerFactoryImpl", //$NON-NLS-1$
        getClass().getClassLoader());
      factory.setURIResolver(resolver);
      templates = factory.newTemplates(new StreamSource(xsl));
    }
    return templates;
  }
}
