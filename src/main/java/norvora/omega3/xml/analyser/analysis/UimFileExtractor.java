package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.AccessorHashSet;
import norvora.omega3.xml.analyser.AccessorSet;
import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.PageSize;
import norvora.omega3.xml.analyser.ReferenceType;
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
 * Finds links within UIM to other pages.
 * <ul>
 * <li>OPEN_MODAL - Links with "OPEN_MODAL" set to "true" are considered edges
 * in the graph.
 * <li>DISMISS_MODAL - Links with "DISMISS_MODAL" set to "false" are considered
 * edges in the graph.
 * <li>WINDOW_OPTIONS - Used to calculate the PageSize.
 * </ul>
 */
public class UimFileExtractor implements UimReferenceFinder {

  private static final String SINGLE_SPACE = " ";

  private static final String EMPTY_SPACE = "";

  private static final class ExpStrings {

    final static String OPEN_MODAL = "//LINK[@OPEN_MODAL=\"true\"]/@PAGE_ID";

    final static String DISMISS_MODAL = "//LINK[@DISMISS_MODAL=\"false\"]/@PAGE_ID";

    final static String WINDOW_OPTIONS = "//PAGE/@WINDOW_OPTIONS";

    final static String PAGE_ID = "//PAGE/@PAGE_ID";
  }

  private static XPathExpression xpathExpOpenModal;

  private static XPathExpression xpathExpDismissModal;

  private static XPathExpression xpathExpWindowOptions;

  private static XPathExpression xpathExpPageId;

  public UimFileExtractor() {
    // Make new XPath expressions which can be used to query the DOM
    xpathExpOpenModal =
        XmlUtil.instance().createExpresion(ExpStrings.OPEN_MODAL);

    xpathExpDismissModal =
        XmlUtil.instance().createExpresion(ExpStrings.DISMISS_MODAL);

    xpathExpWindowOptions =
        XmlUtil.instance().createExpresion(ExpStrings.WINDOW_OPTIONS);

    xpathExpPageId = XmlUtil.instance().createExpresion(ExpStrings.PAGE_ID);
  }

  /**
   * Find all the page references in the .xim files.
   * 
   * @param fileFinder
   *          The utility used to find the .xim files.
   * @return A Set of {@link UimPageInfo} with all the references contained in
   *         the .xim files.
   * @throws FileNotFoundException
   *           Thrown by xml parser if the files are not found
   */
  @Override
  public AccessorSet<UimPageInfo> process(FindFiles fileFinder)
      throws FileNotFoundException {

    Arguments.checkNotNull(fileFinder, "fileFinder");

    AccessorSet<UimPageInfo> results = new AccessorHashSet<UimPageInfo>();

    // Process all the .xim files found by the uim finder.
    for (File file : fileFinder.find()) {
      // Make a DOM representation of the file.
      Document doc = XmlUtil.instance().createDocument(file);

      extractPageSize(results, file, doc, xpathExpWindowOptions);

      extractOpenModalLinks(results, file, doc, xpathExpOpenModal);

      extractDismissModalLinks(results, file, doc, xpathExpDismissModal);
    }
    return results;
  }

  private void extractDismissModalLinks(AccessorSet<UimPageInfo> results,
      File file, Document doc, XPathExpression expression) {

    Arguments.checkNotNull(file, "file");
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expression, "expr");

    try {
      NodeList nl =
          (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
      for (int i = 0; i < nl.getLength(); i++) {
        Node node = nl.item(i);
        String pageId = ((Attr) node).getValue();
        UimPageInfo p = new UimPageInfo(pageId);
        if (!results.contains(p)) {
          results.add(p);
        }
        // As we have found a reference to the page add this file as a
        // contributor to the references for this page.
        results.get(p).addReference(file, ReferenceType.DISMISS_MODAL);
      }
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }
  }

  private void extractOpenModalLinks(AccessorSet<UimPageInfo> results,
      File file, Document doc, XPathExpression expression) {

    Arguments.checkNotNull(file, "file");
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expression, "expr");

    try {
      NodeList nl =
          (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
      for (int i = 0; i < nl.getLength(); i++) {
        Node node = nl.item(i);
        String pageId = ((Attr) node).getValue();
        UimPageInfo p = new UimPageInfo(pageId);
        if (!results.contains(p)) {
          results.add(p);
        }
        // As we have found a reference to the page add this file as a
        // contributor to the references
        // for this page.
        results.get(p).addReference(file, ReferenceType.OPEN_MODAL);
      }
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }
  }

  private void extractPageSize(AccessorSet<UimPageInfo> results, File file,
      Document doc, XPathExpression expression) {

    Arguments.checkNotNull(file, "file");
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expression, "expr");

    try {

      NodeList nl =
          (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

      // If there is no PageSize info then ignore file.
      if (!(nl.getLength() > 0)) {
        return;
      }

      if (!(nl.getLength() < 2)) {
        throw new RuntimeException(
            "PAGE should have one WINDOW_OPTIONS attribute. Doc="
                + doc.toString());
      }

      Node node = nl.item(0);
      // Get the WINDOW_OPTIONS value for this PAGE node
      String pageSizeString = ((Attr) node).getValue();
      // Make a 'reference' to this page if we haven't already
      UimPageInfo p = new UimPageInfo(extractPageId(doc, xpathExpPageId));
      if (!results.contains(p)) {
        results.add(p);
      }
      // Add the size information to the reference.
      results.get(p).setPageSize(extractSizeInformation(pageSizeString));
      // As we have found a reference to the page add this file as a
      // contributor to the references
      // for this page.
      results.get(p).addReference(file, ReferenceType.PAGE_SIZE);

    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }

  }

  private String extractPageId(Document doc, XPathExpression expr) {
    Arguments.checkNotNull(doc, "doc");
    Arguments.checkNotNull(expr, "expr");

    try {
      NodeList nl =
          (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

      // There should be exactly one PageId in this file.
      if (!(nl.getLength() == 1)) {
        throw new RuntimeException(
            "PAGE should have one PAGE_ID attribute. Doc=" + doc.toString());
      }

      Node node = nl.item(0);
      /* Return the value of the PageId */
      return ((Attr) node).getValue();
    } catch (XPathExpressionException e) {
      throw new RuntimeException(e);
    }

  }

  private PageSize extractSizeInformation(String pageSizeString) {
    Arguments.checkNotNull(pageSizeString, "pageSizeString");

    String width = null;
    String height = null;

    String pageSizes[] = pageSizeString.split(",");
    for (String string : pageSizes) {
      string = string.trim();
      string = string.replaceAll(SINGLE_SPACE, EMPTY_SPACE);
      if (string.indexOf("width") != -1) {
        width =
            string.substring(string.indexOf("=") + 1, string.length());
      }
      if (string.indexOf("height") != -1) {
        height =
            string.substring(string.indexOf("=") + 1, string.length());
      }

    }

    return new PageSize(width, height);
  }
}
