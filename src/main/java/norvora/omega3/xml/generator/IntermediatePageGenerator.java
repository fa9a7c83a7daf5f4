package norvora.omega3.xml.generator;

import norvora.omega3.util.DataTestIDUtils;
import norvora.omega3.xml.uimetadata.ActionControl;
import norvora.omega3.xml.uimetadata.ActionSet;
import norvora.omega3.xml.uimetadata.Cluster;
import norvora.omega3.xml.uimetadata.Condition;
import norvora.omega3.xml.uimetadata.Connection;
import norvora.omega3.xml.uimetadata.ConnectionEndpoint;
import norvora.omega3.xml.uimetadata.Container;
import norvora.omega3.xml.uimetadata.Description;
import norvora.omega3.xml.uimetadata.Field;
import norvora.omega3.xml.uimetadata.FieldList;
import norvora.omega3.xml.uimetadata.FieldListDetailsRow;
import norvora.omega3.xml.uimetadata.FooterRow;
import norvora.omega3.xml.uimetadata.Image;
import norvora.omega3.xml.uimetadata.Informational;
import norvora.omega3.xml.uimetadata.InlinePage;
import norvora.omega3.xml.uimetadata.IsEqual;
import norvora.omega3.xml.uimetadata.JSPScriptlet;
import norvora.omega3.xml.uimetadata.Link;
import norvora.omega3.xml.uimetadata.ListConnection;
import norvora.omega3.xml.uimetadata.Menu;
import norvora.omega3.xml.uimetadata.Page;
import norvora.omega3.xml.uimetadata.PageParameter;
import norvora.omega3.xml.uimetadata.PageTitle;
import norvora.omega3.xml.uimetadata.Script;
import norvora.omega3.xml.uimetadata.Separator;
import norvora.omega3.xml.uimetadata.ServerInterface;
import norvora.omega3.xml.uimetadata.TabName;
import norvora.omega3.xml.uimetadata.Title;
import norvora.omega3.xml.uimetadata.Widget;
import norvora.omega3.xml.uimetadata.WidgetParameter;
import norvora.omega3.xml.uimetadata.common.AbstractField;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.HasSeparatedConnection;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.util.common.path.DataAccessException;
import norvora.util.common.util.Duo;
import norvora.util.common.util.StringUtils;
import norvora.util.common.util.xml.DOMUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class IntermediatePageGenerator implements IntermediateXmlTags {

  // prefix for generated action control identifiers
  private static final String               ACTION_ID_PREFIX = "CTL";

  // group id written to the page element
  private static final String               GROUP_NAME = "deprecated";

  // the configuration properties handler; created by the first generator
  private static PropertiesManager propertiesManager;

  /**
   * Application name.
   */
  private final String                      appName;

  /**
   * The page definition to be transformed
   */
  private final Page                        page;

  /**
   * Validated page
   */
  private final PageValidator               pv;

  private boolean                           hasActionPhase;

  /**
   * The current, incrementing tab index
   */
  private int                               tabBase = 1;

  /**
   * Keep track of how many times we have had to generate an XMLIntermediate
   * ActionControl
   */
  private int                               actionControlNumber;

  /**
   * Keep track of all the list loop sources on this page
   */
  private List<ConnectionEndpoint>          fieldListLoops;

  private final List<ActionControl>         submitActions;

  /**
   * Current FieldList loop index.
   */
  private int                               fieldListLoopIndex;

  /**
   * Tracks the item position of the precedent cluster column. Only set when the
   * current cluster column holds fields list
   */
  private int                               itemTracker = -1;

  /**
   * Tracks the current field list position for the set item tracker
   */
  private int                               cellNumber;

  /**
   * Stores a duo object composed of an itemTracker value along with a
   * cellNumber value. This is for nested clusters where one cluster is holding
   * a field list.
   */
  private final Stack<Duo>                  itemTrackers = new Stack<Duo>();

  /**
   * Counts the number field list per cluster. Could have more than one field
   * list per cluster column
   */
  private int                               listCounter;
  /**
   * Top level XML IntermediateModel element to build XML Tree
   */
  private Node                              ximChunk;

  /**
   * A reference to the Struts Metadata gatherer.
   */
  private StrutsMetadata                    strutsMetadata;

  /**
   * Stores the set of script files already referenced from this page, so that
   * each one is written only once.
   */
  private final Set<String>                 scriptFiles;

  private final IntermediatePageInfo        pageInfo;

  /**
   * The lookbehind and lookahead leave the quotes out of the match. The greedy middle runs from
   * the first quote to the last one on the same line: a"b"c gives b, while "x" + "y" gives x" +
   * "y.
   */
  private final Pattern propPattern = Pattern.compile("(?<=\")(.*)(?=\")");

  /**
   * boolean to determine if TestMode is enabled
   */
  private final Boolean isTestModeEnabled = DataTestIDUtils.isTestModeEnabled();

  /**
   * Creates a generator for the given page.
   *
   * @param page
   *          The presentation definition to transform.
   * @param appName
   *          The application which owns this page.
   * @param properties
   *          Used to define companion xmlim file.
   *
   * @throws DataAccessException
   *           Errors accessing metadata.
   */
  public IntermediatePageGenerator(final Page page, final String appName,
    final PropertyHelper properties) throws DataAccessException {
    this.page = page;
    this.appName = appName;
    scriptFiles = new HashSet<String>();
    submitActions = new ArrayList<ActionControl>();
    pageInfo = new IntermediatePageInfo(properties);

    // This is shared by all generator instances; only the first constructor call creates it.
    if (propertiesManager == null) {
      propertiesManager = new PropertiesManager();
    }

    // check whether any server interface runs in the action phase
    for (Iterator<ServerInterface> i = page.getServerInterfaces(); i.hasNext();) {
      // One action-phase interface is enough to enable the ACTION element, the page-parameter
      // hidden fields and INITIAL_FOCUS.
      if (i.next().isActionPhase()) {
        hasActionPhase = true;
        break;
      }
    }

    pv = new PageValidator(page);
  }

  /**
   * Generates internal XIM model chunk for page in question from meta-data
   * chunks
   *
   * @param ximChunk
   *          The location of the main XIM model where we create the page
   *          definition.
   *
   * @param strutsMetadata
   *          Gatherer for Struts metadata (optional)
   *
   * @throws PageGenerationException
   *           If there is a problem generating a page
   */
  public void generatePage(final Node ximChunk,
    final StrutsMetadata strutsMetadata) throws PageGenerationException {

    // No counter, script set or submit list is reset here. A second call on the same instance
    // continues from the first call's state.
    String pageID = page.getPageId();

    // Validation runs before fieldListLoops is read from pv.
    pv.validate();

    // Initialise the loop array.
    fieldListLoops = pv.getFieldListLoops();

    // This must be set before the first createXIMElement call, which depends on it.
    setXIMChunk(ximChunk);
    setStrutsMetadata(strutsMetadata);

    Element ximRoot = createXIMElement(getXIMChunk(), "PAGE");

    DOMUtils.addAttribute(ximRoot, "APPNAME", appName.toLowerCase());
    DOMUtils.addAttribute(ximRoot, "GROUP_ID", GROUP_NAME);
    DOMUtils.addAttribute(ximRoot, "PAGE_ID", pageID);
    DOMUtils.addAttribute(ximRoot, "LOCALE", "no_longer_used");
    DOMUtils.addAttribute(ximRoot, "TYPE", page.getType());
    DOMUtils.addAttribute(ximRoot, "POPUP_PAGE", Boolean.valueOf(page.getPopupPage()));
    DOMUtils.addAttribute(ximRoot, "COMPONENT_STYLE", page.getComponentStyle());
    DOMUtils.addAttribute(ximRoot, "APPEND_COLON", page.getAppendColon());
    DOMUtils.addAttribute(ximRoot, "HIDE_CONDITIONAL_LINKS", page.getHideConditionalLinks());
    DOMUtils.addAttribute(ximRoot, "WINDOW_OPTIONS", page.getWindowOptions());
    // The page's own script file is registered before any SCRIPT element, so it takes the entry,
    // and scripts naming the same file leave it out.
    generateScriptFileEntry(ximRoot, page.getScriptFile());

    // page actions are only registered when a Struts metadata gatherer
    // is supplied
    if (getStrutsMetadata() != null) {
      getStrutsMetadata().addPageActions(pageID, page.getType().equals(
        "SPLIT_WINDOW"));
    }

    // Display must be generated before the action. Building the display fills submitActions, and
    // generatePageAction replays that list.
    generatePageDisplay(ximRoot);
    if (hasActionPhase) {
      generatePageAction(ximRoot);
    }
    // pageInfo collects field controls, domains, widget types and list flags during generation, so
    // its info is written last.
    pageInfo.generateInfo(ximRoot);
  }

  /**
   * Generates the display tag.
   *
   * @param parent
   *          The DISPLAY tags parent.
   *
   * @throws PageGenerationException
   *           If there is a problem generating a page
   */
  private void generatePageDisplay(final Element parent)
    throws PageGenerationException {

    Element display = createXIMElement(parent, "DISPLAY");

    generatePageMenus(display);
    generateServerInterfaces(display);
    generateElements(display, page.getScripts());
    generatePageConnections(display);
    generateServerCalls(display);
    generateHiddenFields(display);
    generateElement(display, page.getPageTitle());
    generateElement(display, page.getTabName());
    generateDisplayInformationals(display);
    generateElement(display, page.getActionSet());
    generateElements(display, page.getPageItems());
  }

  /**
   * Generates the XIM model for page menu's representing each page<code>Menu
   * </code> .
   *
   * @param parent
   *          The XML parent element under which menu's are generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating a page
   */
  private void generatePageMenus(final Element parent)
    throws PageGenerationException {

    for (Iterator<Menu> menus = page.getMenus(); menus.hasNext();) {
      Menu menu = menus.next();
      Element menuElement = createXIMElement(parent, "MENU");

      DOMUtils.addAttribute(menuElement, "MODE", menu.getMode());
      // Any mode other than these three is treated as dynamic and takes its items from the merged
      // connection source.
      if (menu.getMode().equals("STATIC") ||
        menu.getMode().equals("NAVIGATION") ||
        menu.getMode().equals("IN_PAGE_NAVIGATION")) {
        generateElements(menuElement, menu.getActionItems());
      } else {
        // A dynamic menu. Based on a property in the Menu class.
        generateSourceEPAttributes(menuElement,
          menu.mergeConnections().getSource(), true);
      }
    }
  }

  /**
   * @param parent
   *          The parent element under which server interfaces are generated
   */
  private void generateServerInterfaces(final Element parent) {

    for (Iterator<ServerInterface> i = page.getServerInterfaces(); i.hasNext();) {
      ServerInterface s = i.next();

      if (s.isDisplayPhase()) {
        Element si = createXIMElement(parent, "SERVER_INTERFACE");

        DOMUtils.addAttribute(si, "NAME", s.getName());
        DOMUtils.addAttribute(si, "CLASS", s.getInterfaceClass());
        DOMUtils.addAttribute(si, "OPERATION", s.getOperation());
        DOMUtils.addAttribute(si, "PHASE", s.getPhase());
      }
    }
  }

  /**
   * @param parent
   *          The parent element under which server call elements are generated
   */
  private void generateServerCalls(Element parent) {

    for (Iterator<ServerInterface> i = page.getServerInterfaces(); i.hasNext();) {
      ServerInterface s = i.next();

      if (s.isDisplayPhase()) {
        Element cs = createXIMElement(parent, "CALL_SERVER");

        DOMUtils.addAttribute(cs, "NAME", s.getName());
      }
    }
  }

  /**
   * @param parent
   *          The parent element under which BEAN_SET_FIELD elements are
   *          generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating a page
   */
  private void generatePageConnections(Element parent)
    throws PageGenerationException {

    for (Iterator<Connection> i = page.getConnections(); i.hasNext();) {

      Connection c = i.next();

      // This determines whether a connection implies a bean set field that
      // is run during the display phase.

      String targetBean = null;

      // Context-parameter and control-variable targets always get a BEAN_SET_FIELD, and pv is not
      // asked for a bean.
      if (c.getTarget().isContextParam() || c.getTarget().isControlVariable()) {
        targetBean = c.getTarget().getName();
      } else {
        // Only targets of display phase beans are set here.
        if (pv.getBean(c.getTarget()).isDisplayPhase()) {
          targetBean = c.getTarget().getName();
        }
      }

      // Now generate the bean set field implied by the connection
      if (targetBean != null) {
        Element bsf = createXIMElement(parent, "BEAN_SET_FIELD");

        DOMUtils.addAttribute(bsf, "TARGET_BEAN", targetBean);
        DOMUtils.addAttribute(bsf, "TARGET_FIELD", c.getTarget().getProperty());
        // Passing true keeps domain attributes off the bean set field.
        generateSourceEPAttributes(bsf, c.getSource(), true);
      }
    }
  }

  /**
   * @param parent
   *          The parent element under which hidden field elements are generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating a page
   */
  private void generateHiddenFields(Element parent)
    throws PageGenerationException {

    // Page parameters become hidden fields only when the page has an action phase.
    if (hasActionPhase) {
      for (Iterator<PageParameter> params = page.getPageParameters(); params.hasNext();) {
        PageParameter p = params.next();

        Element hf = createXIMElement(parent, "HIDDEN_FIELD");

        DOMUtils.addAttribute(hf, "PARAMETER_NAME", p.getName());
      }
    }

    // Connections to context parameters or control variables, and those
    // with a text or constant source, get no hidden field.
    LINES: for (Iterator<Connection> i = page.getConnections(); i.hasNext();) {

      Connection c = i.next();
      if (c.getTarget().isContextParam() || c.getTarget().isControlVariable() ||
        c.getSource().isText() || c.getSource().isConstant()) {
        continue LINES;
      }
      // Target bean must be action phased.

      if (pv.getBean(c.getTarget()).isActionPhase()) {
        Element hf = createXIMElement(parent, "HIDDEN_FIELD");
        generateTargetEPAttributes(hf, c.getTarget(), true);
        generateSourceEPAttributes(hf, c.getSource(), true);
      }
    }
  }

  /**
   * @param parent
   *          The PAGE_TITLE elements parent
   * @param pageTitle
   *          The Presentation model definition element PageTitle
   * @throws PageGenerationException
   *           If there is a problem generating a page title
   */
  private void generateElement(final Element parent, PageTitle pageTitle)
    throws PageGenerationException {

    if (pageTitle != null) {
      String imgVal;
      Element ptElement = createXIMElement(parent, "PAGE_TITLE");

      DOMUtils.addAttribute(ptElement, "DESCRIPTION", pageTitle.getDescription());
      imgVal = getImageValue(pageTitle.getIcon(), pageTitle);
      if (imgVal != null) {
        DOMUtils.addAttribute(ptElement, "ICON", imgVal);
      }
      DOMUtils.addAttribute(ptElement, "STYLE", pageTitle.getStyle());
      generateElement(ptElement, pageTitle.getDescriptionElement());
      generateTitleElements(ptElement, pageTitle.getConnections());
    }
  }

  /**
   * @param parent
   *          The TAB_NAME element's parent
   * @param tabName
   *          TheTAB_NAME Presentation model definition element
   * @throws PageGenerationException
   *           If there is a problem generating a tab name
   */
  private void generateElement(final Element parent, TabName tabName)
    throws PageGenerationException {
    String imgVal;

    if (tabName != null) {
      Element tnElement = createXIMElement(parent, "TAB_NAME");

      imgVal = getImageValue(tabName.getIcon(), tabName);
      if (imgVal != null) {
        DOMUtils.addAttribute(tnElement, "ICON", imgVal);
      }
      generateTitleElements(tnElement, tabName.getConnections());
    }
  }

  /**
   * @param parent
   *          The TITLE element's parent
   * @param title
   *          The TITLE Presentation model definition element
   * @throws PageGenerationException
   *           If there is a problem generating a title
   */
  private void generateElement(final Element parent, Title title)
    throws PageGenerationException {

    if (title != null) {
      Element tElement = createXIMElement(parent, "TITLE");
      for (Iterator<Connection> i = title.getConnections(); i.hasNext();) {
        ConnectionEndpoint nextElementSource = i.next().getSource();
        Element currentTitleElement = createXIMElement(tElement,
          "TITLE_ELEMENT");

        generateSourceEPAttributes(currentTitleElement, nextElementSource,
          false);

        // TITLE_PROP is written only in test mode, and only when the property contains quoted
        // text.
        if (isTestModeEnabled){
          String sourceProperty = nextElementSource.getProperty();
          if(!StringUtils.isNullOrEmpty(sourceProperty)) {
            String propName = getPropNameFromRegex(sourceProperty);
            if(!StringUtils.isNullOrEmpty(propName)){
              DOMUtils.addAttribute(currentTitleElement, "TITLE_PROP", propName);
            }
          }
        }

        // Only add the separator if we are not at the last element and
        // the separator is not null
        if (i.hasNext()) {
          // Separators go only between elements. Three connections with a separator give five
          // TITLE_ELEMENT entries.
          if (title.getSeparator() != null) {
            // Add the separator as an element of VALUE in the connection.
            DOMUtils.addAttribute(createXIMElement(tElement, "TITLE_ELEMENT"),
              "VALUE", title.getSeparator());

          }
        }
      }
    }
  }

  /**
   * @param parent
   *          The DETAILS_ROW element's parent
   * @param detailsRow
   *          details row Presentation model definition element
   * @throws PageGenerationException
   *           If there is a problem generating a DETAILS_ROW
   */
  private void generateElement(final Element parent,
    FieldListDetailsRow detailsRow) throws PageGenerationException {
    if (detailsRow != null) {
      // Nothing is written without an inline page, even when the row has a condition.
      if(detailsRow.getInlinePage() !=null){
        Element detailsRowElement = createXIMElement(parent,
            "DETAILS_ROW");

        DOMUtils.addAttribute(detailsRowElement, "MINIMUM_EXPANDED_HEIGHT",
          String.valueOf(detailsRow.getMinimumExpandedHeight()));
        // generate the inline page metadata
        generateElement(detailsRowElement, detailsRow.getInlinePage());

        // generate the option condition metadata
        generateElement(detailsRowElement, detailsRow.getCondition());
      }
    }
  }

  /**
   * @param parent
   *          The parent element under which Informational elements are
   *          generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating the Informationals
   */
  private void generateDisplayInformationals(Element parent)
    throws PageGenerationException {

    generateInformationals(parent, "DISPLAY");
  }

  /**
   * @param parent
   *          The parent element under which Informational elements are
   *          generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating the Informationals
   */
  private void generateActionInformationals(Element parent)
    throws PageGenerationException {

    generateInformationals(parent, "ACTION");
  }

  /**
   * @param parent
   *          The parent element under which Informational elements are
   *          generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating the Informationals
   */
  private void generateInformationals(Element parent, String phase)
    throws PageGenerationException {

    Informational info = page.getInformational();

    // Only informationals whose server interface runs in the given phase
    if (info != null) {
      for (Iterator<Connection> i = info.getConnections(); i.hasNext();) {
        ConnectionEndpoint src = i.next().getSource();

        // The phase must match the string exactly. The two wrappers pass DISPLAY and ACTION.
        if (src.getServerInterface().getPhase().equals(phase)) {
          Element si = createXIMElement(parent, "INFORMATIONAL");

          generateSourceEPAttributes(si, src, true);
        }
      }
    }
  }

  /**
   * @param parent
   *          The SCRIPT elements parent.
   * @param script
   *          The SCRIPT Intermediate model definition element
   */
  private void generateElement(final Element parent, Script script) {
    Element scriptElement = createXIMElement(parent, "SCRIPT");

    if (script.getExpression() != null) {
      // scriptlet code
      DOMUtils.addAttribute(scriptElement, "EXPRESSION", script.getExpression());
    } else {
      // invoke action
      DOMUtils.addAttribute(scriptElement, "EVENT", script.getEvent());
      DOMUtils.addAttribute(scriptElement, "ACTION", script.getAction());
      generateScriptFileEntry(scriptElement, script.getScriptFile());
    }
  }

  /**
   * @param parent
   *          The SCRIPT_FILE elements parent.
   * @param scriptFile
   *          SCRIPT_FILE element value
   */
  private void generateScriptFileEntry(final Element parent,
    final String scriptFile) {
    // Within one generator instance, a file is written only on the first element that names it.
    // Later elements naming the same file get no SCRIPT_FILE attribute.
    if (scriptFile != null && !scriptFiles.contains(scriptFile)) {
      DOMUtils.addAttribute(parent, "SCRIPT_FILE", scriptFile);
      scriptFiles.add(scriptFile);
    }
  }

  /**
   * @param parent
   *          The ACTION elements (page /option) parent under which ACTION
   *          elements should be generated
   *
   * @throws PageGenerationException
   *           If there is a problem generating the action
   */
  private void generatePageAction(Element parent)
    throws PageGenerationException {

    Element processForm = createXIMElement(parent, "ACTION");

    // Action-phase informationals come first under ACTION.
    generateActionInformationals(processForm);

    for (Iterator<ServerInterface> serverInterfaces = page.getServerInterfaces(); serverInterfaces.hasNext();) {

      ServerInterface s = serverInterfaces.next();
      if (s.isActionPhase()) {
        Element si = createXIMElement(processForm, "SERVER_INTERFACE");

        DOMUtils.addAttribute(si, "NAME", s.getName());
        DOMUtils.addAttribute(si, "CLASS", s.getInterfaceClass());
        DOMUtils.addAttribute(si, "OPERATION", s.getOperation());
        DOMUtils.addAttribute(si, "PHASE", s.getPhase());
        String actIdProp = s.getActionIdProperty();

        // The action-id property must match exactly one bean property. No match fails with
        // -120074, and several matches fail with -120075, which names the first two.
        if (actIdProp != null) {
          List<BeanPropertyMetadata> names = s.getBeanClassMetadata()
            .matchBeanProperties(actIdProp);

          if (names.size() > 1) {
            throw new PageGenerationException(-120075, new String[] { actIdProp,
              names.get(0).getPropertyName(), names.get(1).getPropertyName() }, s);
          } else if (names.isEmpty()) {
            throw new PageGenerationException(-120074, s);
          } else {
            DOMUtils.addAttribute(si, "ACTION_ID_PROPERTY", names.get(0).getPropertyName());
          }

        }
      }
    }

    // Bean set field entries are generated for those connections in an
    // action which target a property set by the action interface and
    // have a constant source.
    LINES: for (Iterator<Connection> i = page.getConnections(); i.hasNext();) {

      Connection c = i.next();
      if (c.getTarget().isContextParam() || c.getTarget().isControlVariable()) {
        continue LINES;
      }
      // Bean must be action phased and the source a constant.
      if (pv.getBean(c.getTarget()).isActionPhase()) {
        if (c.getSource().isConstant()) {
          Element bsf = createXIMElement(processForm, "BEAN_SET_FIELD");
          generateTargetEPAttributes(bsf, c.getTarget(), true);
          // Inside the constant branch, a source that is also text is written verbatim rather than
          // resolved.
          if (c.getSource().isText()) {
            DOMUtils.addAttribute(bsf, "VALUE", c.getSource().getProperty());
          } else {
            DOMUtils.addAttribute(bsf, "VALUE", getConstantValue(
              c.getSource().getProperty(), c.getSource()));
          }
        }
      }
    }

    // The CALL_SERVER entries are emitted after the BEAN_SET_FIELD entries, so the fields set
    // appear before the calls in the output.
    for (Iterator<ServerInterface> serverInterfaces = page.getServerInterfaces(); serverInterfaces.hasNext();) {
      ServerInterface s = serverInterfaces.next();
      if (s.isActionPhase()) {
        Element cs = createXIMElement(processForm, "CALL_SERVER");
        DOMUtils.addAttribute(cs, "NAME", s.getName());
      }
    }
    for (ActionControl actionControl : submitActions) {
      // Submit actions collected during the display phase are also
      // generated under the action element.
      generateActionControlAction(processForm, actionControl);
    }
  }

  /**
   * For title elements. Take a list of connections and produce them out into
   * XIM
   *
   * @param parent
   *          The XML parent under which title elements are generated
   *
   * @param i
   *          Iterator for the list of connections defining the title element
   *
   * @throws PageGenerationException
   *           If there is a problem generating the Title Elements
   */
  private void generateTitleElements(final Element parent,
    Iterator<Connection> i) throws PageGenerationException {

    while (i.hasNext()) {
      generateSourceEPAttributes(createXIMElement(parent, "TITLE_ELEMENT"),
        i.next().getSource(), false);
    }
  }

  /**
   * Separator generator.
   *
   * @param parent
   *          The XML parent element under which separators are defined
   *
   * @param separator
   *          The separator definition
   *
   * @throws PageGenerationException
   *           If there is a problem generating a separator
   */
  private void generateElement(final Element parent, Separator separator)
    throws PageGenerationException {

    if (separator != null) {
      createXIMElement(parent, "SEPARATOR");
    }
  }

  /**
   * @param parent
   *          The ACTION_SET elements parent
   * @param actionSet
   *          The ACTION_SET Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating an Action set
   */
  private void generateElement(final Element parent, ActionSet actionSet)
    throws PageGenerationException {

    if (actionSet != null) {
      Element actionSetElement = createXIMElement(parent, "ACTION_SET");

      DOMUtils.addAttribute(actionSetElement, "TOP", actionSet.getTop());
      DOMUtils.addAttribute(actionSetElement, "BOTTOM", actionSet.getBottom());
      DOMUtils.addAttribute(actionSetElement, "ALIGNMENT", actionSet.getAlignment());
      DOMUtils.addAttribute(actionSetElement, "TYPE", actionSet.getType());
      DOMUtils.addAttribute(actionSetElement, "MAX_INLINE_ITEMS", actionSet.getMaxInlineItems());
      generateElement(actionSetElement, actionSet.getCondition());
      generateElements(actionSetElement, actionSet.getActionItems());
    }
  }

  /**
   * @param parent
   *          The CONDITION elements parent
   * @param condition
   *          The CONDITION Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the action
   */
  private void generateElement(final Element parent, Condition condition)
    throws PageGenerationException {

    if (condition != null) {
      // A STATIC condition is written with no TYPE attribute. Any other type is written with TYPE
      // and its script.
      if (condition.getType().equals("STATIC")) {
        generateElements(createXIMElement(parent, "CONDITION"),
          condition.getIsEquals());
      } else {
        // DYNAMIC
        Element dynCondition = createXIMElement(parent, "CONDITION");

        DOMUtils.addAttribute(dynCondition, "TYPE", condition.getType());
        generateElement(dynCondition, condition.getScript());
      }
    }
  }

  /**
   * @param parent
   *          The IS_TRUE or IS_FALSE element's parent
   * @param isEqual
   *          The IsEqual Intermediate model definition element
   */
  private void generateElement(final Element parent, IsEqual isEqual) {
    String actualName = "IS_TRUE";
    if (isEqual != null) {
      // Any tag other than IS_TRUE, including an unexpected one, is written as IS_FALSE.
      if (!isEqual.getTag().equals("IS_TRUE")) {
        actualName = "IS_FALSE";
      }
      Element isEqualElement = createXIMElement(parent, actualName);

      DOMUtils.addAttribute(isEqualElement, "NAME", isEqual.getName());
      DOMUtils.addAttribute(isEqualElement, "PROPERTY", isEqual.getProperty());
    }
  }

  /**
   * @param parent
   *          The ActionControl elements parent
   * @param control
   *          The ActionControl Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the action
   */
  private void generateElement(final Element parent, ActionControl control)
    throws PageGenerationException {
    // Submit actions get an identifier and an action forward

    if (control.getType().equals("SUBMIT") ||
      control.getType().equals("SUBMIT_AND_DISMISS")) {
      // This must run before generateActionControlAction. It assigns the CTL identifier that
      // ACTION_IDENTIFIER is written from, and it queues the control for the ACTION element.
      generateSubmitAction(control);
    }

    generateActionControlAction(parent, control);
  }

  /**
   * Helper for non-nested ACTION_CONTROL element generation
   *
   * @param parent
   *          The ActionControl elements parent
   *
   * @param control
   *          The ActionControl Intermediate model definition element
   *
   * @throws PageGenerationException
   *           If there is a problem generating the action
   */
  private void generateActionControlAction(Element parent,
    ActionControl control) throws PageGenerationException {

    Element actionControl = createXIMElement(parent, "ACTION_CONTROL");
    String image = getImageValue(control.getImage(), control);
    String label = control.getLabel();

    if (image != null) {
      DOMUtils.addAttribute(actionControl, "IMAGE", image);
    }

    // There has to be a label or an image; otherwise use "no name"

    if (label == null && image == null) {
      // A control that has an image but no label keeps a null label.
      label = "no name";
    }

    DOMUtils.addAttribute(actionControl, "LABEL", label);
    if (isTestModeEnabled) {
      String propName = getPropNameFromRegex(label);
      if (!StringUtils.isNullOrEmpty(propName)) {
        DOMUtils.addAttribute(actionControl, "LABEL_PROP", propName);
      }
    }
    DOMUtils.addAttribute(actionControl, "CONFIRM", control.getConfirm());
    DOMUtils.addAttribute(actionControl, "ACTION_IDENTIFIER",
      control.getActionIdentifier());
    DOMUtils.addAttribute(actionControl, "ACTION_TYPE", control.getType());
    DOMUtils.addAttribute(actionControl, "LABEL_ABBREVIATION", control.getLabelAbbreviation());
    // DEFAULT is written only for SUBMIT, not for SUBMIT_AND_DISMISS.
    if (control.getType().equals("SUBMIT")) {
      DOMUtils.addAttribute(actionControl, "DEFAULT", control.getDefaultness());
    }
    DOMUtils.addAttribute(actionControl, "STYLE", control.getActionStyle());
    generateElement(actionControl, control.getLink());
    generateElement(actionControl, control.getCondition());
    generateElements(actionControl, control.getScripts());

    // Connection attributes are written only when the control has at least one connection.
    if (control.getConnections().hasNext()) {
      generateConnectionAttributes(actionControl, control);
    }

    String actionControlalignment = control.getAlignment();

    // For a null alignment inside ACTION_SET, the control takes the set's alignment, and a missing
    // or DEFAULT set alignment becomes RIGHT. An explicit DEFAULT on the control also becomes
    // RIGHT.
    boolean isNull = false;
    // control inherits from action set
    if (actionControlalignment == null) {
      isNull = true;
      if (parent.getNodeName().equals("ACTION_SET")) {
        // DOM getAttribute returns an empty string, not null, for a missing attribute, which is
        // why the length is tested.
        if (parent.getAttribute("ALIGNMENT").length() == 0) {
          // If both the Action Set and Action Control alignment's were null [RIGHT] alignment
          // is defaulted
          control.setAlignment("RIGHT");
          DOMUtils.addAttribute(actionControl, "ALIGNMENT", control.getAlignment());
        } else {

          String actionSetAlignment = parent.getAttribute("ALIGNMENT");
          if(actionSetAlignment.equals("DEFAULT")){
            control.setAlignment("RIGHT");
          } else {
            control.setAlignment(actionSetAlignment);
          }
          // setAlignment changes the model object. When a submit control is generated again under
          // ACTION, its alignment is then no longer null.
          DOMUtils.addAttribute(actionControl, "ALIGNMENT", control.getAlignment());
        }
      }
    }
    // isNull guards the equals call. actionControlalignment still holds the value read before any
    // inheritance above.
    if(!isNull && actionControlalignment.equals("DEFAULT")) {
      control.setAlignment("RIGHT");
      DOMUtils.addAttribute(actionControl, "ALIGNMENT", control.getAlignment());
    } else {
      // The user defined alignment should go through
      DOMUtils.addAttribute(actionControl, "ALIGNMENT", actionControlalignment);
    }


    DOMUtils.addAttribute(actionControl, "APPEND_ELLIPSIS", Boolean.valueOf(control.getAppendEllipsis()));
  }

  /**
   * Helper for non-nested ACTION_SUBMIT_CONTROL element generation
   *
   * @param control
   *          The Action Control Definition element for a submit or save.
   *
   * @throws PageGenerationException
   *           If there is a problem generating the submit action
   */
  private void generateSubmitAction(final ActionControl control)
    throws PageGenerationException {

    String targetPageID = null;

    Link link = control.getLink();

    // Every submit control is queued here and later generated a second time under ACTION by
    // generatePageAction.
    submitActions.add(control);
    // The counter counts every submit control, including those that already have an identifier, so
    // generated numbers can skip. If the first control has its own identifier and the second has
    // none, the second becomes CTL2.
    actionControlNumber++;

    if (control.getActionIdentifier() == null) {
      control.setActionIdentifier(ACTION_ID_PREFIX
        + String.valueOf(actionControlNumber));
    }

    // Without a link no action forward is registered, but the control still gets an identifier and
    // is queued.
    if (link != null) {

      if (control.getType().equals("SUBMIT_AND_DISMISS")) {
        // submit and dismiss forwards to the page itself
        targetPageID = page.getPageId();
      } else {
        // A SUBMIT whose link has no page id is rejected. THIS, matched in any case, leaves the
        // target page null.
        if (link.getPageId() == null) {
          throw new PageGenerationException(-120164, control);
        } else if (!link.getPageId().equalsIgnoreCase("THIS")) {
          targetPageID = link.getPageId();
        }
      }

      // Without a Struts gatherer the target page is worked out but never recorded.
      if (getStrutsMetadata() != null) {
        getStrutsMetadata().addSubmitActionForward(page.getPageId(), targetPageID,
          control.getActionIdentifier(), page.isConfirmedWidgetIn());
      }
    }
  }

  /**
   * @param parent
   *          The LINK elements parent
   * @param link
   *          The LINK Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the link
   */
  private void generateElement(final Element parent, Link link)
    throws PageGenerationException {

    if (link != null) {
      Element linkElement = createXIMElement(parent, "LINK");

      DOMUtils.addAttribute(linkElement, "PAGE_ID", link.getPageId());
      DOMUtils.addAttribute(linkElement, "URI", link.getUri());
      if (link.getUriBean() != null) {
        DOMUtils.addAttribute(linkElement, "URI_BEAN", link.getUriBean());
        DOMUtils.addAttribute(linkElement, "URI_FIELD", link.getUriField());
        DOMUtils.addAttribute(linkElement, "SOURCE_IS_LIST", Boolean.valueOf(link.isLoop()));
      }
      DOMUtils.addAttribute(linkElement, "HOME_PAGE", Boolean.valueOf(link.isHomePage()));
      DOMUtils.addAttribute(linkElement, "OPEN_NEW", Boolean.valueOf(link.getOpenNew()));
      DOMUtils.addAttribute(linkElement, "OPEN_MODAL", Boolean.valueOf(link.getOpenModal()));
      DOMUtils.addAttribute(linkElement, "WINDOW_OPTIONS", link.getWindowOptions());
      DOMUtils.addAttribute(linkElement, "DISMISS_MODAL", Boolean.valueOf(link.getDismissModal()));
      DOMUtils.addAttribute(linkElement, "SAVE_LINK", Boolean.valueOf(link.getSaveLink()));
      generateLinkParameters(linkElement, link);
      generateElement(linkElement, link.getCondition());
    }
  }

  /**
   * Returns the text enclosed in double quotes within the given value, if
   * any.
   *
   * @param prop
   *          The value to search
   * @return the quoted text, or null if there is none
   */
  private String getPropNameFromRegex(final String prop) {
    if (!StringUtils.isNullOrEmpty(prop)) {
      Matcher m = propPattern.matcher(prop);
      // Only the first match is used. Text with fewer than two quotes has no match, and null is
      // returned.
      if (m.find()) {
        return m.group(0);
      }
    }
    return null;
  }

  /**
   * @param parent
   *          The CLUSTER elements parent
   * @param cluster
   *          The CLUSTER Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the cluster
   */
  private void generateElement(final Element parent, Cluster cluster)
    throws PageGenerationException {

    Element cElement = createXIMElement(parent, "CLUSTER");
    // Loop-index tracking below is enabled only when TAB_ORDER is COLUMN.
    boolean colOrder = cluster.getTabOrder().equals("COLUMN");

    if (isTestModeEnabled) {
      String propName = getPropNameFromRegex(cluster.getTitle());
      if (!StringUtils.isNullOrEmpty(propName)) {
        DOMUtils.addAttribute(cElement, "TITLE_PROP", propName);
      }
    }

    DOMUtils.addAttribute(cElement, "TITLE", cluster.getTitle());
    DOMUtils.addAttribute(cElement, "DESCRIPTION", cluster.getDescription());
    DOMUtils.addAttribute(cElement, "SHOW_LABELS", cluster.getShowLabels());
    DOMUtils.addAttribute(cElement, "TAB_ORDER", cluster.getTabOrder());
    DOMUtils.addAttribute(cElement, "LAYOUT_ORDER", cluster.getFirst());
    DOMUtils.addAttribute(cElement, "STYLE", cluster.getStyle());
    DOMUtils.addAttribute(cElement, "NUM_COLUMNS",
      String.valueOf(cluster.getNumColumns()));
    DOMUtils.addAttribute(cElement, "WIDTH", cluster.getWidth());
    DOMUtils.addAttribute(cElement, "LABEL_WIDTH",
      String.valueOf(cluster.getLabelWidth()));
    DOMUtils.addAttribute(cElement, "BEHAVIOR", cluster.getBehavior());
    DOMUtils.addAttribute(cElement, "SCROLL_HEIGHT",
      String.valueOf(cluster.getScrollHeight()));
    DOMUtils.addAttribute(cElement, "SUMMARY", cluster.getSummary());
    generateElement(cElement, cluster.getCondition());
    generateElement(cElement, cluster.getTitleElement());
    generateElement(cElement, cluster.getDescriptionElement());
    generateElement(cElement, cluster.getActionSet());

    ClusterCellArray cellArray;

    cellArray = new ClusterCellArray();
    // The returned value becomes the base for the next cluster, so tab indexes keep rising across
    // all clusters of the page.
    tabBase = cellArray.makeClusterCells(cluster, tabBase);

    int numItems = cluster.getClusterItemsArray().length;
    int numCols = cluster.getNumColumns();

    // A nested cluster inside a tracked column: save the current tracking
    // state
    final boolean inTrackedColumn = itemTracker > -1;
    // Before its counters are cleared, the enclosing column's lists counted so far are added to
    // fieldListLoopIndex. The nested cluster's lists therefore take the loop sources that follow
    // them.
    if (inTrackedColumn) {
      // Push up the current tracking data. Current cluster is a nested cluster of
      // a field list
      itemTrackers.push(new Duo(itemTracker, cellNumber++));

      // Add the total number of field lists found in this column
      fieldListLoopIndex += listCounter;

      // Reset so that we do not hinder future nested clusters
      itemTracker = -1;
      cellNumber = 0;
      listCounter = 0;
    }

    ClusterCell current;

    // Rows are still generated row by row when the tab order is column-wise. Only the loop index
    // follows the column order.
    for (int i = 0; i < cellArray.getNumRows(); i++) {
      Element clusterRow = createXIMElement(cElement, "CLUSTER_ROW");

      for (int j = 0; j < cellArray.getNumCols(i); j++) {
        // In a column-ordered cluster with more items than columns, itemTracker becomes the cell's
        // column-major position, j * rows + i. For example, with 3 rows the cell in row 1, column
        // 1 gets 1 * 3 + 1 = 4, and the cell in row 2, column 0 gets 2.
        if ((current = cellArray.getCell(i, j)) != null) {
          // Going to have some extra processing if this is column wise tab order
          // with column count greater than 1 and elements more than the number
          // of columns.
          if (colOrder && numCols > 1 && numItems > numCols) {
            // whether or not the item being generated has a loop source is
            // determined by getListLoopIndex
            itemTracker = j * cellArray.getNumRows() + i;

            // Keep track of the current field list position. More than one
            // per column possible
            cellNumber++;

          }
          generateElement(clusterRow, current.getItem());
        }
      }
    }
    if (colOrder) {
      // Need to increment the index count by the number of fieldLists
      // still to be generated
      fieldListLoopIndex += listCounter;
    }
    // Each push above is matched by this pop, so the stack depth follows the nesting of clusters
    // inside tracked columns. An exception thrown in between leaves the stack and the counters
    // unrestored.
    if (inTrackedColumn) {
      // Restore the tracking state of the enclosing cluster
      Duo stackedData = itemTrackers.pop();

      // The Duo holds the two values as boxed Integers, so they are cast and unboxed here.
      itemTracker = ((Integer) stackedData.getA()).intValue();
      cellNumber = ((Integer) stackedData.getB()).intValue();
    } else {
      // A cluster that is not nested in a tracked column leaves tracking switched off for whatever
      // is generated next.
      itemTracker = -1;
      cellNumber = 0;
    }
    // The lists counted for this cluster never carry over into the next sibling cluster.
    listCounter = 0;
  }

  /**
   * @param parent
   *          The DESCRIPTION elements parent
   * @param description
   *          The DESCRIPTION Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the description
   */
  private void generateElement(final Element parent, Description description)
    throws PageGenerationException {

    if (description != null) {
      Element dElement = createXIMElement(parent, "DESCRIPTION");

      for (Iterator<Connection> i = description.getConnections(); i.hasNext();) {
        Element deElement = createXIMElement(dElement, "DESCRIPTION_ELEMENT");
        generateSourceEPAttributes(deElement, i.next().getSource(), false);

        if (i.hasNext()) {
          // As with titles, the separator is placed only between description elements, never after
          // the last one.
          if (description.getSeparator() != null) {
            deElement = createXIMElement(dElement, "DESCRIPTION_ELEMENT");
            DOMUtils.addAttribute(deElement, "VALUE", description.getSeparator());
          }
        }
      }
    }
  }

  /**
   * @param parent
   *          The Field Element elements parent
   * @param element
   *          The Field Element Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the element
   */
  private void generateElement(final Element parent, UIMetadata element)
    throws PageGenerationException {

    // The instanceof tests run in this order, so an object matching several types takes the first
    // branch. An unknown type raises a RuntimeException, not a PageGenerationException.
    if (element instanceof Field){
      generateElement(parent, (Field) element);
    } else if (element instanceof ActionControl){
      generateElement(parent, (ActionControl) element);
    } else if (element instanceof Container){
      generateElement(parent, (Container) element);
    } else if (element instanceof WidgetParameter){
      generateElement(parent, (WidgetParameter) element);
    } else if (element instanceof Widget){
      generateElement(parent, (Widget) element);
    } else if (element instanceof JSPScriptlet){
      generateElement(parent, (JSPScriptlet) element);
    } else if (element instanceof Cluster){
      generateElement(parent, (Cluster) element);
    } else if (element instanceof FieldList){
      generateElement(parent, (FieldList) element);
    } else if (element instanceof IsEqual){
      generateElement(parent, (IsEqual) element);
    } else if (element instanceof Image){
      generateElement(parent, (Image) element);
    } else if (element instanceof Script){
      generateElement(parent, (Script) element);
    } else if (element instanceof FooterRow){
      generateElement(parent, (FooterRow) element);
    } else if (element instanceof Separator){
      generateElement(parent, (Separator) element);
    } else {
      throw new RuntimeException(
        "INTERNAL ERROR: Did not expect to generate '"
          + element.getClass().getName() + "'.");
    }
  }

  /**
   * Generates each of the given elements in turn.
   *
   * @param parent
   *          parent of element
   * @param elements
   *          elements to generate
   *
   * @throws PageGenerationException
   *           If there is a problem generating the elements to xim
   */
  private void generateElements(final Element parent,
    Iterator<? extends UIMetadata> elements) throws PageGenerationException {

    while (elements.hasNext()) {
      generateElement(parent, elements.next());
    }
  }

  /**
   * @param parent
   *          The FIELD element's parent
   * @param field
   *          The FIELD Intermediate model definition element
   * @throws PageGenerationException
   *           If valid field + control combinations are not present
   */
  private void generateElement(final Element parent, Field field)
    throws PageGenerationException {

    // A SKIP control gives an EMPTY_FIELD placeholder with no attributes.
    if ("SKIP".equals(field.getControl())) {
      createXIMElement(parent, "EMPTY_FIELD");
    } else {
      Element fieldElement = createXIMElement(parent, "FIELD");

      generateElement(fieldElement, field.getTitleElement());
      generateAbstractFieldAttributes(fieldElement, field);
      // This is written before generateConnectionAttributes so that the money-based alignment sees
      // it and keeps an explicit value.
      DOMUtils.addAttribute(fieldElement, "ALIGNMENT", field.getAlignment());
      generateConnectionAttributes(fieldElement, field);

      if (isTestModeEnabled) {
        String propName = getPropNameFromRegex(field.getLabel());
        if (!StringUtils.isNullOrEmpty(propName)) {
          DOMUtils.addAttribute(fieldElement, "LABEL_PROP", propName);
        }
      }
      DOMUtils.addAttribute(fieldElement, "HEIGHT", String.valueOf(field.getHeight()));
      DOMUtils.addAttribute(fieldElement, "USE_BLANK", Boolean.valueOf(field.getUseBlank()));
      DOMUtils.addAttribute(fieldElement, "USE_DEFAULT", Boolean.valueOf(field.getUseDefault()));
      DOMUtils.addAttribute(fieldElement, "CONTROL", field.getControl());
      DOMUtils.addAttribute(fieldElement, "CONTROL_REF", field.getControlRef());
      pageInfo.checkFieldControl(field.getControl());
      DOMUtils.addAttribute(fieldElement, "CONFIG", field.getConfig());
      DOMUtils.addAttribute(fieldElement, "DESCRIPTION", field.getDescription());
      DOMUtils.addAttribute(fieldElement, "PROMPT", field.getPrompt());
      DOMUtils.addAttribute(fieldElement, "LABEL_ABBREVIATION", field.getAbbreviation());
      DOMUtils.addAttribute(fieldElement, "EXTENDED_DOMAIN", field.getExtendedDomain());
      DOMUtils.addAttribute(fieldElement, "APPEND_ELLIPSIS", Boolean.valueOf(field.getAppendEllipsis()));

      // INITIAL_FOCUS is written only when the page has an action phase.
      if (hasActionPhase && field.getFocus()) {
        DOMUtils.addAttribute(fieldElement, "INITIAL_FOCUS", "true");
      }
      generateElement(fieldElement, field.getLink());
      generateElements(fieldElement, field.getScripts());
    }
  }

  /**
   * @param parent
   *          The CONTAINER element's parent
   * @param container
   *          The CONTAINER Intermediate model definition element
   * @throws PageGenerationException
   *           if the container is malformed
   */
  private void generateElement(final Element parent, Container container)
    throws PageGenerationException {

    Element containerElement = createXIMElement(parent, "CONTAINER");

    DOMUtils.addAttribute(containerElement, "LABEL", container.getLabel());
    // A missing separator is written as a no-break space (U+00A0), never as null.
    DOMUtils.addAttribute(containerElement, "SEPARATOR", container.getSeparator()==null
      ? "\u00A0" : container.getSeparator());
    DOMUtils.addAttribute(containerElement, "ALIGNMENT", container.getAlignment());
    DOMUtils.addAttribute(containerElement, "WIDTH", container.getWidth());
    DOMUtils.addAttribute(containerElement, "STYLE", container.getStyle());
    DOMUtils.addAttribute(containerElement, "LABEL_ABBREVIATION", container.getAbbreviation());
    generateElements(containerElement, container.getContainerItems());
  }

  /**
   * @param parent
   *          The Image element's parent
   * @param image
   *          The Image Intermediate model definition element
   * @throws PageGenerationException
   *           if the image literal mapping fails
   */
  private void generateElement(final Element parent, Image image)
    throws PageGenerationException {
    // Image literals are mapped on demand
    String imgVal = getImageValue(image.getImage(), image);

    // No IMAGE element is created at all when getImageValue returns null.
    if (imgVal != null) {
      Element imageElement = createXIMElement(parent, "IMAGE");

      DOMUtils.addAttribute(imageElement, "IMAGE", imgVal);
      DOMUtils.addAttribute(imageElement, "LABEL", image.getLabel());
      DOMUtils.addAttribute(imageElement, "STYLE", image.getStyle());
    }
  }

  /**
   * @param parent
   *          The WIDGET element's parent
   * @param widget
   *          The WIDGET Intermediate model definition element
   * @throws PageGenerationException
   *           if widget component style or containment is malformed
   */
  private void generateElement(final Element parent, Widget widget)
    throws PageGenerationException {

    Element widgetElement = createXIMElement(parent, "WIDGET");

    String widgetType = widget.getType();
    String widgetStyle = widget.getComponentStyle();
    // Need to check the widget declaration is complete
    pageInfo.checkWidgetType(widgetType, widgetStyle, widget.isConfirmed());
    DOMUtils.addAttribute(widgetElement, "TYPE", widgetType);

    DOMUtils.addAttribute(widgetElement, "COMPONENT_STYLE",
      widget.getComponentStyle());
    String widgetConfig = widget.getConfig();
    // CONFIG is written only when the widget has a configuration.
    if (widgetConfig != null) {
      DOMUtils.addAttribute(widgetElement, "CONFIG", widgetConfig);
    }
    DOMUtils.addAttribute(widgetElement, "ALIGNMENT", widget.getAlignment());
    generateAbstractFieldAttributes(widgetElement, widget);
    generateElements(widgetElement, widget.getWidgetParameters());
  }

  /**
   * @param parent
   *          The WIDGET_PARAMETER element's parent
   * @param widgetParam
   *          The WIDGET_PARAMETER Intermediate model definition element
   * @throws PageGenerationException
   *           if the widget parameter is malformed
   */
  private void generateElement(final Element parent,
    WidgetParameter widgetParam) throws PageGenerationException {
    // Equivalent of connection endpoint in widget
    Element widgetParameter = createXIMElement(parent, "WIDGET_PARAMETER");

    DOMUtils.addAttribute(widgetParameter, "NAME", widgetParam.getName());

    if (widgetParam.isSeparatedConnection()) {
      generateConnectionAttributes(widgetParameter, widgetParam);
    } else {
      generateLinkParameters(widgetParameter, widgetParam);
    }
  }

  /**
   * Generates the XML Intermediate abstract field attributes
   *
   * @param field
   *          The XML IntermediateModel element for which the abstract field
   *          attributes (LABEL, ALT_TEXT, WIDTH, WIDTH_UNITS and MANDATORY)
   *          are generated.
   *
   * @param abstractField
   *          The sub type 'Field' object or 'Widget' object, from which the
   *          attribute values are taken.
   */
  private void generateAbstractFieldAttributes(final Element field,
    AbstractField abstractField) {

    DOMUtils.addAttribute(field, "LABEL", abstractField.getLabel());
    DOMUtils.addAttribute(field, "ALT_TEXT", abstractField.getTooltipKey());
    DOMUtils.addAttribute(field, "WIDTH", abstractField.getWidth());
    DOMUtils.addAttribute(field, "WIDTH_UNITS", abstractField.getWidthUnits());
    if (abstractField.isMandatory()) {
      DOMUtils.addAttribute(field, "MANDATORY", "true");
    }
  }

  /**
   * Generates the XML Intermediate source and target endpoints attributes for
   * the given connection.
   *
   * @param e
   *          The XML IntermediateModel element for which connection attributes
   *          are generated.
   *
   * @param element
   *          A connection that can only have a single source and a single
   *          target.
   *
   * @throws PageGenerationException
   *           if the target/source endpoints are invalid (i.e. pv failed to
   *           catch an error)
   */
  private void generateConnectionAttributes(final Element e,
    HasSeparatedConnection element) throws PageGenerationException {

    Connection c = element.mergeConnections();

    // The target is written first. Its result tells the source whether DOMAIN and BASE_DOMAIN are
    // already present, so the target's domain wins and the source's is only a fallback.
    generateSourceEPAttributes(e, c.getSource(), generateTargetEPAttributes(e,
      c.getTarget(), false));
    generateInitialEPAttributes(e, c.getInitial());
  }

  /**
   * Generates the XML Intermediate target endpoint attributes in a IntermediateModel
   * from Intermediate model target endpoint element.
   *
   * @param e
   *          The XML IntermediateModel Element for which target endpoints
   *          attributes are generate.
   *
   * @param target
   *          The target ConnectionEndpoint (or the property of ConnectionEndPoint) Metadata
   *          from which these XML Intermediate attributes are generated.
   *
   * @param domainWritten
   *          A boolean value which indicates if the domain attributes are
   *          already written.
   *
   * @return true if domain attributes have been written to <code>e</code>
   */
  private boolean generateTargetEPAttributes(Element e,
    ConnectionEndpoint target, boolean domainWritten) {

    // used to decide to return TRUE or the incoming value of domainWritten
    boolean returnDomainWritten = domainWritten;
    if (target != null) {

      // target endpoint attributes
      DOMUtils.addAttribute(e, "TARGET_BEAN", target.getName());
      generateEPProperty(e, "TARGET_FIELD", target);
      DOMUtils.addAttribute(e, "TARGET_IS_LIST", Boolean.valueOf(target.isLoop()));

      // When the caller reports the domain as already written, only the bean, field and list
      // attributes are added.
      if (!domainWritten) {
        DomainMetadata domain = DomainMetadata.getDomain(target.getDomain());

        if (domain != null) {
          // A domain length of 0 gives no MAXLENGTH attribute.
          if (domain.getLength() != 0) {
            DOMUtils.addAttribute(e, "MAXLENGTH", String.valueOf(domain.getLength()));
          }
          // Only a named domain counts as written. MAXLENGTH, TARGET_CODETABLE and PARENT_DOMAIN
          // are still added for an unnamed domain.
          if (domain.getName() != null) {
            DOMUtils.addAttribute(e, "DOMAIN", domain.getName());
            // The field-domain check in pageInfo is made only for FIELD elements.
            if(e.getNodeName().equals("FIELD")) {
              pageInfo.checkFieldDomain(domain.getName());
            }
            DOMUtils.addAttribute(e, "BASE_DOMAIN", domain.getRoot().getName());
            // Domain written
            returnDomainWritten = true;
          }

          DOMUtils.addAttribute(e, "TARGET_CODETABLE", domain.getCodeTableName());
          DOMUtils.addAttribute(e, "PARENT_DOMAIN", domain.getParent() == null ? null
            : domain.getParent().getName());
        }
      }
    }

    return returnDomainWritten;
  }

  /**
   * Generates the XML Intermediate Intermediate model attributes from the source
   * endpoint. <code> Depending on the type of source endpoint, following
   * representation is used
   *
   * source endpoint text: VALUE attribute and ConnectionEndpoint property is taken.
   * source endpoint constant: VALUE attribute and the resolved constant value
   * is used.
   * source endpoint page parameter: PARAMETER_NAME attribute and
   * ConnectionEndpoint property is taken.
   * otherwise: SOURCE_BEAN attribute and ConnectionEndpoint name is taken.
   *
   * </code>.
   *
   * @param e
   *          The IntermediateModel Element to which source endpoint attributes are
   *          generated.
   *
   * @param source
   *          The source ConnectionEndpoint from which IntermediateModel attributes are
   *          generated.
   *
   * @param targetDomainWritten
   *          A boolean value which indicates if the domain attributes are
   *          written by the target end point.
   *
   * @throws PageGenerationException
   *           If there is a problem generating the source attributes
   */
  private boolean generateSourceEPAttributes(Element e,
    ConnectionEndpoint source, boolean targetDomainWritten)
    throws PageGenerationException {

    // mark whether this returns TRUE.
    boolean returnDomainWritten = targetDomainWritten;
    if (source != null) {
      // Text is tested before constant, so an endpoint that reports both is written as literal
      // text and is never resolved.
      if (source.isText()) {
        // If text, simply set value to text
        DOMUtils.addAttribute(e, "VALUE", source.getProperty());
      } else if (source.isConstant()) {
        // If constant, set value to resolved value
        DOMUtils.addAttribute(e, "VALUE",
          getConstantValue(source.getProperty(), source));
      } else if (source.isPageParam()) {
        // A page parameter's name is taken from its property, not from getName.
        DOMUtils.addAttribute(e, "PARAMETER_NAME", source.getProperty());
      } else {
        DOMUtils.addAttribute(e, "SOURCE_BEAN", source.getName());
        generateEPProperty(e, "SOURCE_FIELD", source);
        DOMUtils.addAttribute(e, "SOURCE_IS_LIST", Boolean.valueOf(source.isLoop()));
        DomainMetadata domain = DomainMetadata.getDomain(source.getDomain());

        // Callers pass true to suppress the source domain, as the bean set fields, hidden fields
        // and link parameters do.
        if (domain != null && !targetDomainWritten && domain.getName() != null) {
          DOMUtils.addAttribute(e, "DOMAIN", domain.getName());
          DOMUtils.addAttribute(e, "BASE_DOMAIN", domain.getRoot().getName());
          if (e.getNodeName().equals("FIELD")) {
            pageInfo.checkFieldDomain(domain.getName());
            // Any ALIGNMENT that generateElement(Field) set earlier is already on the element, so
            // an explicit alignment is not overridden.
            generateDomainBasedAlignment(e, domain);
          }
          returnDomainWritten = true;
        }
      }
    }

    return returnDomainWritten;
  }

  /**
   * Right-aligns money fields in a list or footer row when no alignment has
   * been set.
   *
   * @param e
   *          The element being generated
   * @param domain
   *          The domain of the field's source
   */
  private void generateDomainBasedAlignment(Element e, DomainMetadata domain) {
    // For standard DOM the empty-string test is the one that applies, because getAttribute returns
    // an empty string for a missing attribute.
    if (e.getNodeName().equals("FIELD")
      && (e.getParentNode().getNodeName().equals("LIST")
        || e.getParentNode().getNodeName().equals("FOOTER_ROW"))
      && domain.getRoot().getName().equals("SVR_MONEY")
      && (e.getAttribute("ALIGNMENT") == null
        || e.getAttribute("ALIGNMENT").equals(""))) {
      e.setAttribute("ALIGNMENT", "RIGHT");
    }
  }

  /**
   * Generates the XML Intermediate initial endpoint attributes from the initial
   * endpoint. <code> Depending on the type of endpoint, following
   * representation is used
   *
   * endpoint text: INITIAL_VALUE attribute and ConnectionEndpoint property is taken.
   * endpoint page parameter: INITIAL_PARAMETER_NAME attribute and
   * ConnectionEndpoint property is taken.
   * otherwise: INITIAL_BEAN attribute and ConnectionEndpoint.getName is taken.
   *
   * </code>.
   *
   * @param e
   *          The XML IntermediateModel Element for which target endpoints
   *          attributes are generate.
   *
   * @param initial
   *          The initial ConnectionEndpoint from which XML Intermediate model
   *          attributes are generated.
   */
  private void generateInitialEPAttributes(Element e,
    ConnectionEndpoint initial) {

    if (initial != null) {
      if (initial.isText()) {
        // If text, simply set value to text
        DOMUtils.addAttribute(e, "INITIAL_VALUE", initial.getProperty());
      } else if (initial.isPageParam()) {
        DOMUtils.addAttribute(e, "INITIAL_PARAMETER_NAME", initial.getProperty());
      } else {
        DOMUtils.addAttribute(e, "INITIAL_BEAN", initial.getName());
        generateEPProperty(e, "INITIAL_FIELD", initial);
        DOMUtils.addAttribute(e, "INITIAL_IS_LIST", Boolean.valueOf(initial.isLoop()));
        DOMUtils.addAttribute(e, "INITIAL_HIDDEN_FIELD", initial.getHiddenProperty());
      }
    }
  }

  /**
   * Generates the XIM Intermediate property attribute from the endpoint's
   * property followed by its extended path, if any.
   *
   * @param parent
   *          The XML IntermediateModel Element to which the attribute is
   *          added.
   *
   * @param attributeName
   *          The name of the attribute to add.
   *
   * @param endpoint
   *          The field (ConnectionEndpoint Metadata) from which xim model
   *          attributes are generated.
   */
  private void generateEPProperty(final Element parent,
    final String attributeName, final ConnectionEndpoint endpoint) {

    String value = endpoint.getProperty();

    // The extended path is appended directly, with no separator added.
    if (endpoint.getExtendedPath() != null) {
      value += endpoint.getExtendedPath();
    }
    DOMUtils.addAttribute(parent, attributeName, value);
  }

  /**
   * Generates XIM Intermediate LINK_PARAMETER tags from an element with
   * connections.
   *
   * @param parent
   *          The element under which the LINK_PARAMETER tags are generated
   *
   * @param element
   *          Intermediate model element with connections; each connection
   *          generates a LINK_PARAMETER tag
   *
   * @throws PageGenerationException
   *           If there is a problem generating the link parameters
   */
  private void generateLinkParameters(final Element parent,
    HasConnections element) throws PageGenerationException {

    for (Iterator<? extends Connection> i = element.getConnections(); i.hasNext();) {
      Connection c = i.next();
      Element linkParam = createXIMElement(parent, "LINK_PARAMETER");

      // NAME is written only when the connection has a target. The source is always written, with
      // its domain suppressed.
      if (c.getTarget() != null) {
        DOMUtils.addAttribute(linkParam, "NAME", c.getTarget().getProperty());
      }
      generateSourceEPAttributes(linkParam, c.getSource(), true);
    }
  }

  /**
   * @param parent
   *          The LIST element's parent
   * @param fieldList
   *          The LIST Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the field list
   */
  private void generateElement(final Element parent, FieldList fieldList)
    throws PageGenerationException {

    Element list = createXIMElement(parent, "LIST");

    // The list is counted before getListLoopIndex is called, so the comparison there already
    // includes it.
    if (itemTracker > -1) {
      listCounter++;
    }

    // Each LIST takes one entry of fieldListLoops, which generatePage reads from pv. Lists are
    // matched to loop sources only by this index.
    ConnectionEndpoint loopSrc = fieldListLoops.get(getListLoopIndex());

    // Sortable defaults to true when not set
    pageInfo.setFieldList(fieldList.getSortable() == null ||
      fieldList.getSortable().equals("true"));
    DOMUtils.addAttribute(list, "TITLE", fieldList.getTitle());
    if(isTestModeEnabled) {
      String propName = getPropNameFromRegex(fieldList.getTitle());
      if(!StringUtils.isNullOrEmpty(propName)) {
        DOMUtils.addAttribute(list, "TITLE_PROP", propName);
      }
    }
    DOMUtils.addAttribute(list, "DESCRIPTION", fieldList.getDescription());
    DOMUtils.addAttribute(list, "STYLE", fieldList.getStyle());
    DOMUtils.addAttribute(list, "WIDTH", fieldList.getWidth());
    DOMUtils.addAttribute(list, "LOOP_BEAN", loopSrc.getName());
    generateEPProperty(list, "LOOP_FIELD", loopSrc);
    // The raw sortable value is written here, not the defaulted value that was passed to pageInfo.
    DOMUtils.addAttribute(list, "SORTABLE", fieldList.getSortable());
    DOMUtils.addAttribute(list, "BEHAVIOR", fieldList.getBehavior());
    DOMUtils.addAttribute(list, "SCROLL_HEIGHT",
      String.valueOf(fieldList.getScrollHeight()));
    DOMUtils.addAttribute(list, "SUMMARY", fieldList.getSummary());
    DOMUtils.addAttribute(list, "PAGINATED", fieldList.getPaginated());
    DOMUtils.addAttribute(list, "PAGINATED_HEIGHT", fieldList.getPaginationHeight());
    DOMUtils.addAttribute(list, "PAGINATED_THRESHOLD",
      fieldList.getPaginationThreshold());

    generateElement(list, fieldList.getRowDetails());
    generateElement(list, fieldList.getTitleElement());
    generateElement(list, fieldList.getDescriptionElement());
    generateElement(list, fieldList.getActionSet());
    generateElement(list, fieldList.getCondition());
    generateElements(list, fieldList.getFieldListItems());
    generateHiddenListConnections(list, fieldList.getConnections());
  }

  private void generateHiddenListConnections(Element list, Iterator<? extends Connection> connections) throws PageGenerationException {

    // A null iterator means there are no list connections, and nothing is written.
    if (null == connections) return;
    Connection c;

    while (connections.hasNext()) {
      c = connections.next();

      // Only ListConnection entries produce hidden fields. Other connections are passed over
      // without a check.
      if (c instanceof ListConnection) {

        // Target must be action phased and source display phased.
        if (pv.getBean(c.getTarget()).isActionPhase() && pv.getBean(c.getSource()).isDisplayPhase()) {
          // Generate hidden field here
          Element hf = createXIMElement(list, "HIDDEN_FIELD");
          // Both endpoints are marked as loops on the model objects themselves. TARGET_IS_LIST and
          // SOURCE_IS_LIST therefore come out true, and the change stays on the connection
          // afterwards.
          c.getTarget().setLoop();
          c.getSource().setLoop();
          // Passing false allows domain attributes on the hidden field. The source writes them
          // only if the target did not.
          generateTargetEPAttributes(hf, c.getTarget(), false);
          generateSourceEPAttributes(hf, c.getSource(), false);
        }
        else {
          // A list connection whose target is not action-phased or whose source is not
          // display-phased fails the whole page.
          throw new PageGenerationException(-120073);
        }
      }
    }

  }

  /**
   * @param parent
   *          The FOOTER_ROW elements parent
   * @param row
   *          The FOOTER_ROW Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the footer row
   */
  private void generateElement(final Element parent, FooterRow row)
    throws PageGenerationException {
    generateElements(createXIMElement(parent, "FOOTER_ROW"), row.getFields());
  }

  /**
   * @param parent
   *          The INLINE_PAGE elements parent
   * @param inlinePage
   *          The INLINE_PAGE Intermediate model definition element
   * @throws PageGenerationException
   *           If there is a problem generating the inline page
   */
  private void generateElement(final Element parent, InlinePage inlinePage)
    throws PageGenerationException {

    if (inlinePage != null) {
      Element inlinePageElement = createXIMElement(parent, "INLINE_PAGE");
      DOMUtils.addAttribute(inlinePageElement, "PAGE_ID", inlinePage.getPageId());
      DOMUtils.addAttribute(inlinePageElement, "URI_BEAN", inlinePage.getUriBean());
      DOMUtils.addAttribute(inlinePageElement, "URI_FIELD", inlinePage.getUriField());
      DOMUtils.addAttribute(inlinePageElement, "SOURCE_IS_LIST", Boolean.valueOf(inlinePage.isLoop()));
      generateLinkParameters(inlinePageElement, inlinePage);
    }
  }

  /**
   * @param parent
   *          The JSP_SCRIPTLET elements parent
   * @param scriptlet
   *          TheJSP_SCRIPTLET Intermediate model definition element
   */
  private void generateElement(final Element parent, JSPScriptlet scriptlet) {
    DOMUtils.addCDATASection(createXIMElement(parent, "JSP_SCRIPTLET"),
      scriptlet.getBodyContent());
  }

  /**
   * Resolves the runtime path for the image named.
   *
   * @param key
   *          The image key
   *
   * @param owner
   *          The UIMetadata element which declared the image
   *
   * @return the path to the image. Or null if the key is also null (i.e.
   *         property not defined)
   */
  private String getImageValue(final String key, final UIMetadata owner) {
    String value = null;

    // Unlike a constant, a null key gives null here rather than an exception. owner is not used.
    if (key != null) {
      value = propertiesManager.getImageValue(key);
    }

    return value;
  }

  /**
   * Get the corresponding value for the constant.
   *
   * @param key
   *          The constant key used as a key of the value tag in the message
   *          property.
   *
   * @param owner
   *          The optional page <code>constant</code>ConnectionEndpoint for the content.
   *
   * @return the message which corresponds to the <code>key</code> A XIM model
   *         constant for the core framework
   *
   * @throws PageGenerationException
   *           If there is a problem getting the value
   */
  private String getConstantValue(final String key, final UIMetadata owner)
    throws PageGenerationException {
    String value = null;

    if (key != null) {
      value = propertiesManager.getConstantValue(key);

      // A non-null key with no constant value fails the page; a null key returns null.
      if (null == value) {
        throw new PageGenerationException(-120405, key, owner);
      }
    }

    return value;
  }

  /**
   * Gets the Template engine's XIM Model.
   */
  private Node getXIMChunk() {
    return ximChunk;
  }

  /**
   * Sets the Template engine's XIM Model.
   */
  private void setXIMChunk(final Node ximChunk) {
    this.ximChunk = ximChunk;
  }

  /**
   * Gets the metadata gatherer for Struts metadata.
   */
  private StrutsMetadata getStrutsMetadata() {
    return strutsMetadata;
  }

  /**
   * Sets the metadata gatherer for Struts metadata.
   */
  private void setStrutsMetadata(final StrutsMetadata strutsMetadata) {
    this.strutsMetadata = strutsMetadata;
  }

  /**
   * Convenience wrapper for template creation. Creates an empty new element
   * tagged <code>name</code>. Attaches the element as a child to parent.
   *
   * @param parent
   *          The parent of the new element.
   * @param name
   *          The name of the new element.
   */
  private Element createXIMElement(final Node parent, final String name) {
    // Every new element is created by the document that owns ximChunk, so setXIMChunk must have
    // run first. ximChunk must be a node inside a document, because a DOM Document's own
    // getOwnerDocument returns null.
    return (Element) parent.appendChild(getXIMChunk().getOwnerDocument()
      .createElement(name));
  }

  /**
   * Gets the ListLoopIndex based on the position of the field list in the
   * column and the column number.
   *
   * @return The enclosing list loop index
   */
  private int getListLoopIndex() {

    // The positional index is used only in a column-ordered cluster, and only while the lists
    // counted in this tracked state equal the cells counted. It then adds the cell's column-major
    // position without advancing fieldListLoopIndex. For example, with fieldListLoopIndex 4 and
    // itemTracker 3, the loop source at index 7 is used.
    if ((itemTracker > -1) && (listCounter == cellNumber)) {
      return fieldListLoopIndex + itemTracker;
    }
    // In every other case the loop sources are used one after another. The per-column list count
    // is cleared, the current index is returned, and then it is advanced by one for the next list.
    listCounter = 0;

    return fieldListLoopIndex++;
  }

}
