package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xml.sax.Attributes;

/**
 * A LINK item.
 */
public class Link extends AggregatingUIMetadata implements HasConnections {
  public static final String TAG = "LINK";

  /** Page ID used by convention to refer to the current page. */
  public static final String THIS_PAGE = "THIS";

  /** NorvoraLinks resource bundle. */
  private static ResourceBundle resLinks;

  /* Local attribute names */
  private static final String HOMEPAGE_ATTR = "HOME_PAGE";

  private static final String PAGE_ID_ATTR = "PAGE_ID";

  private static final String PAGE_ID_REF_ATTR = "PAGE_ID_REF";

  private static final String OPEN_NEW_ATTR = "OPEN_NEW";

  private static final String OPEN_MODAL_ATTR = "OPEN_MODAL";

  private static final String DISMISS_MODAL_ATTR = "DISMISS_MODAL";

  private static final String SAVE_LINK_ATTR = "SAVE_LINK";

  private static final String URL_ATTR = "URL";

  private static final String URI_ATTR = "URI";

  private static final String URI_REF_ATTR = "URI_REF";

  private static final String URI_SOURCE_NAME_ATTR = "URI_SOURCE_NAME";

  private static final String URI_SOURCE_PROPERTY_ATTR = "URI_SOURCE_PROPERTY";

  private static final String WINDOW_OPTIONS_ATTR = "WINDOW_OPTIONS";

  private static final String HIGHLIGHT_PAGE_ID = "HIGHLIGHT_PAGE_ID";

  private static final String VISIBLE = "VISIBLE";

  /**
   * One instance is shared by all links, and getConnectionConstraints returns it whatever
   * connection is passed.
   */
  private static ConnectionConstraints connectionConstraints =
    new ConnectionConstraints(new EndpointConstraints(true, true, false, true,
      true, true, true), new EndpointConstraints(false, true, false, false,
      false, false, true), null, "A LINK element");

  /** Holds the page to link to */
  private String pageId;

  /**
   * Holds logical reference to the page to link to.
   */
  private String pageIdRef;

  private boolean openNew;

  private boolean openModal;

  private boolean dismissModal;

  private boolean saveLink;

  private String uri;

  /** Logical reference to the URI to link to. */
  private String uriRef;

  /** Bean providing dynamic URI values. */
  private String uriBean;

  /** Bean property to use as dynamic URI */
  private String uriField;

  private boolean homePage;

  private boolean setHierarchyReturnPage;

  private boolean useHierarchyReturnPage;

  private String windowOptions;

  private boolean loop;

  private String highlightPageId;

  /**
   * Defaults to false, so a LINK without a VISIBLE attribute is not visible.
   */
  private boolean visible;

  private Condition condition;

  public String getTag() {

    return TAG;
  }

  /**
   * Get pageId, resolving the pageIdRef.
   * 
   * @return The linked pageId
   * @throws PageGenerationException If the pageIdRef cannot be resolved
   */
  public String getPageId() throws PageGenerationException {

    // If pageIdRef is defined take the pageId from there
    if (getPageIdRef() != null) {
      // Resolution happens lazily on first call and wins over any PAGE_ID attribute. If the lookup
      // throws, pageIdRef is not cleared, so the next call retries it.
      setPageId(getPageIdRefValue(getPageIdRef()));
      // Clear pageIdRef so that it isn't resolved again.
      setPageIdRef(null);
    }

    return pageId;
  }

  /**
   * Get the URI, resolving the URIRef.
   * 
   * @return The linked URI
   * @throws PageGenerationException If URIRef cannot be resolved
   */
  public String getUri() throws PageGenerationException {

    // If uriRef is defined take uri from there
    if (getUriRef() != null) {
      // Same lazy, one-time resolution as getPageId: a URI_REF overrides any URI or URL value. A
      // failed lookup leaves uriRef set, so the next call retries it.
      setUri(getUriRefValue(getUriRef()));
      // Clear uriRef so that it isn't resolved again.
      setUriRef(null);
    }

    return uri;
  }

  /**
   * Get the PageIddRef attribute.
   * 
   * @return The PageIdRef attribute
   */
  private String getPageIdRef() {

    return pageIdRef;
  }

  /**
   * Get the UriRef attribute.
   * 
   * @return The UriRef attribute
   */
  private String getUriRef() {

    return uriRef;
  }

  /**
   * Retrieve the bean providing the dynamic URI value.
   * 
   * @return The bean providing the dynamic URI value, or null if this is a
   * static link.
   */
  public String getUriBean() {

    return uriBean;
  }

  /**
   * Retrieve the bean property to use for dynamic link values.
   * 
   * @return The bean property to use for dynamic link values, or null if this
   *         is a static link.
   */
  public String getUriField() {

    return uriField;
  }

  /**
   * Get the openNew attribute.
   * 
   * @return The openNew attribute
   */
  public boolean getOpenNew() {

    return openNew;
  }

  public boolean getOpenModal() {

    return openModal;
  }

  public boolean getDismissModal() {

    return dismissModal;
  }

  /**
   * Get the saveLink attribute.
   * 
   * @return The saveLink attribute
   */
  public boolean getSaveLink() {

    return saveLink;
  }

  /**
   * Set the link pageId.
   * 
   * @param pageId The pageId
   * 
   */
  public void setPageId(final String pageId) {

    this.pageId = pageId;
  }

  /**
   * Set the logical reference to the page to link to.
   * 
   * @param pageIdRef The logical reference of the page to link to.
   */
  private void setPageIdRef(final String pageIdRef) {

    this.pageIdRef = pageIdRef;
  }

  /**
   * Set the logical reference to the URI to link to.
   * 
   * @param uriRef The logical reference of the URI to link to.
   */
  private void setUriRef(final String uriRef) {

    this.uriRef = uriRef;
  }

  /**
   * Set the dynamic bean to retrieve the linked URI from.
   * 
   * @param bean The dynamic bean to retrieve the linked URI from.
   */
  private void setUriBean(final String bean) {

    uriBean = bean;
  }

  /**
   * Set the dynamic bean property to use as the URI for this link.
   * 
   * @param field The bean property name to use as URI if no static uri and
   *            uriRef has been given.
   */
  public void setUriField(final String field) {

    uriField = field;
  }

  /**
   * Set the openNew attribute.
   * 
   * @param openNew The openNew attribute
   */
  public void setOpenNew(final boolean openNew) {

    this.openNew = openNew;
  }

  public void setOpenModal(final boolean openModal) {

    this.openModal = openModal;
  }

  /**
   * Set the saveLink attribute.
   * 
   * @param saveLink The saveLink attribute
   */
  public void setSaveLink(final boolean saveLink) {

    this.saveLink = saveLink;
  }

  /**
   * Read link attributes.
   * 
   * @param attributes The link together with its attributes
   */
  public void parseAttributes(final Attributes attributes) {

    int length;
    String attrValue;
    String attrName;

    length = attributes.getLength();

    for (int i = 0; i < length; i++) {
      attrName = attributes.getLocalName(i);
      attrValue = attributes.getValue(i);

      // Attributes that parseLocationAttributes accepts are not matched again below. Names
      // matching neither are silently ignored, and a repeated name keeps its last value.
      if (!parseLocationAttributes(attrName, attrValue)) {

        if (attrName.equals(OPEN_NEW_ATTR)) {
          // Boolean.valueOf yields true only for "true" in any letter case. Any other text,
          // including "yes" or "1", gives false.
          setOpenNew(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(SAVE_LINK_ATTR)) {
          setSaveLink(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(PAGE_ID_ATTR)) {
          setPageId(attrValue);
        } else if (attrName.equals(PAGE_ID_REF_ATTR)) {
          setPageIdRef(attrValue);
        } else if (attrName.equals(OPEN_MODAL_ATTR)) {
          setOpenModal(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(DISMISS_MODAL_ATTR)) {
          setDismissModal(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(URI_ATTR) || attrName.equals(URL_ATTR)) {
          setUri(attrValue);
        } else if (attrName.equals(URI_REF_ATTR)) {
          setUriRef(attrValue);
        } else if (attrName.equals(URI_SOURCE_NAME_ATTR)) {
          setUriBean(attrValue);
        } else if (attrName.equals(URI_SOURCE_PROPERTY_ATTR)) {
          setUriField(attrValue);
        } else if (attrName.equals(HOMEPAGE_ATTR)) {
          setHomePage(Boolean.valueOf(attrValue).booleanValue());
        } else if (attrName.equals(WINDOW_OPTIONS_ATTR)) {
          setWindowOptions(attrValue);
        } else if (attrName.equals(HIGHLIGHT_PAGE_ID)) {
          setHighlightPageId(attrValue);
        } else if (attrName.equals(VISIBLE)) {
          setVisible(Boolean.valueOf(attrValue).booleanValue());
        }
      }
    }
  }

  /**
   * Set the window options attribute.
   * 
   * @param opts The window options
   */
  private void setWindowOptions(String opts) {

    windowOptions = opts;
  }

  /**
   * Get the window options attribute.
   * 
   * @return The window options
   */
  public String getWindowOptions() {

    return windowOptions;
  }

  /**
   * Set the dismissModal attribute.
   * 
   * @param dismissModal The dismissModal attribute.
   */
  public void setDismissModal(final boolean dismissModal) {

    this.dismissModal = dismissModal;
  }

  /**
   * Add children to the parent. Throws an error if unexpected children are
   * passed.
   * 
   * @param children The child UIMetadata to add
   * @throws PageGenerationException If invalid children are added
   */
  public void addChildElements(final List children)
    throws PageGenerationException {

    for (int i = 0; i < children.size(); i++) {
      // Every child must be a UIMetadata, otherwise the cast throws ClassCastException before
      // addChildElement is reached. Children are added in list order, and an empty list adds
      // nothing.
      addChildElement((UIMetadata) children.get(i));
    }
  }

  /**
   * @see AggregatingUIMetadata#getElementDescription()
   */
  public String getElementDescription() {

    // This reads the field directly, so before getPageId has resolved a PAGE_ID_REF it shows the
    // unresolved value, e.g. "PAGE_ID=null" when only a reference was given.
    return "PAGE_ID=" + String.valueOf(pageId);
  }

  /**
   * Gets the page ID given the pageIdRef
   * 
   * @param pageRef The page reference
   * @return The page ID
   * @throws PageGenerationException
   */
  private String getPageIdRefValue(final String pageRef)
    throws PageGenerationException {

    String link;

    link = null;

    if (pageRef == null) {
      return link;
    }

    // A missing page reference is reported as a PageGenerationException that carries the reference
    // and this element.
    try {
      link = getLink(pageRef);
    } catch (MissingResourceException mre) {
      throw new PageGenerationException(-120408, pageRef, this);
    }

    return link;
  }

  /**
   * Get the link given the linkRef.
   * 
   * @param uriRef The link reference
   * @return The link URI
   * @throws PageGenerationException
   */
  private String getUriRefValue(final String uriRef)
    throws PageGenerationException {

    String link;

    link = null;

    if (uriRef == null) {
      return link;
    }

    // A missing URI reference is reported separately from a missing page reference, so the two
    // cases keep distinct error codes.
    try {
      link = getLink(uriRef);
    } catch (MissingResourceException mre) {
      throw new PageGenerationException(-120409, uriRef, this);
    }

    return link;
  }

  /**
   * Set the URI.
   * 
   * @param uri The URI
   */
  public void setUri(final String uri) {

    this.uri = uri;
  }

  /**
   * @see HasConnections#getConnections()
   */
  public Iterator<Connection> getConnections() {

    // Returns only the children that are Connection instances, in the order they were added.
    return iterator(Connection.class);
  }

  /**
   * @see HasConnections#getConnectionConstraints(Connection)
   */
  public ConnectionConstraints getConnectionConstraints(
    final Connection connection) {

    return connectionConstraints;
  }

  /**
   * If the home page value is true the link is to the homepage.
   * 
   * @return Home page value
   */
  public boolean isHomePage() {

    return this.homePage;
  }

  /**
   * @param homePage The homePage to set.
   */
  public void setHomePage(final boolean homePage) {

    this.homePage = homePage;
  }

  /**
   * Gets the Link ID from the link reference.
   * 
   * @param key The reference to the ID of the link
   * 
   * @return The resolved link ID
   * @throws MissingResourceException
   */
  private String getLink(final String key) throws MissingResourceException {

    if (resLinks == null) {
      // The bundle is loaded once and shared by every Link. If the bundle itself cannot be found,
      // getBundle throws MissingResourceException, which callers turn into the same error as a
      // missing key.
      resLinks = ResourceBundle.getBundle("NorvoraLinks");
    }

    // Throws MissingResourceException when the key is absent; getPageIdRefValue and getUriRefValue
    // rely on this to report an unresolvable reference.
    return resLinks.getString(key);
  }

  /**
   * @return Returns the loop.
   */
  public boolean isLoop() {

    return this.loop;
  }

  /**
   * Set the loop flag to true.
   */
  public void setLoop() {

    // There is no way to reset this flag; once set, the link stays a loop.
    this.loop = true;
  }

  /**
   * Get the page ID for which a highlight popup will be shown on <br>
   * navigating to the target page
   * 
   * @return The page ID for highlight popup
   */
  public String getHighlightPageId() {

    return highlightPageId;
  }

  /**
   * Set the page ID for which a highlight popup will be shown on firing
   * the condition <br>
   * 
   * @param highlightPageId The page ID for which highlight needs to be shown
   */
  public void setHighlightPageId(final String highlightPageId) {

    this.highlightPageId = highlightPageId;
  }

  /**
   * Get the value of the visible attribute. <br>
   * 
   * @return The value of visible attribute
   */
  public boolean isVisible() {

    return visible;
  }

  /**
   * Se the value of the visible attribute that controls the display of the
   * link in the navigation widget. <br>
   * 
   * @param visible The value of visible attribute
   */
  public void setVisible(final boolean visible) {

    this.visible = visible;
  }

  /**
   * Get the condition, if there is one, for this link.
   * 
   * @return The condition for this link, or null if none present.
   */
  public Condition getCondition() {

    // A condition set through setCondition takes precedence over child elements.
    if (condition != null) {
      return condition;
    }
    Iterator<Condition> i = iterator(Condition.class);

    // Only the first Condition child is used; any later ones are ignored.
    if (i.hasNext()) {
      return i.next();
    } else {
      return null;
    }
  }

  /**
   * Sets the condition for this link;
   * 
   * @param condition The condition for the link.
   */
  public void setCondition(final Condition condition) {

    this.condition = condition;
  }
}
