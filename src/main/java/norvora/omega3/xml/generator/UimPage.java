package norvora.omega3.xml.generator;

import java.io.File;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Represents a page created from UIM data.
 */

public class UimPage  {

  /**
   * The XML node chunk corresponding to a UIM page that is to be generated.
   */
  private final Node uimChunk;

  /**
   * The file corresponding to the outermost parent of the UIM file
   * corresponding to this releated page-id chunk.
   */
  private final File outerFile;

  /**
   * The pageID of this page.
   */
  private final String pageID;
  
  /**
   * The type of this page.
   */
  private final String pageType;

  /**
   * Property helper for the properties of this page.
   */
  private final PropertyHelper ph;
  
  /** The source files used to generate the page */
  private final List<String> sourceFiles;

  /**
   * Creates a new Page instance.
   * 
   * @param uimChunk the UIM chunk
   * @param sourceFiles the source files used to generate the page
   * @param outerFile the outermost file
   * @param pageID the page id
   * @param pageType the page type
   * @param pHelper the property helper
   */
  public UimPage(Node uimChunk, List<String> sourceFiles,
          File outerFile, String pageID,
          String pageType, PropertyHelper pHelper) {

    this.uimChunk = uimChunk;
    this.sourceFiles = sourceFiles;
    this.outerFile = outerFile;
    this.pageID = pageID;
    this.pageType = pageType;
    this.ph = pHelper;
  }



  /**
   * Retrieves the UIM chunk associated with this page.
   * 
   * @return the UIM chunk
   */
  public Node getUIMChunk() {
    return this.uimChunk;
  }

  /**
   * Retrieves the outermost file associated with this page.
   * 
   * @return the outer file
   */
  public File getOuterFile() {
    return this.outerFile;
  }

  /**
   * Retrieves the page id associated with this page.
   * 
   * @return the page id
   */
  public String getPageId() {
    return this.pageID;
  }

  /**
   * Returns the type of this page.
   * 
   * @return the page type
   */
  public String getPageType() {
    return this.pageType;
  }

  /**
   * Retrieves the property helper associated with this page.
   * 
   * @return the property helper
   */
  public PropertyHelper getPh() {
    return this.ph;
  }

  /**
   * Returns the list of source files used to generate the page.
   * 
   */
  public List<String> getSourceFiles() {
    return sourceFiles;
  }
}
