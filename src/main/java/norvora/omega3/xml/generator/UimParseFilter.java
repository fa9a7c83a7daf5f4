package norvora.omega3.xml.generator;

import norvora.omega3.xml.ParseErrorHandler;
import norvora.util.common.util.xml.JDELocator;
import norvora.util.resources.XMLParserCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter for pre-parse processing UIM files. It can either be run as a
 * standalone filter using the parse method, or can be attached to a
 * parser and used for multiple files without needing to be reset. 
 */
public class UimParseFilter extends XMLFilterImpl {

  /** 
   * Pooling of parser instances - these are not thread-safe, but reusing them
   * saves doing a lot of initialization again when doing repeated parses.
   */
  private static Stack<XMLReader> parsers = new Stack<>();
  
  private Locator locator;
  
  /** The stack of locators, used in processing includes */
  private final Stack<Locator> locatorStack = new Stack<>();
  
  /** The stack of files being processed, used in processing includes */
  private final Stack<File> fileStack = new Stack<>();

  /** The source files - these are included as dependencies by the Build Manager */
  private final List<String> sourceFiles = new ArrayList<>();
  
  /**
   * Creates a new UimParseFilter instance
   */
  public UimParseFilter() {
  }

  /** {@inheritDoc} */
  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }


  /** {@inheritDoc} */
  @Override
  public void startDocument() throws SAXException {
    // Ignore startDocument events on included files - we cannot just
    // override startInclude and endInclude because we also need to pass
    // through these events to retain locator information on events which
    // inherit their location from other events.
    if (this.fileStack.size() == 1) {
      super.startDocument();
    }
  }

  /** {@inheritDoc} */
  @Override
  public void endDocument() throws SAXException {
    // Ignore endDocument events on included files - see startDocument
    if (this.fileStack.size() == 1) {
      super.endDocument();
    }
  }

  /**
   * Parses a file as an included file in XML; in future we should check
   * that not too many layers of include have been parsed in order to detect
   * recursive includes.
   * 
   * NOTE: this method, rather than endInclude() is responsible for handling
   * the creation of input sources, allowing subclasses to override the method
   * so that input data for a nested file is synthetically created.
   */
  protected void startInclude(File file) throws SAXException {
    this.fileStack.push(file);
    this.locatorStack.push(getDocumentLocator());
    this.sourceFiles.add(file.getAbsolutePath());
    
    try {
      InputSource source = new InputSource(new BufferedInputStream(
          new FileInputStream(file)));
      source.setSystemId(file.getPath());
      
      XMLReader parser = popParser();
      parser.parse(source);
      pushParser(parser);      
      
    } catch (SAXException e) {
      throw e;
    } catch (Exception e) {
      throw new SAXException(e);
    }
  }

  protected void endInclude() {
    this.fileStack.pop();
    setDocumentLocator(this.locatorStack.pop());
  }

  /**
   * Resolve a filename to a file.
   * 
   * @param fileName Filename specified in the UIM
   * 
   * @return a File corresponding to the name
   */
  protected File resolveFile(String fileName) {
    return new File(this.fileStack.firstElement().getParentFile(), fileName);
  }
  
  public List<String> getSourceFiles() {
    return new ArrayList<>(this.sourceFiles);
  }
  
  /**
   * Resets the filter to parse a new file from scratch.
   * 
   * @param file the new file to be parsed
   */
  public void resetForNewFile(File file) {
    this.locatorStack.clear();
    this.fileStack.clear();
    this.fileStack.push(file);
    
    this.sourceFiles.clear();
    this.sourceFiles.add(file.getAbsolutePath());
  }
  
  protected File getCurrentFile() {
      return this.fileStack.peek();
  }
  
  protected Locator getDocumentLocator() {
    return this.locator;
  }
  
  /**
   * Modify a locator to give us a location using a short system ID only,
   * and not the full system ID (including the file path).
   * 
   * @param locator The locator to shorten
   * @return a new locator, which is a shortened form of the locator parameter
   */
  protected Locator getShortLocator(Locator locator) {
    String systemID = locator.getSystemId();
    if (systemID != null && systemID.length() > 0) {
      int index = systemID.lastIndexOf('/');
      if (index > -1) {
        systemID = systemID.substring(index + 1, systemID.length());
        System.out.println(systemID);
      }
    }
    
    return new JDELocator(
        locator.getPublicId(), 
        systemID,
        locator.getLineNumber(), 
        locator.getColumnNumber());
  }
  
  /** 
   * Add a line number attribute to the set of Attrsibutes
   * 
   * @param attributes Attributes object to which location attributes
   * will be added
   * 
   * @return Attributes object with location attributes added
   */
  protected AttributesImpl addLocationInfo(AttributesImpl attributes) {
    attributes.addAttribute("", "__line", "__line", "CDATA",
        Integer.toString(getDocumentLocator().getLineNumber()));
    attributes.addAttribute("", "__file", "__file", "CDATA",
        getCurrentFile().getPath());
    return attributes;
  }
  
  /**
   * Obtains a parser from the pool, creating a new on if the pool is
   * empty.
   * 
   * @return XMLReader instance.
   * @throws SAXException 
   */
  private XMLReader popParser() throws SAXException {
    XMLReader parser;    
    synchronized (parsers) {
      
      if (parsers.empty()) {
        
        parser = XMLParserCache.createSecureXMLReader();

      } else {
        
        parser = parsers.pop();
      }
    } 
    
    parser.setContentHandler(this);
    parser.setErrorHandler(new ParseErrorHandler(false));
    
    return parser;    
  }


  /**
   * Puts a parser into the parser pool.
   * 
   * @param parser XMLReader instance
   */
  private void pushParser(XMLReader parser) {
    
    parser.setContentHandler(null);
    parser.setErrorHandler(null);
    
    synchronized (parsers) {
      parsers.push(parser);
    }
  }
}
