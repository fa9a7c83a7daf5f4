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

/**
 * Finds links within work flows that point to a {@link UimPageInfo}.
 * <ul>
 * <li>'Action' elements with the attribute 'open-modal' and a page Id
 * attribute.
 * </ul>
 */
public class WorkflowFileExtractor implements UimReferenceFinder {

  private static final String EXP_STRING =
      "//action[@open-modal='true']/@page-id";

  private final XPathExpression expression;

  public WorkflowFileExtractor() {
    // Make a new XPath expression as query for the action elements.
    this.expression = XmlUtil.instance().createExpresion(EXP_STRING);
  }

  @Override
  public AccessorSet<UimPageInfo> process(FindFiles fileFinder)
      throws FileNotFoundException {

    Arguments.checkNotNull(fileFinder, "fileFinder");

    AccessorSet<UimPageInfo> results = new AccessorHashSet<UimPageInfo>();

    for (File file : fileFinder.find()) {

      // Make a DOM representation of the file.
      Document doc = XmlUtil.instance().createDocument(file);

      try {
        // Find the page ids of all modal action elements
        NodeList nl = (NodeList) this.expression.evaluate(doc,
            XPathConstants.NODESET);

        for (int i = 0; i < nl.getLength(); i++) {
          Node node = nl.item(i);
          String pageId = ((Attr) node).getValue();
          UimPageInfo p = new UimPageInfo(pageId);
          if (!results.contains(p)) {
            results.add(p);
          }
          results.get(p).addReference(file,
              ReferenceType.WORKFLOW_TASK_FILE);
        }
      } catch (XPathExpressionException e) {
        throw new RuntimeException(e);
      }
    }
    return results;
  }
}
