/*
 * Collects page ids from navigation files. For each file the finder yields, an XPath query picks
 * the page-id attribute of every navigation-page under a navigation-group. Each non-blank id
 * becomes one UimPageInfo entry in an AccessorSet, and that entry gets a NAVIGATION_GROUP
 * reference per occurrence, so an id found in two files ends up with two references.
 */
package norvora.omega3.xml.analyser.process;

import norvora.omega3.xml.analyser.AccessorHashSet;
import norvora.omega3.xml.analyser.AccessorSet;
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

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NavFileExtractor implements UimReferenceFinder {

  private static final String PAGE_ID = "//navigation-group/navigation-page/@page-id";

  /**
   * Static, so all instances share the expression compiled by the most recent constructor call.
   */
  private static XPathExpression pageIdExp;

  public NavFileExtractor() {
    pageIdExp = XmlUtil.instance().createExpresion(PAGE_ID);
  }

  @Override
  public AccessorSet<UimPageInfo> process(FindFiles fileFinder)
      throws FileNotFoundException {

    UimPageInfo p;

    AccessorSet<UimPageInfo> results = new AccessorHashSet<>();

    for (File file : fileFinder.find()) {

      Document doc = XmlUtil.instance().createDocument(file);

      try {
        NodeList nl = (NodeList) pageIdExp.evaluate(doc, XPathConstants.NODESET);

        for (int i = 0; i < nl.getLength(); i++) {
          Node node = nl.item(i);

          String pageId = ((Attr) node).getValue();

          if (!StringUtils.isBlank(pageId)) {
            p = new UimPageInfo(pageId);
            // Adds the entry only the first time this id is seen; the lookup below then records
            // the reference on whichever entry the set holds.
            if (!results.contains(p))
              results.add(p);
            results.get(p).addReference(file, ReferenceType.NAVIGATION_GROUP);
          }
        }

      } catch (XPathExpressionException exp) {
        throw new RuntimeException(exp);
      }
    }

    return results;
  }
}
