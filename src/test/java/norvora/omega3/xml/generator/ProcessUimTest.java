/*
 * Checks the processUim build target end to end, together with the generated Struts actions, page
 * previews and the UIM validator. Before each test the example's components are copied into a
 * temporary folder, so a test may rewrite a .uim or .properties file without touching the example.
 * processUim then runs the target with the core and custom copies as the component order, writing
 * under out/webclient. Tests read the generated JSPX, XIM, Struts and property files back as text,
 * compile and run the generated action classes, or compare timestamps across repeated runs. Others
 * expect a BuildException whose message names the fault.
 */
package norvora.omega3.xml.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.omega3.ExampleBuild;
import norvora.util.common.uim.exception.PageTransformationException;
import norvora.util.common.uim.validator.UIMValidator;
import norvora.util.common.util.xml.DOMUtils;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.http.HttpServletRequest;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.tools.ant.BuildException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * processUim, run through example/build.xml after staging, on a copy of the
 * example's components.
 */
public class ProcessUimTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * The per-test copy of the example's components, which tests edit before building.
   */
  private File components;

  /**
   * The build's output folder; generated client files go under its webclient folder.
   */
  private File out;

  @Before
  public void copyComponents() throws Exception {
    components = tmp.newFolder("components");
    FileUtils.copyDirectory(new File(ExampleBuild.EXAMPLE, "components"), components);
    out = tmp.newFolder("out");
  }

  private void processUim() {
    // component.order lists the core copy before the custom one, separated by a semicolon.
    ExampleBuild.run(out, "process-uim", "component.order",
      new File(components, "core") + ";" + new File(components, "custom"));
  }

  private File client(String path) {
    return new File(out, "webclient/" + path);
  }

  @Test
  public void processUimWritesJspsActionsAndMetadata() throws Exception {
    // lists in a two-column cluster, one after a cluster nested twice
    String field = "<FIELD><CONNECT><SOURCE NAME=\"DISPLAY\" PROPERTY=\"result$name\"/></CONNECT></FIELD>";
    String list = "<LIST><FIELD><CONNECT><SOURCE NAME=\"DISPLAY\" PROPERTY=\"result$relatives$name\"/>"
      + "</CONNECT></FIELD></LIST>";
    File homeUim = new File(components, "core/Person_home.uim");
    // Appends, before </PAGE>, a two-column cluster holding a field, a cluster nested twice, and
    // lists before and after it, followed by a JSP_SCRIPTLET after the cluster.
    FileUtils.writeStringToFile(homeUim, ExampleBuild.read(homeUim).replace("</PAGE>", "<CLUSTER NUM_COLS=\"2\">"
      + field + "<CLUSTER><CLUSTER>" + field + "</CLUSTER>" + list + "</CLUSTER>" + list + field + list
      + "</CLUSTER><JSP_SCRIPTLET/></PAGE>"), "UTF-8");
    processUim();
    String edit = ExampleBuild.read(client("WebContent/jsps/pers/Person_edit.jspx"));
    assertTrue(edit.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><jsp:root"));
    assertTrue(edit.contains("xmlns:norvora=\"http://www.curamsoftware.com/norvora\""));
    assertTrue(edit.contains("${cing:esc(o3_pb,\"Page.Title\")}"));
    assertTrue(edit.contains("${cing:esc(o3_pb,\"Field.Name\")}"));
    // The page's SUBMIT control becomes a submit button named o3action whose value is the control
    // id CTL1.
    assertTrue(edit.contains("<button value=\"CTL1\" name=\"o3action\" type=\"submit\">"));
    assertFalse(edit.contains("Person_viewPage.do"));
    // On the edit page the name field binds to the dtls$ bean rather than the result$ one.
    assertTrue(edit.contains("property=\"dtls$name\""));
    assertTrue(edit.contains("href=\"http://localhost:8080/static/CDEJ/css/custom.css\""));
    assertTrue(ExampleBuild.read(client("WebContent/jsps/pers/Person_view.jspx"))
      .contains("<norvora:field domain=\"BIRTH_DATE\" property=\"result$dateOfBirth\" bean=\"DISPLAY\"/>"));
    String home = ExampleBuild.read(client("WebContent/jsps/pers/Person_home.jspx"));
    assertTrue(home.contains("<jsp:scriptlet/></form>"));
    // The cluster is wrapped in a c:if on the DISPLAY bean's result$active value.
    assertTrue(home.contains("<c:if test=\"${DISPLAY['result$active']}\"><div class=\"cluster\">"));
    assertTrue(home.contains("<span class=\"container\"><norvora:field domain=\"BIRTH_DATE\" property=\"result$dateOfBirth\""));
    assertTrue(home.contains("<img alt=\"${cing:esc(o3_pb,&quot;Image.Logo&quot;)}\" src=\"http://localhost:8080/static${cing:get("));
    String name = "<norvora:field domain=\"PERSON_NAME\" property=\"result$relatives$name\" bean=\"DISPLAY\" index=\"${o3row.index}\"/>";
    // A list field becomes a c:forEach over the column, indexed by o3row. Each cell links to the
    // view page only when both the row's and the page's active flags are true; otherwise it shows
    // the same field unlinked.
    assertTrue(home.contains("<c:forEach varStatus=\"o3row\" items=\"${DISPLAY['result$relatives$name']}\"><tr><td>"
      + "<c:choose><c:when test=\"${DISPLAY['result$relatives$active'][o3row.index] and DISPLAY['result$active']}\">"
      + "<a href=\"Person_viewPage.do?personID=${DISPLAY['result$relatives$personID'][o3row.index]}\">" + name
      + "</a></c:when><c:otherwise>" + name + "</c:otherwise></c:choose>"));

    File xim = client("build/xim");
    assertTrue(ExampleBuild.read(new File(xim, "ximTemp/Person_view.xim"))
      .contains("WINDOW_OPTIONS=\"width=600,height=400\""));
    String struts = ExampleBuild.read(new File(xim, "struts.nim"));
    assertTrue(struts.contains("type=\"org.example.person.actions.Person_viewAction\""));
    // CTL1's forward goes to the view page with a redirect.
    assertTrue(struts.contains("<forward name=\"CTL1\" path=\"/Person_viewPage.do\" redirect=\"true\"/>"));
    assertTrue(ExampleBuild.read(new File(xim, "depend-NEW.xml")).contains("Person_edit.uim"));
    assertTrue(ExampleBuild.read(new File(xim, "depend-si.xml")).contains("modifyPerson"));
    // With no registry entries, the UIM registry is the empty JSON object.
    assertEquals("{}", ExampleBuild.read(new File(xim, "uimreg/norvora/uimreg.json")));
    assertTrue(ExampleBuild.read(client("WebContent/CDEJ/jscript/popups.js"))
      .contains("\"Person_search\": {\"HEIGHT\": \"480\", \"WIDTH\": \"640\"}"));
    assertTrue(ExampleBuild.read(client("build/pageprops/Person_edit.properties"))
      .contains("Action.Save=Save"));
    assertTrue(ExampleBuild.read(client("build/pageprops/Person_edit.help.properties"))
      .contains("FIELD.LABEL=Field.Name"));
  }

  @Test
  public void theActionsAreStrutsActionsPickingThePressedControlsForward() throws Exception {
    File edit = new File(components, "custom/Person_edit.uim");
    // a confirmed widget, then one that is not: the forward is not redirected
    String widget = "<WIDGET TYPE=\"IEG_PLAYER\"%s><WIDGET_PARAMETER NAME=\"EXECUTION_ID\"><CONNECT>"
      + "<SOURCE NAME=\"PAGE\" PROPERTY=\"personID\"/></CONNECT></WIDGET_PARAMETER></WIDGET>";
    // Once the &quot; entity is decoded, ACTION_ID reads Save"\, so the generated Java must carry
    // both a quote and a backslash. Two IEG_PLAYER widgets follow, the first with a confirmation
    // page.
    FileUtils.writeStringToFile(edit, ExampleBuild.read(edit)
      .replace("TYPE=\"SUBMIT\"", "TYPE=\"SUBMIT\" ACTION_ID=\"Save&quot;\\\"")
      .replace("</PAGE>", String.format(widget, " HAS_CONFIRM_PAGE=\"true\"") + String.format(widget, "") + "</PAGE>"),
      "UTF-8");
    processUim();
    File actions = client("build/java/org/example/person/actions");
    File classes = tmp.newFolder("classes");
    // javac's exit code 0 means both generated actions compile against the test classpath.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
      "-cp", System.getProperty("java.class.path"), new File(actions, "Person_editAction.java").getPath(),
      new File(actions, "Person_viewAction.java").getPath()));

    ActionMapping mapping = new ActionMapping();
    // Finds the Person_editAction element of struts.nim by XPath.
    Element action = (Element) XPathFactory.newInstance().newXPath().evaluate(
      "//action[@path = '/Person_editAction']", new InputSource(client("build/xim/struts.nim").toURI().toString()),
      XPathConstants.NODE);
    assertEquals("false", XPathFactory.newInstance().newXPath().evaluate(
      "forward[@path = '/Person_viewPage.do']/@redirect", action));
    // Each child element of the action is added to the mapping as an unredirected ActionForward
    // under its name attribute.
    for (Element f = DOMUtils.getFirstChildElement(action); f != null; f = DOMUtils.getNextSiblingElement(f)) {
      mapping.addForwardConfig(new ActionForward(f.getAttribute("name"), f.getAttribute("path"), false));
    }
    // The loader's parent is the test's class loader, so the compiled action shares the Struts
    // classes already loaded and can be cast to Action.
    try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader())) {
      Action struts = (Action) loader.loadClass(action.getAttribute("type")).getDeclaredConstructor().newInstance();
      // The pressed control Save"\ picks the view page's forward, while no control, or doFailure,
      // gets the forward named doLoopback.
      assertEquals("/Person_viewPage.do", struts.execute(mapping, null, pressing("Save\"\\"), null).getPath());
      assertEquals("doLoopback", struts.execute(mapping, null, pressing(null), null).getName());
      assertEquals("doLoopback", struts.execute(mapping, null, pressing("doFailure"), null).getName());
    }
  }

  /** A request whose o3action parameter is the given control. */
  private static HttpServletRequest pressing(String control) {
    // The proxy answers every call whose first argument is o3action with the control, and any
    // other call with null.
    return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
      new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) -> "o3action".equals(args[0]) ? control : null);
  }

  @Test
  public void processUimRebuildsOnlyWhatChanged() throws Exception {
    File editUim = new File(components, "custom/Person_edit.uim");
    // Makes the edit page a SPLIT_WINDOW page, whose frameset forward is counted in struts.nim
    // below.
    FileUtils.writeStringToFile(editUim, ExampleBuild.read(editUim)
      .replace("<PAGE ", "<PAGE TYPE=\"SPLIT_WINDOW\" "), "UTF-8");
    processUim();
    File view = client("WebContent/jsps/pers/Person_view.jspx");
    File edit = client("WebContent/jsps/pers/Person_edit.jspx");
    long viewAt = view.lastModified();
    long editAt = edit.lastModified();
    // The pause makes any rewrite show a later timestamp than the first run's.
    Thread.sleep(50);
    processUim();
    assertEquals(viewAt, view.lastModified());
    assertEquals(editAt, edit.lastModified());

    // Dating the source a minute after the generated page makes it newer, so the edit page is
    // regenerated and the view page is not.
    new File(components, "custom/Person_edit.uim").setLastModified(editAt + 60000);
    processUim();
    assertEquals(viewAt, view.lastModified());
    assertTrue(edit.lastModified() > editAt);
    String struts = ExampleBuild.read(client("build/xim/struts.nim"));
    // Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the occurrences:
    // the rebuilt page's action appears once, not twice.
    assertEquals(1, struts.split("path=\"/Person_editAction\"", -1).length - 1);
    // the frameset lookup names the frameset's URI, once
    assertEquals(1, struts.split("<forward name=\"Person_edit\" path=\"/Person_editFrame.do\"/>", -1).length - 1);

    editAt = edit.lastModified();
    // A diff-beans.xml naming the modifyPerson bean marks the edit page, which uses that
    // operation, for rebuilding, while the view page stays as it was.
    FileUtils.writeStringToFile(client("build/xim/diff-beans.xml"),
      "<MODEL_DIFFS><BEAN NAME=\"PersonService_modifyPerson\"/></MODEL_DIFFS>", "UTF-8");
    Thread.sleep(50);
    processUim();
    assertEquals(viewAt, view.lastModified());
    assertTrue(edit.lastModified() > editAt);
  }

  @Test
  public void badPagesFailNamingTheFaultAndTheFile() throws Exception {
    File view = new File(components, "core/Person_view.uim");
    String uim = ExampleBuild.read(view);
    FileUtils.writeStringToFile(view, uim.replace("<CLUSTER", "<FOO/><CLUSTER"), "UTF-8");
    assertFails("Person_view.uim:14: The element FOO is not known.");

    // Restores the page, then gives it a properties file lacking Field.Name, a key the page uses.
    FileUtils.writeStringToFile(view, uim, "UTF-8");
    File props = new File(components, "core/Person_view.properties");
    FileUtils.writeStringToFile(props, "Page.Title=View\nCluster.Title=Details\n"
      + "Field.DateOfBirth=Born\n", "UTF-8");
    assertFails("The property Field.Name in " + view.getPath());
  }

  @Test
  public void genPreviewsWritesEachPageInTheTemplateItNeeds() throws Exception {
    ExampleBuild.run(out, "previews", "component.order",
      new File(components, "core") + ";" + new File(components, "custom"));
    File preview = client("preview");
    String content = ExampleBuild.read(new File(preview, "Person_view.content.html"));
    assertTrue(content.contains("<h1 class=\"page-title\">View Person</h1>"));
    assertTrue(content.contains("<th>Date of Birth</th>"));
    assertTrue(content.contains("href=\"../themes/previews/css/modals.css\"/></head>"));
    String modal = ExampleBuild.read(new File(preview, "Person_view.html"));
    // The modal frame centres a 600 by 400 window with negative margins of half its size: -200px
    // at the top and -300px at the left.
    assertTrue(modal.contains("width:600px;height:400px;margin-top:-200px;margin-left:-300px"));
    assertTrue(modal.contains("src=\"Person_view.content.html\""));
    assertTrue(ExampleBuild.read(new File(preview, "Person_edit.html")).contains("navigation-group"));
    assertTrue(ExampleBuild.read(new File(preview, "Person_edit.content.html"))
      .contains("<input name=\"dtls$name\" type=\"text\"/>"));
    assertTrue(ExampleBuild.read(new File(preview, "Person_home.html")).contains("content-area"));
    assertTrue(ExampleBuild.read(new File(preview, "Person_home.content.html")).contains("<th>Born</th><td>"
      + "<span class=\"container\"><span class=\"value\">result$dateOfBirth</span>\u00a0<img alt=\"Logo\""));
  }

  @Test
  public void theValidatorReportsOneOrAllViolations() throws Exception {
    String page = "<chunks><chunk type='uim' name='P'><PAGE PAGE_ID='P' __file='P.uim' __line='1'>"
      + "<SERVER_INTERFACE NAME='DISPLAY' PHASE='DISPLAY' __file='P.uim' __line='2'/>"
      + "<SERVER_INTERFACE NAME='DISPLAY' PHASE='DISPLAY' __file='P.uim' __line='3'/>"
      + "<ACTION_SET __file='P.uim' __line='4'><ACTION_CONTROL TYPE='SUBMIT' __file='P.uim' __line='5'/>"
      + "</ACTION_SET><FIELD __file='P.uim' __line='6'><CONNECT __file='P.uim' __line='7'>"
      + "<SOURCE NAME='READ' PROPERTY='x' __file='P.uim' __line='8'/></CONNECT></FIELD>"
      + "</PAGE></chunk></chunks>";
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    org.w3c.dom.Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(page)));
    File xsl = new File(ExampleBuild.EXAMPLE, "../src/main/xsl/uim-validate.xsl");
    try {
      // With the second argument true, every violation is reported, one per line in document
      // order.
      new UIMValidator(xsl, true, tmp.getRoot(), false).validate(doc);
      fail("no PageTransformationException");
    } catch (PageTransformationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(
        "P.uim:3: The server interface name DISPLAY is declared twice.\n"
        + "P.uim:5: A SUBMIT action control needs a SERVER_INTERFACE of the ACTION phase.\n"
        + "P.uim:8: SOURCE names the server interface READ, which the page does not declare."));
    }
    try {
      // With false, the message ends with the first violation only.
      new UIMValidator(xsl, false, tmp.getRoot(), false).validate(doc);
      fail("no PageTransformationException");
    } catch (PageTransformationException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("P.uim:3: The server interface name DISPLAY is declared twice."));
    }
  }

  /**
   * Runs processUim and requires it to fail with a message containing the given text.
   */
  private void assertFails(String message) {
    try {
      processUim();
      fail("no BuildException");
    } catch (BuildException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    }
  }
}
