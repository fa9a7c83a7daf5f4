package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasActionSet;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.HasMenus;
import norvora.omega3.xml.uimetadata.common.HasPageItems;
import norvora.omega3.xml.uimetadata.common.HasPageParameters;
import norvora.omega3.xml.uimetadata.common.HasScripts;
import norvora.omega3.xml.uimetadata.common.HasServerInterfaces;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A PAGE element.
 */
public class Page extends AggregatingUIMetadata implements HasActionSet,
  HasConnections, HasPageParameters, HasPageItems, HasServerInterfaces,
  HasScripts, HasMenus {

  public static final String TAG = "PAGE";

  /**
   * The name of the attribute containing the script file to be used by the page.
   */
  public static final String SCRIPT_FILE_ATTR = "SCRIPT_FILE";

  /** Local attribute names. */
  private static final String TYPE_ATTR = "TYPE";

  private static final String PAGE_ID_ATTR = "PAGE_ID";

  private static final String POPUP_PAGE_ATTR = "POPUP_PAGE";

  private static final String APPEND_COLON_ATTR = "APPEND_COLON";

  private static final String HIDE_CONDITIONAL_LINKS_ATTR =
    "HIDE_CONDITIONAL_LINKS";

  private static final String WINDOW_OPTIONS_ATTR = "WINDOW_OPTIONS";

  /**
   * Connection constraints used when the target is a display phase
   * server interface.
   */
  private static ConnectionConstraints displayConnectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(true, true, false,
      false, true, true, true), new EndpointConstraints(false, false, true,
      true, false, false, true), null,
      "A PAGE element with a connection to a display phase interface");

  /**
   * Connection constraints used for connections to an action phase
   * interface.
   */
  private static ConnectionConstraints hiddenConnectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(true, true, false,
      true, false, true, true), new EndpointConstraints(true, false, false,
      false, true, false, true), null,
      "A PAGE element with a connection to an action phase interface");

  /**
   * Connection constraints used when the target is a context parameter or
   * a control variable.
   */
  private static ConnectionConstraints browserConnectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(false, true, false,
      true, false, false, true), new EndpointConstraints(false, false, true,
      false, false, false, true), null,
      "A PAGE element with a connection to a JavaScript variable");

  /** PAGE modelling element properties */
  private String pageId;

  /** Attributes */
  private String windowOptions;

  private ActionSet actionSet;

  private PageTitle pageTitle;

  private TabName tabName;

  private Informational informational;

  private boolean popupPage;

  private String type;

  private String scriptFile;

  private Boolean appendColon;

  private boolean hasConfirmedWidget;

  private Boolean hideConditionalLinks;

  private String deprecatedMessage;

  public String getTag() {

    return TAG;
  }

  /**
   * Set the page script file.
   * 
   * @param file The filename of the script file.
   */
  public void setScriptFile(final String file) {

    this.scriptFile = file;
  }

  /**
   * Returns the page script file.
   * 
   * @return The filename of the page script file.
   */
  public String getScriptFile() {

    return scriptFile;
  }

  /**
   * Set the page type.
   * 
   * @param type The page type.
   */
  public void setType(final String type) {

    this.type = type;
  }

  /**
   * Returns the page type.
   * 
   * @return The page type.
   */
  public String getType() {

    return type;
  }

  /**
   * Returns the page ID.
   * 
   * @return The page ID.
   */
  public String getPageId() {

    return pageId;
  }

  /**
   * Returns the window options.
   * 
   * @return The window options.
   */
  public String getWindowOptions() {

    return windowOptions;
  }

  /**
   * Returns true if it is a popup page.
   * 
   * @return The popup page.
   */
  public boolean getPopupPage() {

    return popupPage;
  }

  /**
   * Gets the action set. Returns null if no action set was specified.
   * 
   * @return The action set.
   */
  public ActionSet getActionSet() {

    return actionSet;
  }

  /**
   * Gets the page title.
   * 
   * @return The page title.
   */
  public PageTitle getPageTitle() {

    return pageTitle;
  }

  /**
   * Gets the tab name.
   * 
   * @return The tab name.
   */
  public TabName getTabName() {

    return tabName;
  }

  /**
   * Gets the informational.
   * 
   * @return The informational.
   */
  public Informational getInformational() {

    return informational;
  }

  /**
   * Gets the append colon.
   * 
   * @return The append colon.
   */
  public Boolean getAppendColon() {

    return appendColon;
  }

  /**
   * Gets the hide conditional links attribute.
   * 
   * @return The hideConditionalLinks boolean value or null if it has not been
   *         set.
   */
  public Boolean getHideConditionalLinks() {

    return hideConditionalLinks;
  }

  /**
   * Sets the page ID.
   * 
   * @param pID The page ID.
   * 
   */
  public void setPageId(final String pID) {

    pageId = pID;
  }

  /**
   * Sets the window options.
   * 
   * @param winOptions The window options.
   */
  public void setWindowOptions(final String winOptions) {

    windowOptions = winOptions;
  }

  /**
   * Sets the popup page flag.
   * 
   * @param pp The popup page.
   */
  public void setPopupPage(final boolean pp) {

    popupPage = pp;
  }

  /**
   * Sets the action set.
   * 
   * @param as The action set.
   */
  public void setActionSet(final ActionSet as) {

    actionSet = as;
  }

  /**
   * Sets the page title.
   * 
   * @param pt The page title.
   */
  public void setPageTitle(final PageTitle pt) {

    pageTitle = pt;
  }

  /**
   * Sets the tab name.
   * 
   * @param tn The tab name.
   */
  public void setTabName(final TabName tn) {

    tabName = tn;
  }

  /**
   * Sets the informational.
   * 
   * @param informational The informational.
   */
  public void setInformational(final Informational informational) {

    this.informational = informational;
  }

  /**
   * Sets the append colon.
   * 
   * @param appendColon The append colon boolean value.
   */
  public void setAppendColon(final Boolean appendColon) {

    this.appendColon = appendColon;
  }

  /**
   * Set the hide conditional links flag.
   * 
   * @param hideConditionalLinks The new boolean value or null if not set.
   */
  public void setHideConditionalLinks(final Boolean hideConditionalLinks) {

    this.hideConditionalLinks = hideConditionalLinks;
  }

  /**
   * Read page attributes.
   * 
   * @param attributes List of attributes of the PAGE element.
   */
  public void parseAttributes(final Attributes attributes) {

    int length;
    String attrValue;
    String attrName;

    length = attributes.getLength();

    for (int i = 0; i < length; i++) {
      attrName = attributes.getLocalName(i);
      attrValue = attributes.getValue(i);

      if (!parseLocationAttributes(attrName, attrValue)) {

        if (attrName.equals(PAGE_ID_ATTR)) {
          setPageId(attrValue);
        } else if (attrName.equals(POPUP_PAGE_ATTR)) {
          setPopupPage(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(TYPE_ATTR)) {
          setType(attrValue);
        } else if (attrName.equals(SCRIPT_FILE_ATTR)) {
          setScriptFile(attrValue);
        } else if (attrName.equals(APPEND_COLON_ATTR)) {
          setAppendColon(Boolean.valueOf(attrValue));
        } else if (attrName.equals(HIDE_CONDITIONAL_LINKS_ATTR)) {
          setHideConditionalLinks(Boolean.valueOf(attrValue));
        } else if (attrName.equals(WINDOW_OPTIONS_ATTR)) {
          setWindowOptions(attrValue);
        } else if (attrName.equals("COMPONENT_STYLE")) {
          setComponentStyle(attrValue);
        }
      }
    }
  }

  /**
   * Add children to the parent. Throws an error if unexpected children are
   * passed.
   * 
   * @param children The child UIMetadata to add
   */
  public void addChildElements(final List children)
    throws PageGenerationException {

    UIMetadata aKid;

    for (int i = 0; i < children.size(); i++) {
      aKid = (UIMetadata) children.get(i);
      if (aKid instanceof ActionSet) {
        setActionSet((ActionSet) aKid);
      } else if (aKid instanceof PageTitle) {
        setPageTitle((PageTitle) aKid);
      } else if (aKid instanceof TabName) {
        setTabName((TabName) aKid);
      } else if (aKid instanceof Informational) {
        setInformational((Informational) aKid);
      } else if (aKid instanceof Menu || aKid instanceof PageParameter
        || aKid instanceof ServerInterface || aKid instanceof Connection
        || aKid instanceof Script) {
        addChildElement(aKid);
      } else if (aKid instanceof PageItem) {
        addChildElement(aKid, PageItem.class);
      }
    }
  }

  /**
   * @see AggregatingUIMetadata#getElementDescription()
   */
  public String getElementDescription() {

    return "PAGE_ID=" + String.valueOf(getPageId());
  }

  /**
   * @see HasConnections#getConnections()
   */
  public Iterator<Connection> getConnections() {

    return iterator(Connection.class);
  }

  /**
   * @see HasPageParameters#getPageParameters()
   */
  public Iterator<PageParameter> getPageParameters() {

    return iterator(PageParameter.class);
  }

  /**
   * @see HasPageParameters#isPageParameterUnique(PageParameter)
   */
  public boolean isPageParameterUnique(final PageParameter param) {

    return isElementUnique(param);
  }

  /**
   * @see HasPageItems#getPageItems()
   */
  public Iterator<PageItem> getPageItems() {

    return iterator(PageItem.class);
  }

  /**
   * @see HasServerInterfaces#getServerInterfaces()
   */
  public Iterator<ServerInterface> getServerInterfaces() {

    return iterator(ServerInterface.class);
  }

  /**
   * Returns the number of server interfaces on this page.
   * 
   * @return The number of server interfaces.
   */
  public int getServerInterfacesCount() {

    return size(ServerInterface.class);
  }

  /**
   * @see HasServerInterfaces#isServerInterfaceUnique(ServerInterface)
   */
  public boolean isServerInterfaceUnique(
    final ServerInterface svrInterface) {

    return isElementUnique(svrInterface);
  }

  /**
   * @see HasMenus#getMenus()
   */
  public Iterator<Menu> getMenus() {

    return iterator(Menu.class);
  }

  /**
   * @see HasScripts#getScripts()
   */
  public Iterator<Script> getScripts() {

    return iterator(Script.class);
  }

  /**
   * Gets the connection constraints set for this page. The type of the
   * constraint returned depends on the connection passed. The phase of the
   * target is used to determine the source constraints when a connection is
   * present.
   * 
   * @see HasConnections#getConnectionConstraints(Connection)
   * @param connection The connection passed when validating constraints
   * 
   * @return The connection constraints
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    if (connection.getTarget() != null) {
      if (connection.getTarget().getServerInterface() != null
        && connection.getTarget().getServerInterface().isDisplayPhase()) {
        return displayConnectionConstraints;
      } else if (connection.getTarget().isContextParam()
        || connection.getTarget().isControlVariable()) {
        return browserConnectionConstraints;
      }
    }

    return hiddenConnectionConstraints;
  }

  /**
   * Set the hasConfirmedWidget attribute.
   * 
   * @param isWidgetConfirmed true if the page has a confirmed widget.
   */
  public void setHasConfirmedWidget(final boolean isWidgetConfirmed) {

    this.hasConfirmedWidget = isWidgetConfirmed;
  }

  /**
   * If the hasConfirmedWidget value is true then the page has a confirmed
   * widget.
   * 
   * @return has confirmed widget value
   */
  public boolean isConfirmedWidgetIn() {

    return this.hasConfirmedWidget;
  }

  /**
   * Get the depricated message.
   *
   * @return the depricated message.
   */
  public String getDeprecatedMessage() {

    return deprecatedMessage;

  }
}
