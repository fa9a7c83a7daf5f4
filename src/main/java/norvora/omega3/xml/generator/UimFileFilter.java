package norvora.omega3.xml.generator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This filter accepts input from <code>InputSource</code> objects containing
 * UIM XML, performs processing of included VIM files, and passes the result of
 * the "included" data from the base UIM file to another <code>ContentHandler</code>
 * or <code>XMLFilter</code>.
 */
public class UimFileFilter extends UimParseFilter implements GeneratorConstants {

  /** Page type (from PAGE element in UIM file) */
  private String pageType;
  
  private boolean deprecated;
  private String deprecationMessage;
  
  /** Map of vim files */
  private Map<String, File> vimFiles = new HashMap<>();
  
  /**
   * Creates a new UimFileFilter instance
   * 
   * @param vimFiles The vim files
   */
  public UimFileFilter(Map<String, File> vimFiles) {
      // The map replaces the empty default. Lookups upper-case the include attribute, so keys must
      // be upper case.
      this.vimFiles = vimFiles;
      this.deprecated = false;
  }
  
  @Override
  public void processingInstruction(String target, String data) {
      // Every processing instruction is consumed here and none is passed downstream.
      if (target.equals("norvora-deprecated")) {
          this.deprecated = true;
          this.deprecationMessage = data;
      }
  }

  /** {@inheritDoc} */
  @Override
  public void startElement(String uri, String localName, String qName,
    Attributes attributes) throws SAXException {

    // Localized copy of Attributes object that we can modify
    AttributesImpl newAtts = new AttributesImpl(attributes);
    File vimFile;

    if (localName.equals(UimTags.ElemInclude.ELEMENT_NAME)) {
      // An include must have exactly one attribute, the file name. Otherwise error -120031 reports
      // the first attribute name, or an empty name when there is none.
      int numAttrs = attributes.getLength();
      String attrName;
      if (numAttrs > 0) {
        attrName = attributes.getLocalName(0);
      } else {
        attrName = "";
      }
      if ((numAttrs != 1) || (!attrName.equals(UimTags.ElemInclude.FILE_NAME))) {
        throw new SAXException(new PageGenerationException(
          -120031, attrName,
            getShortLocator(getDocumentLocator())));
      }
      
      // E.g. file="common.vim" is looked up as "COMMON.VIM".
      vimFile = getVIMFiles().get(attributes.getValue(0).toUpperCase());
      if (vimFile == null) {
        throw new SAXException(new PageGenerationException(
          -120504,
          new String[] {attributes.getValue(0),
          GenUtils.getFileNameNoExt(getCurrentFile().getName()) + ".uim" },
          getShortLocator(getDocumentLocator())));
      }
      
      DependencyCache.addIncludedVim(vimFile.getAbsolutePath(), 
          getCurrentFile().getAbsolutePath());      
      DependencyCache.addDeprecatedVIM(vimFile.getAbsolutePath());
      
      // The include element itself is not forwarded; the VIM's content is parsed in its place, and
      // endInclude closes it.
      startInclude(vimFile);
      
    } else if (!localName.equals(UimTags.ElemView.ELEMENT_NAME)) {

      // View elements are dropped on both start and end, while their children still pass through.
      if (localName.equals(UimTags.ElemPage.ELEMENT_NAME)) {

        // update dependency cache with pageID - filePath pair
        String pageID = attributes.getValue(UimTags.ElemPage.ID);

        // Check Page ID specified, and matches filename.
        if (pageID == null) {
          throw new SAXException(new PageGenerationException(
              -120228,
              getShortLocator(getDocumentLocator())));
        }
        DependencyCache.addPageIdToFileMapping(pageID,
            getCurrentFile().getAbsolutePath());
        this.pageType = attributes.getValue(UimTags.ElemPage.TYPE);

        // The mapping is recorded before this check. The ID must equal the file name without its
        // extension, e.g. Home.uim needs "Home".
        if (!pageID.equals(GenUtils.getFileNameNoExt(getCurrentFile().getName()))) {
          throw new SAXException(new PageGenerationException(
              -120227,
              getShortLocator(getDocumentLocator())));
        }

        // TODO: This only applies to the uim that is the target of the
        // page id attribute, not to included vim files!
        if (this.deprecated) {
            DependencyCache.addDeprecatedUIM(pageID,
                    getCurrentFile().getAbsolutePath(),
                    this.deprecationMessage);
        }
      }
      // Location info is added to every element forwarded downstream.
      addLocationInfo(newAtts);
      super.startElement(uri, localName, qName, newAtts);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void endElement(String uri, String localName, String qName)
    throws SAXException {
    
    if (localName.equals(UimTags.ElemInclude.ELEMENT_NAME)) {
      endInclude();
    } else if (localName.equals(UimTags.ElemView.ELEMENT_NAME)) {
    } else {
      super.endElement(uri, localName, qName);
    }

    // The deprecation flag is cleared at every end tag, so the instruction affects only a PAGE
    // element that starts before any element closes.
    this.deprecated = false;
  }

  public String getType() {
    return pageType;
  }
  
  public Map<String, File> getVIMFiles() {
    return vimFiles;
  }

}
