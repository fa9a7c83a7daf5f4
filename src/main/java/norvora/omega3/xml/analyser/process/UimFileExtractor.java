/*
 * Reads the window size declared by UIM pages. Each file the finder yields is parsed into a DOM
 * document. When its PAGE element carries a WINDOW_OPTIONS attribute, that text is split into
 * width and height and stored as a PageSize on the UimPageInfo keyed by the file's single PAGE_ID.
 * Files without WINDOW_OPTIONS add nothing to the result. Both XPath expressions are compiled by
 * the constructor into static fields, so an instance must have been built before process can
 * evaluate them.
 */
package norvora.omega3.xml.analyser.process;

import norvora.omega3.xml.analyser.AccessorHashSet;
import norvora.omega3.xml.analyser.AccessorSet;
import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.PageSize;
import norvora.omega3.xml.analyser.UimPageInfo;
import norvora.omega3.xml.analyser.UimReferenceFinder;
import norvora.omega3.xml.analyser.XmlUtil;
import norvora.omega3.xml.analyser.find.FindFiles;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads UIM files to extract the page size of each page that declares window
 * options.
 */

public class UimFileExtractor implements UimReferenceFinder {

  private static final String SINGLE_SPACE = " ";

  private static final String EMPTY_SPACE = "";

  private static final class ExpStrings {

    static final String OPEN_MODAL = "//LINK[@OPEN_MODAL=\"true\"]/@PAGE_ID";

    static final String DISMISS_MODAL =
      "//LINK[@DISMISS_MODAL=\"false\"]/@PAGE_ID";

    static final String INLINE_PAGE = "//DETAILS_ROW/INLINE_PAGE/@PAGE_ID";

    static final String WINDOW_OPTIONS = "//PAGE/@WINDOW_OPTIONS";

    static final String PAGE_ID = "//PAGE/@PAGE_ID";
  }

  private static XPathExpression xpathExprWindowOptions;

  private static XPathExpression xpathExprPageId;

  public UimFileExtractor() {
    xpathExprWindowOptions =
      XmlUtil.instance().createExpresion(ExpStrings.WINDOW_OPTIONS);

    xpathExprPageId =
      XmlUtil.instance().createExpresion(ExpStrings.PAGE_ID);

  }

  /**
   * @return A list of UimPageInfo objects populated with the page size
   * information for that given page.
   */
  @Override
  public AccessorSet<UimPageInfo> process(FindFiles fileFinder)
      throws FileNotFoundException {

    Arguments.checkNotNull(fileFinder, "fileFinder");

    AccessorSet<UimPageInfo> results = new AccessorHashSet<>();

    for (File file : fileFinder.find()) {

      Document doc = XmlUtil.instance().createDocument(file);

      extractPageSize(results, file, doc, xpathExprWindowOptions);
    }

    return results;
  }

  private void extractPageSize(AccessorSet<UimPageInfo> results, File file,
      Document doc, XPathExpression expression) {
    Arguments.checkNotNull(file, "file");
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expression, "expr");
    try {
      NodeList nl =
        (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

      // A page with no WINDOW_OPTIONS is skipped, so only pages that declare a size appear in the
      // results.
      if (nl.getLength() < 1) {
        return;
      }
      // More than one WINDOW_OPTIONS match raises an unchecked error, which ends the whole process
      // call.
      if (nl.getLength() > 1) {
        throw new RuntimeException(
          "PAGE should have one PAGE_ID attribute. Doc="
            + doc.toString());
      }
      Node node = nl.item(0);

      String pageSizeString = ((Attr) node).getValue();

      // The page id is read only once options are found; extractPageId throws unless exactly one
      // PAGE_ID attribute is present, so a sized page with a missing or repeated id also fails the
      // run.
      UimPageInfo p = new UimPageInfo(extractPageId(doc, xpathExprPageId));
      if (!results.contains(p)) {
        results.add(p);
      }
      // The size is set on the entry the set holds, whether it was just added or left by an
      // earlier file with the same id.
      results.get(p).setPageSize(extractSizeInformation(pageSizeString));
    } catch (XPathExpressionException exp) {
      throw new RuntimeException(exp);
    }
  }

  private String extractPageId(Document doc, XPathExpression expression) {
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expression, "expr");
    try {

      NodeList nl =
        (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

      if (nl.getLength() != 1) {
        throw new RuntimeException(
          "PAGE should have one PAGE_ID attribute. Doc="
            + doc.toString());
      }
      Node node = nl.item(0);
      return ((Attr) node).getValue();
    } catch (XPathExpressionException exp) {
      throw new RuntimeException(exp);
    }
  }

  private PageSize extractSizeInformation(String pageSizeString) {
    Arguments.checkNotNull(pageSizeString, "pageSizeString");
    String width = null;
    String height = null;

    // Parses comma-separated key=value pairs. For example, "width=600, height = 400" splits into
    // "width=600" and " height = 400"; trimming and space removal turn the second into
    // "height=400", giving width "600" and height "400". A part lacking "=" keeps its whole text,
    // since indexOf returns -1 and the substring starts at 0. A key that never appears stays null
    // in the PageSize.
    String[] strings = pageSizeString.split(",");
    for (String string : strings) {
      string = string.trim();
      string = string.replaceAll(SINGLE_SPACE, EMPTY_SPACE);
      if (string.indexOf("width") != -1) {
        width = string.substring(string.indexOf("=") + 1, string.length());
      }
      if (string.indexOf("height") != -1) {
        height = string.substring(string.indexOf("=") + 1, string.length());
      }
    }
    return new PageSize(width, height);
  }

}
