/*
 * Collects page ids from each node element whose open-as attribute is modal, in every file the
 * finder supplies, and records that file as an SSP_FILE reference for the page. One XPath
 * expression is compiled at construction and reused for every file. Records are keyed by
 * case-insensitive page id, so one record per page gathers all of its referencing files.
 */
package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.AccessorHashSet;
import norvora.omega3.xml.analyser.AccessorSet;
import norvora.omega3.xml.analyser.Arguments;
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

public class SectionsShortcutPanelFileExtractor implements UimReferenceFinder {

  private final static String EXP_STRING = "//node[@open-as='modal']/@page-id";
  private final XPathExpression expression;

  public SectionsShortcutPanelFileExtractor() {
    expression = XmlUtil.instance().createExpresion(EXP_STRING);
  }

  @Override
  public AccessorSet<UimPageInfo> process(final FindFiles fileFinder)
      throws FileNotFoundException {
    Arguments.checkNotNull(fileFinder, "fileFinder");

    final AccessorSet<UimPageInfo> results = new AccessorHashSet<UimPageInfo>();
    NodeList nl;
    for (File file : fileFinder.find()) {
      Document doc = XmlUtil.instance().createDocument(file);

      try {
        nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

        for (int i = 0; i < nl.getLength(); i++) {
          final Node node = nl.item(i);
          // The expression selects attributes, so each node is an Attr whose value is the page id;
          // a blank value makes the UimPageInfo constructor throw.
          final String pageId = ((Attr) node).getValue();
          final UimPageInfo p = new UimPageInfo(pageId);

          if (!results.contains(p)) {
            results.add(p);
          }

          // Looks up the stored record equal to p, so the reference lands on the instance kept in
          // the set rather than on a discarded duplicate.
          results.get(p).addReference(file, ReferenceType.SSP_FILE);
        }
      } catch (XPathExpressionException e) {
        // Any XPath evaluation error aborts the whole scan as a RuntimeException.
        throw new RuntimeException(e);
      }
    }

    return results;
  }

}
