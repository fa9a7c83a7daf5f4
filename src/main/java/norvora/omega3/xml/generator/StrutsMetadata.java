package norvora.omega3.xml.generator;

import norvora.util.common.util.xml.DOMUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;

import org.apache.xml.serializer.Method;
import org.apache.xml.serializer.OutputPropertiesFactory;
import org.apache.xml.serializer.Serializer;
import org.apache.xml.serializer.SerializerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XML module
 * 
 * Contains meta-data required by Struts to enable WebSphere to map requests to
 * the XML Pages module servlet.
 * <p>
 * When running on a local JavaEE container, each of the Struts actions used by
 * the pages in a projects uim directory must be declared in the Struts
 * configuration file, struts-config.xml, in the command tier.
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class StrutsMetadata implements GeneratorConstants {

  /** Root element in the Struts meta-data file. */
  private static final String ROOT_ELEM = "action-mappings";

  /** The action element */
  private static final String ACTION_ELEM = "action";

  /** The forward element */
  private static final String FWD_ELEM = "forward";

  /** The path attribute */
  private static final String PATH_ATTR = "path";

  /** The forward attribute */
  private static final String FWD_ATTR = "forward";

  /** the type attribute */
  private static final String TYPE_ATTR = "type";

  /** The name attribute */
  private static final String NAME_ATTR = "name";

  /** The redirect attribute */
  private static final String REDIRECT_ATTR = "redirect";

  /** The suffix of the path attribute value for simple page display actions. */
  private static final String PAGE_SUFFIX = "Page";

  /** The suffix of the path attribute value for page processing actions. */
  private static final String ACTION_SUFFIX = "Action";

  /** The suffix of the path attribute value for framset display actions. */
  private static final String FRAMESET_SUFFIX = "Frame";

  /** Java class that Struts uses to determine the error page to display. */
  private static final String ERROR_PAGE_SELECTOR =
    "norvora.omega3.NorvoraErrorPageSelector";

  /** Java class that sets the locale that Struts uses for a user */
  private static final String USER_LOCALE_ACTION =
    "norvora.util.client.control.UserLocaleAction";

  private static final String USER_PREFERENCE_ACTION =
    "norvora.util.client.control.UserPreferenceAction";

  /** The path to use for view pages in PH projects. */
  private static final String PH_DEFAULT_FOLDER_VIEW_PATH =
    "/ShowFolderPage";

  /** The URI of the default folder view in PH projects. */
  private static final String PH_DEFAULT_FOLDER_VIEW_JSP =
    "/common/ph-show-folder-contents.jspx";

  /** Map used to keep track of existing JSP actions */
  private Map<String, Element> jspIndex;

  /** Map used to keep track of existing frameset actions */
  private Map<String, Element> framesetIndex;

  /** Map used to keep track of existing action actions */
  private Map<String, Element> actionIndex;

  /** Document containing the meta-data for the XML Pages module */
  private Document metadata;

  private final String projectPackage;

  /**
   * Constructs a new StrutsMetadata object.
   *
   * @param projectPackage
   */
  public StrutsMetadata(final String projectPackage) {
    this.projectPackage = projectPackage;
  }

  /**
   * Loads an existing Struts meta-data definitions file; if no such file
   * exists, a new definition is created.
   * 
   * @param metadataFile Struts meta-data file
   * 
   * @throws ParserConfigurationException parser
   * @throws IOException
   * @throws SAXException
   */
  public void load(final File metadataFile)
    throws ParserConfigurationException, SAXException, IOException {

    // A missing or null file yields a new document holding the root and the hardcoded actions; an
    // existing file is parsed as is, and the hardcoded actions are not added again.
    if (metadataFile != null && metadataFile.exists()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs
      factory.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      setMetadata(builder.parse(metadataFile));
    } else {

      setMetadata(DOMUtils.newDocument());
      getMetadata().appendChild(getMetadata().createElement(ROOT_ELEM));
      addHardcodedActions();
    }

    // The index is rebuilt after both branches, so the maps always reflect the document that load
    // produced.
    buildIndex();
  }

  /**
   * Saves the meta-data into the file.
   * <p>
   * The XML declaration is omitted so that its insertion is the
   * responsibility of the client, allowing use to embed the meta-data in a
   * larger XML document.
   * 
   * @param metadataFile Struts meta-data file
   */
  public void save(File metadataFile) throws IOException {

    // Obtain the default serializer, using an XML serialization method
    Properties serializerProps =
      OutputPropertiesFactory.getDefaultMethodProperties(Method.XML);

    // De-activate the XML declaration.
    serializerProps.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

    // The writer is UTF-8 and the file is created or overwritten; without the XML declaration
    // nothing in the output states that encoding.
    Serializer serializer = SerializerFactory.getSerializer(serializerProps);
    try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
      new FileOutputStream(metadataFile), "UTF-8"))) {
      serializer.setWriter(writer);
      serializer.asDOMSerializer().serialize(getMetadata());
    }
  }

  /**
   * Builds indexes on the meta-data objects for performance lookups.
   */
  private void buildIndex() {

    // Initialize the index structures. Note: the initial capacity has been
    // selected to provide performance for medium to large projects without
    // wasting too much space.
    this.actionIndex = new HashMap<>(4000);
    this.jspIndex = new HashMap<>(5000);
    this.framesetIndex = new HashMap<>(200);

    // The first child element of the document is the action-mappings root, and its first child
    // element is the first action; only direct children of the root are indexed.
    Element action = DOMUtils.getFirstChildElement(
        DOMUtils.getFirstChildElement(getMetadata()));

    // Step through all the actions, populating the maps.
    for (; action != null; action = DOMUtils.getNextSiblingElement(action)) {

      // Extract the path attribute of the action
      String path = action.getAttribute(PATH_ATTR);

      // An action whose path ends in none of the three suffixes, such as the hardcoded ones, is
      // not indexed, so updateAction can never replace it.
      if (path != null) {

        if (path.endsWith(PAGE_SUFFIX)) {
          // The key drops the leading slash and the suffix, e.g. "/HomePage" becomes "Home"; the
          // path is assumed to start with a slash.
          this.jspIndex.put(path.substring(1, path.length()
            - PAGE_SUFFIX.length()), action);
        } else if (path.endsWith(ACTION_SUFFIX)) {
          this.actionIndex.put(path.substring(1, path.length()
            - ACTION_SUFFIX.length()), action);
        } else if (path.endsWith(FRAMESET_SUFFIX)) {
          this.framesetIndex.put(path.substring(1, path.length()
            - FRAMESET_SUFFIX.length()), action);
        }
      }
    }
  }

  /**
   * Adds, or replaces if they already exist, the following actions for the
   * specified page in the application deployment descriptor document.
   * 
   * <dl compact>
   * <dt>Frameset display
   * <dd>Display action for the corresponding frameset JSP page. Note that this
   * action is generated only if the frameset parameter is passed to the method.
   * <dt>Page display
   * <dd>Display action for the corresponding view JSP page. Generated only for
   * framesets and the DynamicUIMHost page.
   * <dt>Page processing
   * <dd>Processing action for the corresponding UIM page.
   * </dl>
   * 
   * @param pageID page identifier
   * @param frameset indicates that the page is a frameset
   */
  public void addPageActions(String pageID, boolean frameset) {

    // The first child element of the document is the action-mappings root that all actions hang
    // under.
    Element root = DOMUtils.getFirstChildElement(getMetadata());

    String forward = GenUtils.getURIForJSP(pageID);

    if (frameset) {
      // Generate a Struts action for the frameset display, the forward URI
      Element strutsActionFrame = getMetadata()
          .createElement(ACTION_ELEM);
      // The frame action keeps the original JSP URI as its forward; e.g. page "Home" gives path
      // "/HomeFrame".
      strutsActionFrame.setAttribute(PATH_ATTR, "/" + pageID
        + FRAMESET_SUFFIX);
      strutsActionFrame.setAttribute(FWD_ATTR, forward);
      updateAction(pageID, root, strutsActionFrame, framesetIndex);

      // Use the same URI for the JSP, but with an "s" as last character
      forward = forward.substring(0, forward.length() - 1) + "s";

      // Adds or replaces a forward named after the page under the frameset lookup action.
      updateFramesetLookupMapping(root, pageID);
    }

    // For framesets, forward now holds the URI ending in "s", and the page display, loopback and
    // failure forwards below all use it. DynamicUIMHost also gets a page display action even
    // though it is not a frameset.
    if (frameset || pageID.equals("DynamicUIMHost")) {
      // Generate a Struts action for the page display
      Element strutsActionJSP =
          getMetadata().createElement(ACTION_ELEM);
      strutsActionJSP.setAttribute(PATH_ATTR, "/" + pageID + PAGE_SUFFIX);

      strutsActionJSP.setAttribute(FWD_ATTR, forward);
      updateAction(pageID, root, strutsActionJSP, jspIndex);

    }

    // Generate a Struts action for the page processing.
    Element strutsActionAction =
        getMetadata().createElement(ACTION_ELEM);
    strutsActionAction.setAttribute(PATH_ATTR, "/" + pageID + ACTION_SUFFIX);

    // E.g. package "com.acme" and page "Home" give the type "com.acme.actions.HomeAction".
    strutsActionAction.setAttribute(TYPE_ATTR, this.projectPackage
      + ".actions." + pageID + ACTION_SUFFIX);
    // A replaced action loses every forward added earlier by addSubmitActionForward, so those must
    // be added after this call. The new element is in the document and the index from here on, so
    // the forwards appended below are kept.
    updateAction(pageID, root, strutsActionAction, actionIndex);

    // The doLoopback forward is created for every page to provide a forward
    // for the button action to loop back to the page. In turn the
    // doLoopback forward maps to the forward URI for the page.
    Element forwardLoopback =
        getMetadata().createElement(FWD_ELEM);
    forwardLoopback.setAttribute(NAME_ATTR, "doLoopback");
    forwardLoopback.setAttribute(PATH_ATTR, forward);
    strutsActionAction.appendChild(forwardLoopback);

    // Default doFailure forward, which loops back to the page.
    Element forwardFailure =
        getMetadata().createElement(FWD_ELEM);
    forwardFailure.setAttribute(NAME_ATTR, "doFailure");
    forwardFailure.setAttribute(PATH_ATTR, forward);
    strutsActionAction.appendChild(forwardFailure);
  }

  // Relies on the frameset lookup action being the first element under the root, which is where
  // addHardcodedActions places it in a new document.
  private void updateFramesetLookupMapping(final Element actionMappings,
      final String pageID) {

    final Element framesetLookupMapping =
        DOMUtils.getFirstChildElement(actionMappings);

    final Element actionMapping = getMetadata()
        .createElement(FWD_ELEM);
    actionMapping.setAttribute(NAME_ATTR, pageID);
    // E.g. page "Home" gives "/HomeFrame.do".
    actionMapping.setAttribute(PATH_ATTR, "/" + pageID + FRAMESET_SUFFIX + ".do");
    updateForward(framesetLookupMapping, actionMapping);
  }

  /**
   * Adds a forward to the processing action of a page.
   * 
   * @param pageID page where the forward is called
   * @param targetPageID target page id
   * @param actionID action id
   * @param forceForward forward without redirect
   */
  public void addSubmitActionForward(String pageID, String targetPageID,
      String actionID, boolean forceForward) {

    String path;
    String redirect;

    // Only pages already indexed, from the loaded file or from addPageActions, receive the
    // forward; otherwise the call does nothing.
    Element action = this.actionIndex.get(pageID);

    if (action != null) {

      // With no target, control returns to the page's own JSP without a redirect. Otherwise it
      // goes to the target's display action, e.g. "/ListPage.do", by redirect unless forceForward
      // is set.
      if (targetPageID == null) {
        path = GenUtils.getURIForJSP(pageID);
        redirect = "false";
      } else {
        path = "/" + targetPageID + PAGE_SUFFIX + ".do";
        redirect = forceForward ? "false" : "true";
      }

      Element forward = getMetadata().createElement(FWD_ELEM);
      forward.setAttribute(NAME_ATTR, actionID);
      forward.setAttribute(PATH_ATTR, path);
      forward.setAttribute(REDIRECT_ATTR, redirect);

      // A forward with the same name as an existing one replaces it instead of duplicating it.
      updateForward(action, forward);
    }
  }

  /**
   * Clears the structures used for indexing to reduce memory usage.
   */
  public void clear() {

    // After this the document is null, so load must be called again before any other method is
    // used.
    this.setMetadata(null);

    if (this.actionIndex != null) {
      this.actionIndex.clear();
    }
    if (this.framesetIndex != null) {
      this.framesetIndex.clear();
    }
    if (this.jspIndex != null) {
      this.jspIndex.clear();
    }
  }

  /**
   * Replaces the specified action in the Struts meta-data document. If the
   * action to be replaced is not specified, then the new action is added.
   * 
   * @param pageID page identifier associated with the action
   * @param parent document's root element
   * @param action action to be added or replaced
   * @param index index that was built on the existing meta-data.
   */
  private void updateAction(String pageID, Element parent, Element action,
      Map<String, Element> index) {
    // put returns the element previously indexed for the page. Replacing it keeps its position in
    // the document; a null index always appends.
    Element oldAction = null;
    if (index != null) {
      oldAction = index.put(pageID, action);
    }
    if (oldAction != null) {
      parent.replaceChild(action, oldAction);
    } else {
      parent.appendChild(action);
    }
  }

  private void updateForward(Element action, Element forward) {
    // Only forward children are compared, by name; the first match is replaced, otherwise the new
    // forward goes last.
    Element oldForward = DOMUtils.getFirstChildElement(action);

    while (oldForward != null) {
      if (oldForward.getNodeName().equals(FWD_ELEM)) {
        if (forward.getAttribute(NAME_ATTR).equals(
            oldForward.getAttribute(NAME_ATTR))) {
          action.replaceChild(forward, oldForward);
          return;
        }
      }
      oldForward = DOMUtils.getNextSiblingElement(oldForward);
    }

    action.appendChild(forward);
  }

  /**
   * Sets the Struts meta-data.
   * 
   * @param metadata Struts meta-data.
   */
  private void setMetadata(Document metadata) {
    this.metadata = metadata;
  }

  /**
   * Obtains the Struts meta-data.
   * 
   * @return Struts meta-data.
   */
  protected Document getMetadata() {
    return metadata;
  }

  // The frameset lookup action must be appended first, because updateFramesetLookupMapping takes
  // the first element under the root.
  private void addHardcodedActions() {

    Element root = DOMUtils.getFirstChildElement(this.getMetadata());

    root.appendChild(getFramesetLookupMapping());

    // Add mapping for the exception page selector action.
    root.appendChild(getErrorSelectorAction());

    // Write out user preference action
    root.appendChild(getUserPreferenceAction());

    // Write out user locale action
    root.appendChild(getLocaleSelectorAction());

    root.appendChild(getAppControllerMapping());

    root.appendChild(getTabContentMapping());

    root.appendChild(getPublicApplicationMapping());
  }

  // Holds one forward per frameset page, added by updateFramesetLookupMapping.
  private Node getFramesetLookupMapping() {

    Element actionMapping =
        getMetadata().createElement(ACTION_ELEM);

    actionMapping.setAttribute(PATH_ATTR, "/__o3FramesetPages");
    actionMapping.setAttribute(TYPE_ATTR,
        "norvora.util.client.control.NorvoraAction");
    return actionMapping;

  }

  private Node getTabContentMapping() {

    Element actionMapping =
        getMetadata().createElement(ACTION_ELEM);

    actionMapping.setAttribute(PATH_ATTR, "/TabContent");
    actionMapping.setAttribute(FWD_ATTR, "/tab/TabContent.jspx");
    return actionMapping;

  }

  private Node getAppControllerMapping() {

    Element actionMapping =
        getMetadata().createElement(ACTION_ELEM);

    actionMapping.setAttribute(PATH_ATTR, "/AppController");
    actionMapping.setAttribute(FWD_ATTR, "/tab/AppController.jspx");
    return actionMapping;

  }

  private Node getPublicApplicationMapping() {

    Element actionMapping =
        getMetadata().createElement(ACTION_ELEM);

    actionMapping.setAttribute(PATH_ATTR, "/application");
    actionMapping.setAttribute(FWD_ATTR, "/CDEJ/extapp/application.jspx");
    return actionMapping;

  }

  /**
   * This creates the action-mapping for the exception page selector class.
   */
  private Element getErrorSelectorAction() {

    // Create the action and add to it.
    Element strutsErrorAction =
        getMetadata().createElement(ACTION_ELEM);

    strutsErrorAction.setAttribute(PATH_ATTR, "/__o3ErrorPage");
    strutsErrorAction.setAttribute(TYPE_ATTR, ERROR_PAGE_SELECTOR);

    return strutsErrorAction;
  }

  private Element getUserPreferenceAction() {

    // Create the action and add to it.
    final Element userPreferenceAction =
        getMetadata().createElement(ACTION_ELEM);

    userPreferenceAction.setAttribute(PATH_ATTR,
        "/userPreferenceAction");
    userPreferenceAction.setAttribute(TYPE_ATTR, USER_PREFERENCE_ACTION);

    return userPreferenceAction;
  }

  private Element getLocaleSelectorAction() {

    // Create the action and add to it.
    final Element userLocaleAction =
        getMetadata().createElement(ACTION_ELEM);

    userLocaleAction.setAttribute(PATH_ATTR, "/userLocaleAction");
    userLocaleAction.setAttribute(TYPE_ATTR, USER_LOCALE_ACTION);

    return userLocaleAction;
  }
}
