package norvora.omega3.xml.generator;

import norvora.omega3.xml.ParseErrorHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.xml.utils.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Loads and parses UIM files, returning a DOM structure.
 */
public class UIMLoader {

  private final UimParseFilter filter;
  
  private XMLReader uimReader;

  public UIMLoader(Map<String, File> vimFiles) {
    this.filter = new UimFileFilter(vimFiles);
  }
  
  public UIMLoader(UimParseFilter filter) {
    this.filter = filter;
  }
  
  /**
   * Loads the specified UIM into the context element.
   * @param uimFile UIM file to load and parse.
   * @param contextNode Context element into which parsed file is loaded.
   * @throws PageGenerationException
   */
  public void loadUIM(File uimFile, Node contextNode, boolean shortSystemID)
      throws PageGenerationException {

    try {
      // The reader is created and configured once and reused for every later file, and the
      // filter's parent is set only here.
      if (this.uimReader == null) {
        this.uimReader = XMLReaderFactory.createXMLReader();
        // Disallow DOCTYPE declarations and external entities
        uimReader.setFeature(
            "http://apache.org/xml/features/disallow-doctype-decl", true);
        uimReader.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        uimReader.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
        uimReader.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        filter.setParent(this.uimReader);
      }
      // A new error handler is set on every call, so shortSystemID applies to this file alone.
      uimReader.setErrorHandler(new ParseErrorHandler(shortSystemID));
    } catch (Exception e) {
      throw new PageGenerationException(-120400,
          e);
    }

    try {
      // Reset first, so the current file and source file list refer to this UIM and not to the
      // previous one.
      this.filter.resetForNewFile(uimFile);
      
      DOMBuilder builder;
      // Parsed content is appended under contextNode, using its owner document unless it is itself
      // the document.
      if (contextNode.getNodeType() == Node.DOCUMENT_NODE) {
        builder = new DOMBuilder((Document) contextNode);
      } else {
        builder = new DOMBuilder(contextNode.getOwnerDocument(), contextNode);
      }
      this.filter.setContentHandler(builder);
      this.filter.parse(uimFile.getAbsolutePath());
      
    } catch (SAXException e) {
      // A PageGenerationException raised inside the filter arrives wrapped in a SAXException; it
      // is rethrown unwrapped to keep its own code.
      Throwable cause = e.getException();
      if (cause != null && cause instanceof PageGenerationException) {
        throw (PageGenerationException) cause;
      } else {
        // The current file may be an included VIM rather than uimFile, so the message names where
        // parsing stopped.
        throw new PageGenerationException(
            -120401,
            this.filter.getCurrentFile().getAbsolutePath(), 
            e);
      }
    } catch (IOException e) {
      throw new PageGenerationException(
          -120401,
          this.filter.getCurrentFile().getAbsolutePath(), 
          e);
    }
  }
  
  /**
   * Returns the list of source files which were loaded during parsing.
   * The first is always the main UIM file; the rest are included VIM
   * files in the order they were included.
   */
  public List<String> getSourceFiles() {
    return this.filter.getSourceFiles();
  }
  
  public String getPageType() {
    // Only a UimFileFilter records a page type; any other filter gives null.
    if (this.filter instanceof UimFileFilter) {
      return ((UimFileFilter) filter).getType();
    }
    
    return null;
  }

}
