package norvora.omega3.xml.generator;

import norvora.omega3.xml.parser.NameValueStringParser;
import norvora.omega3.xml.uimetadata.ActionControl;
import norvora.omega3.xml.uimetadata.ActionSet;
import norvora.omega3.xml.uimetadata.Cluster;
import norvora.omega3.xml.uimetadata.Connection;
import norvora.omega3.xml.uimetadata.ConnectionEndpoint;
import norvora.omega3.xml.uimetadata.Container;
import norvora.omega3.xml.uimetadata.Field;
import norvora.omega3.xml.uimetadata.FieldList;
import norvora.omega3.xml.uimetadata.FieldListDetailsRow;
import norvora.omega3.xml.uimetadata.FooterRow;
import norvora.omega3.xml.uimetadata.Informational;
import norvora.omega3.xml.uimetadata.InlinePage;
import norvora.omega3.xml.uimetadata.IsEqual;
import norvora.omega3.xml.uimetadata.Link;
import norvora.omega3.xml.uimetadata.Menu;
import norvora.omega3.xml.uimetadata.Page;
import norvora.omega3.xml.uimetadata.PageParameter;
import norvora.omega3.xml.uimetadata.PageTitle;
import norvora.omega3.xml.uimetadata.Script;
import norvora.omega3.xml.uimetadata.ServerInterface;
import norvora.omega3.xml.uimetadata.TabName;
import norvora.omega3.xml.uimetadata.Widget;
import norvora.omega3.xml.uimetadata.WidgetParameter;
import norvora.omega3.xml.uimetadata.common.ActionItem;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasActionItems;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.HasMixedConnections;
import norvora.omega3.xml.uimetadata.common.HasScripts;
import norvora.omega3.xml.uimetadata.common.HasSeparatedConnection;
import norvora.omega3.xml.uimetadata.common.HasWidgetParameters;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;
import norvora.util.common.path.DefaultPath;
import norvora.util.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs a set of validation tests on the page to check the contents
 * are meaningful.
 */
public class PageValidator {
  
  private static final int OPTION_TYPE_NUMERIC = 1;
  
  private static final String PAGE = "PAGE";
  
  private static final String LINK = "LINK";

  private final Page page;

  /**
   * Scratch state for validateFieldList and validateFieldListConnection; it describes one field
   * list at a time and is cleared after each list.
   */
  private Connection fieldListConn;
  private Connection exPathConn;
  private Connection exPathListConn;
  private int storedListId;

  /**
   * Whether a connection owned by the page has been validated.
   */ 
  private boolean isPageConnection;

  /**
   * All UI metadata within the page, per
   * {@link #recordContent(UIMetadata,UIMetadata,UIMetadata)}.
   */
  private final List<UIMetadata> contents = new ArrayList<UIMetadata>();
  /**
   * Parallel to contents: for each element, the element it was found in and the scope its
   * connections belong to.
   */
  private final List<UIMetadata> contentOwners = new ArrayList<UIMetadata>();
  private final List<UIMetadata> contentScopes = new ArrayList<UIMetadata>();
  
  /**
   * One source endpoint per validated field list.
   */
  private final List<ConnectionEndpoint> fieldListLoops = new ArrayList<ConnectionEndpoint>();
  
  /**
   * The valid window options and their types (treat 1 as Integer for the 
   * moment).
   */
  private final Map<String,Integer> validWindowOptions = new HashMap<String,Integer>();
  
  /**
   * Create the object.
   * 
   * @param page
   */
  protected PageValidator(final Page page) {
    this.page = page;
    
    // Add valid values to the window options map. 
    validWindowOptions.put("width", PageValidator.OPTION_TYPE_NUMERIC);
    // Only width and height are accepted, both as integers.
    validWindowOptions.put("height", PageValidator.OPTION_TYPE_NUMERIC);
  }
  
  /**
   * Returns the live list, filled by validateFieldList.
   */
  protected List<ConnectionEndpoint> getFieldListLoops() {
    return fieldListLoops;
  }

  /**
   * Main method of the class.
   * 
   * @throws PageGenerationException Detected a problem with the page
   */
  protected void validate() throws PageGenerationException {
    validatePageParameters();
    // Flattening must run before the name and content checks, which read only the recorded lists.
    // validateNames must also come before validateContents, because it attaches the bean class
    // metadata that every endpoint lookup there reads.
    flattenContents();
    validateNames();
    validateContents();
  }
  
  /**
   * Retrieves the page parameters; no further checks are made here.
   * 
   * @throws PageGenerationException never thrown at present
   */
  private void validatePageParameters() throws PageGenerationException {
    PageParameter pageParam = null;
    page.getPageParameters();
  }
    
  /**
   * Flatten the content of the page.  The other methods in this class tend
   * to repeatedly write large switch statements to access individual UI
   * elements (especially the bean fields).  In order to simplify the code
   * (and speed up access to the metadata by reducing redundancy), this 
   * method flattens the tree into a sets of lists.
   * 
   * @throws PageGenerationException Conflicting connections
   */  
  private void flattenContents() throws PageGenerationException {

    PageTitle pt = null;
    Informational info = null;
    Menu menu = null;
    PageItem item = null;
    TabName tn = null;
    
    // The page is recorded first and its connections next, so validateContents meets page-owned
    // connections before any others.
    recordContent(page, page, page);
    flattenConnections(page, page);
    flattenScripts(page, page);
    
    pt = page.getPageTitle();
    if (pt != null) {
      if (pt.getDescriptionElement() != null) {
        flattenConnections(pt.getDescriptionElement(), page);
      }
      flattenConnections(pt, page);
    }
    
    tn = page.getTabName();
    if (tn != null) {
      flattenConnections(tn, page); 
    }
    
    info = page.getInformational();
    if (info != null) {
      flattenConnections(info, page);
    }
    
    Iterator<Menu> menus = page.getMenus();
    while (menus.hasNext()) {
      menu = menus.next();
      // Only these menu modes hold action controls; every other mode contributes its connections
      // instead.
      if (menu.getMode().equals("STATIC") || 
          menu.getMode().equals("NAVIGATION") || 
          menu.getMode().equals("IN_PAGE_NAVIGATION")) {
        flattenActionControls(menu, page, page);
      } else {
        flattenConnections(menu, page);
      }
    }
    
    // A null action set is skipped inside the helpers.
    flattenActionSet(page.getActionSet(), page, page);
    
    Iterator<PageItem> pageItems = page.getPageItems();
    while (pageItems.hasNext()) {
      item = pageItems.next();
      if (item instanceof Cluster) {
        flattenCluster((Cluster) item, page, page);
      } else if (item instanceof FieldList) {
        flattenFieldList((FieldList) item, page, page);
      } else if (item instanceof Field) {
        flattenField((Field) item, page, page);
      } else if (item instanceof Container) {
        flattenContainer((Container) item, page, page);
      } else if (item instanceof Widget) {
        flattenWidget((Widget) item, page, page);
      }
    }

  }
  
  /**
   * Flatten the connections on a UIMetadata element that implements
   * HasConnections.
   * 
   * @param item the element to flatten
   * @param scope the scope for the connections (important for constructs
   *        like field lists)
   */
  private void flattenConnections(HasConnections item, UIMetadata scope) {
    // An element that can hold its connections split apart has them merged into one connection and
    // recorded once, and a null merge result records nothing. HasMixedConnections elements choose
    // per instance through isSeparatedConnection, while other HasSeparatedConnection elements
    // always merge. The item is recorded as owner, which validateContents later casts to
    // HasConnections.
    if ((item instanceof HasMixedConnections && 
        ((HasMixedConnections) item).isSeparatedConnection())
      || (!(item instanceof HasMixedConnections) && 
        item instanceof HasSeparatedConnection)) {
  	  Connection c = ((HasSeparatedConnection) item).mergeConnections();
	    if (c != null) {
        recordContent(c, item, scope);
	    }
    } else {
      Iterator<? extends Connection> i = item.getConnections();
  	  while (i.hasNext()) {
        recordContent(i.next(), item, scope);
	    }
    }
  }
  
  /**
   * Flatten a field list's contents
   * 
   * @param fieldList the field list to flatten
   * @param owner the owner of the list
   * @param scope the scope of the list
   */
  private void flattenFieldList(FieldList fieldList, UIMetadata owner,
      UIMetadata scope) {
    
    Iterator<FieldListItem> i = null;
    FieldListItem item = null;
    
    recordContent(fieldList, owner, scope);
    
    if (fieldList.getTitleElement() != null) {
      flattenConnections(fieldList.getTitleElement(), scope);
    }
    
    if (fieldList.getDescriptionElement() != null) {
      flattenConnections(fieldList.getDescriptionElement(), scope);
    }
    
    flattenActionSet(fieldList.getActionSet(), fieldList, scope);
    flattenConditions(fieldList, owner, scope);
    
    if (fieldList.getRowDetails() != null) {
      flattenDetailsRow(fieldList.getRowDetails(), fieldList, fieldList);
    }
    
    i = fieldList.getFieldListItems();
    while (i.hasNext()) {
      item = i.next();
      if (item instanceof Container) {
        flattenContainer((Container) item, fieldList, fieldList);
      } else if (item instanceof Field) {
        flattenField((Field) item, fieldList, fieldList);
      } else if (item instanceof Widget) {
        // Widgets in a list are scoped to the page, so their parameter connections are not
        // collated for the list.
        flattenWidget((Widget) item, fieldList, page);
      } else if (item instanceof ActionControl) {
        flattenActionControl((ActionControl) item, fieldList, fieldList);
      } else if (item instanceof FooterRow) {
        // Footer rows keep the list's outer scope, so their fields' connections are not collated
        // for this list.
        flattenFooterRow((FooterRow) item, fieldList, scope);
      }
    }
  }
  
  private void flattenFooterRow(FooterRow row, UIMetadata owner, UIMetadata scope) {
    Iterator<Field> i = row.getFields();
    
    recordContent(row, owner, scope);
    
    while (i.hasNext()) {
      flattenField(i.next(), owner, scope);
    }
  }
  
  private void flattenDetailsRow(FieldListDetailsRow row, UIMetadata owner, UIMetadata scope) {
    
    recordContent(row, owner, scope);
    
    if (row.getInlinePage() != null) {
      flattenInlinePage(row.getInlinePage(), owner, scope);
    }
    
    flattenConditions(row, owner, scope);
   
  }
  
  /**
   * Flatten a cluster and its contents.
   * 
   * @param c the cluster to flatten
   * @param owner the owner of the cluster (either the page or a container)
   * @param scope the scope of the elements of the cluster (typically this
   *        is the cluster itself) 
   * @throws PageGenerationException Conflicting connections
   */
  private void flattenCluster(Cluster c, UIMetadata owner, UIMetadata scope)
  throws PageGenerationException {
    ClusterItem item = null;
    
    recordContent(c, owner, scope);
    
    flattenActionSet(c.getActionSet(), c, scope);
    flattenConditions(c, owner, scope);
    
    if (c.getTitleElement() != null) {
      flattenConnections(c.getTitleElement(), scope);
    }
    
    if (c.getDescriptionElement() != null) {
      flattenConnections(c.getDescriptionElement(), scope);
    }
    
    Iterator<ClusterItem> i = c.getClusterItems();
    
    while (i.hasNext()) {
      item = i.next();
      if (item instanceof Container) {
        // A cluster's items are owned and scoped by the cluster itself.
        flattenContainer((Container) item, c, c);
      } else if (item instanceof Field) {
        flattenField((Field) item, c, c);
      } else if (item instanceof Widget) {
        flattenWidget((Widget) item, c, c);
      } else if (item instanceof Cluster) {
        flattenCluster((Cluster) item, c, c);
      } else if (item instanceof FieldList) {
        flattenFieldList((FieldList) item, c, c);
      }
    }
  }

  /**
   * Flatten an action controller.
   * 
   * @param controller the controller to flatten
   * @param owner the owner of the controller
   * @param scope the scope of elements contained in the controller
   */
  private void flattenActionControls(HasActionItems controller,
      UIMetadata owner, UIMetadata scope) {
    if (controller != null) {
      recordContent(controller, owner, scope);
      
      Iterator<ActionItem> i = controller.getActionItems();
      ActionItem item = null;
      
      while (i.hasNext()) {
        item = i.next();
        if (item instanceof ActionControl) {
          flattenActionControl((ActionControl) item, controller, scope);
        }
      }
    }
  }
  
  private void flattenActionSet(ActionSet actionSet,
      UIMetadata owner, UIMetadata scope) {
    flattenActionControls(actionSet, owner, scope);
    flattenConditions(actionSet, owner, scope);
  }
  
  /**
   * Flatten a button.
   * 
   * @param ac the button to flatten
   * @param owner the owner of the button
   * @param scope the scope of the elements in the button
   */
  private void flattenActionControl(ActionControl ac, UIMetadata owner,
      UIMetadata scope) {
    Link link = ac.getLink();
    
    recordContent(ac, owner, scope);
    
    if (link != null) {
      recordContent(link, owner, scope);
      flattenConnections(link, scope);
    }
    
    // An action control's own connections and conditions always take page scope, so they are never
    // collated for a field list; only its link's connections use the given scope.
    flattenConnections(ac, page);
    flattenConditions(ac, owner, page);
  }

  /**
   * Flatten a field.
   * 
   * @param f the field to flatten
   * @param owner the owner of the field
   * @param scope the scope of the field
   */
  private void flattenField(Field f, UIMetadata owner, UIMetadata scope) {
    Link link = f.getLink();
    
    recordContent(f, owner, scope);
    
    if (link != null) {
      recordContent(link, owner, scope);
      // A field's link connections always take page scope, unlike the field's own connections.
      flattenConnections(link, page);
    }
    
    if (f.getTitleElement() != null) {
      flattenConnections(f.getTitleElement(), scope);
    }
    
    flattenScripts(f, scope);
    flattenConnections(f, scope);
  }
  
  private void flattenInlinePage(InlinePage inlinePage, UIMetadata owner, UIMetadata scope) {
    if (inlinePage != null) {
	      recordContent(inlinePage, owner, scope); 
	      flattenConnections(inlinePage, scope);
    }
  }

  /**
   * Flatten a script
   * 
   * @param owner the owner of the scripts
   * @param scope their scope
   */
  private void flattenScripts(HasScripts owner,  UIMetadata scope) {
    Iterator<Script> i = owner.getScripts();
    
    while (i.hasNext()) {
      recordContent(i.next(), owner, scope);
    }
  }
  
  /**
   * Flatten a widget.  Each parameter is flattened, and the content
   * is recorded.
   * 
   * @param widget the widget to flatten
   * @param owner the owner of the widget
   * @param scope the scope of the widget's contents
   */
  private void flattenWidget(HasWidgetParameters widget, UIMetadata owner,
      UIMetadata scope) {
    Iterator<WidgetParameter> i = null;
    WidgetParameter wp = null;
    
    recordContent(widget, owner, scope);
    
    // The confirmed-widget flag only turns on; one confirmed widget anywhere sets it for the page.
    page.setHasConfirmedWidget(page.isConfirmedWidgetIn() || widget.isConfirmed());
    
    i = widget.getWidgetParameters();
    while (i.hasNext()) {
      wp = i.next();
      recordContent(wp, owner, scope);
      flattenConnections(wp, scope);
    }
  }
  
  /**
   * Flatten a container.
   * 
   * @param c the container to flatten
   * @param owner the owner of the container
   * @param scope the scope of the container
   */
  private void flattenContainer(Container c, UIMetadata owner,
      UIMetadata scope) {
    ContainerItem item = null;
    
    recordContent(c, owner, scope);
    
    Iterator<ContainerItem> i = c.getContainerItems();
    
    while (i.hasNext()) {
      item = i.next();
      if (item instanceof Field) {
        // The container itself is not used as owner or scope: its fields keep the container's
        // owner and scope, while action controls and widgets move to page scope.
        flattenField((Field) item, owner, scope);
      } else if (item instanceof ActionControl) {
        flattenActionControl((ActionControl) item, owner, page);
      } else if (item instanceof Widget) {
        flattenWidget((Widget) item, owner, page);
      }
    }
  }
  
  /**
   * Flatten any condition attached to an element.
   * 
   * @param conditional the element to flatten
   * @param owner the its owner
   * @param scope and its scope
   */
  private void flattenConditions(HasCondition conditional, UIMetadata owner,
      UIMetadata scope) {
    if (conditional != null && conditional.getCondition() != null) {
      Iterator<IsEqual> i = conditional.getCondition().getIsEquals();
      
      while (i.hasNext()) {
        // Each IsEqual is owned by the condition object, not by the conditional element.
        recordContent(i.next(), conditional.getCondition(), scope);
      }
    }
  }
  
  /**
   * Records an element.  This element tuple is then used to save 
   * iteration through the UI-Metadata tree later on.
   * 
   * @param content The element in question
   * @param contentOwner The containing element
   * @param contentScope The scope in which the element is defined
   *        (this becomes important in constructs like field lists)
   */
  private void recordContent(UIMetadata content, UIMetadata contentOwner,
      UIMetadata contentScope) {
    // The three lists grow in step, so index i in contents, contentOwners and contentScopes always
    // describes the same element; add to all three or to none.
    contents.add(content);
    contentOwners.add(contentOwner);
    contentScopes.add(contentScope);
  }
  
  /**
   * Validate the names of elements so they follow Java naming conventions.
   */
  private void validateNames() throws PageGenerationException {
    ServerInterface sib = null;
    
    // first check to see that the beans have java identifier names
    Iterator<ServerInterface> serverInterfaces = page.getServerInterfaces();
    while (serverInterfaces.hasNext()) {
      ServerInterface si = serverInterfaces.next();
      
      // All names are checked before any metadata lookup, so a bad name is reported even where a
      // lookup would also fail.
      if (!StringUtils.isJavaIdentifier(si.getName())) {
        throw new PageGenerationException(-120154, si);
      }
    }
    
    // then look up the bean metadata for each of them
    serverInterfaces = page.getServerInterfaces();
    while (serverInterfaces.hasNext()) {
      sib = serverInterfaces.next();
      // Attaches the metadata that every later endpoint resolution reads; a bean with no metadata
      // stops generation.
      sib.setBeanClassMetadata(BeanClassMetadata.getBean(
          sib.getInterfaceClass(), sib.getOperation()));
      if (sib.getBeanClassMetadata() == null) {
        throw new PageGenerationException(-120041,
            sib);
      } else {
    	if ( sib.getBeanClassMetadata().isBeanInterfaceDeprecated()) {
          // remember that this bean's interface is deprecated - so a warning can be output
    	  DependencyCache.addDeprecatedInterface(page.getPageId(), page.getFileName(), sib.getInterfaceClass());
    	}
    	// The operation is recorded as interface class and operation joined by a dot; for example,
    	// an interface Foo with operation read gives Foo.read.
    	if ( sib.getBeanClassMetadata().isBeanOperationDeprecated()) {
          // remember that this bean's operation is deprecated - so a warning can be output
    	  DependencyCache.addDeprecatedOperation(page.getPageId(), page.getFileName(), sib.getInterfaceClass()+"."+sib.getOperation());
    	}
      }
    }
    
    // Check that the page parameter names are Java identifiers.
    Iterator<PageParameter> params = page.getPageParameters();
    PageParameter param = null;
    String name = null;
    
    while (params.hasNext()) {
      param = params.next();
      name = ((PageParameter) param).getName();
      if (!StringUtils.isJavaIdentifier(name)) {
        throw new PageGenerationException(-120154, param);
      }
    }
    
  }
  
  /**
   * Validate that all of the elements contained within and 
   * owned by the page fit together.
   */
  private void validateContents() throws PageGenerationException{
    int numContents = contents.size();
    UIMetadata element = null;
    UIMetadata owner = null;
    /* 
     * Since the data bindings for a fieldlist may not appear in a single
     * place, we need to check all normal connections first, then make a
     * second pass through the data.
     */
    for (int i = 0; i < numContents; i++) {
      element = contents.get(i);
      owner = contentOwners.get(i);
      
      if (element instanceof Connection) {
        if (owner instanceof Page) {
        	// Page connections are recorded right after the page itself, so if the page owns any
        	// connection this flag is set before every other connection is met. Nothing clears it,
        	// so it then applies to all later connections in validateConnection.
        	setPageConnection(true);
        }
        validateConnection((Connection) element, (HasConnections) owner);
      } else if (element instanceof InlinePage) {
    	  validateInlinePageConnection((InlinePage) element, owner);
      } else if (element instanceof Link) {
        validateLinkConnection((Link)element, owner);
        // Also validate any window options.
        validateWindowOptions(((Link) element).getWindowOptions(), LINK);
      } else if (element instanceof Widget) {
        validateWidget((Widget) element, owner);
      } else if (element instanceof WidgetParameter) {
        validateWidgetParameter((WidgetParameter) element, owner);
      } else if (element instanceof IsEqual) {
        completeConnectionEndpoint((IsEqual) element, owner);
      } else if (element instanceof Page) {
        // Validate the page window options, if any.
        validateWindowOptions(((Page)element).getWindowOptions(), PAGE);
    } else if (element instanceof Field) {
    	validateField((Field) element);
    } else if (element instanceof FieldList) {
            // A field list's own connections are not recorded while flattening, so they are
            // validated here with the list as owner and never reach collateListConnections.
            Iterator<? extends Connection> connections = ((FieldList) element).getConnections();
            if (connections != null) {
              while (connections.hasNext()) {
                Connection c = connections.next();
                validateConnection(c, (HasConnections)element);
              }
            }
      }
    }
    
    // Built after the first pass, so every endpoint already carries its resolved property name,
    // domain and loop flag.
    Map<FieldList,List<Connection>> listConnections = collateListConnections();
    
    // Now repeat the pass for lists and clusters.
    for (int i = 0; i < numContents; i++) {
      element = contents.get(i);
      if (element instanceof FieldList) {
        // A list with no scoped connections has no map entry and receives null.
        validateFieldList((FieldList) element, listConnections.get(element));
      } else if (element instanceof Cluster) {
        // Clusters are checked in the second pass because the target domains they read are set
        // during the first.
        validateCluster((Cluster) element);
      }
    }
  }
  
  private void validateField(Field field) throws PageGenerationException {
    // Only fields with a control reference are checked; each source and target must then bind to a
    // boolean or code-table-like property.
    if (field.getControlRef() != null) {
        Iterator<Connection> connections = field.getConnections();
        boolean hasInitialListConnection = checkIfListInitialConnection(connections);

    	// The list check consumed the iterator, so a fresh one is fetched.
    	connections = field.getConnections();
      while (connections.hasNext()) {
        Connection c = connections.next();
        validateFieldConnectionEndPoint (c.getSource(), field, hasInitialListConnection);
        validateFieldConnectionEndPoint (c.getTarget(), field, hasInitialListConnection);
      }
    }
  }
  
  /**
   * True at the first initial endpoint whose single matching property has a list ID. Scanning
   * stops with false at the first initial endpoint that does not match exactly one property, even
   * if a later one would qualify. Connections without an initial endpoint are skipped.
   */
  private boolean checkIfListInitialConnection(Iterator<Connection> connections) {
    while (connections.hasNext()) {
      Connection c = connections.next();
      ConnectionEndpoint initialConn = c.getInitial();
      if (c.getInitial() != null) {
        List<BeanPropertyMetadata> matchingProperties = 
          ((ServerInterface) getBean(initialConn)).getBeanClassMetadata().
          matchBeanProperties(initialConn.getProperty());
      if (matchingProperties.size() != 1) {
        return false;
      }
      BeanPropertyMetadata matchingProperty = 
        (BeanPropertyMetadata) matchingProperties.get(0);
        if (matchingProperty.getListIdNumber() > 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Walks up from the domain's parent, not the domain itself: true at the first CODETABLE_CODE or
   * SHORT_CODETABLE_CODE ancestor, false on reaching SVR_STRING or the top. Example: a parent
   * MY_CODE whose own parent is CODETABLE_CODE gives true.
   */
  private boolean checkIsCodeTableDomain(DomainMetadata domainMetadata) {
    // Reached top level of string domain and it doesn't have a code table.
    DomainMetadata parent = domainMetadata.getParent();
    if ((parent == null) || (parent.getName().equals("SVR_STRING"))) {
      return false;
    }
    if ((parent.getName().equals("CODETABLE_CODE")) || (parent.getName().equals("SHORT_CODETABLE_CODE"))) {
      return true;
    } else {
      return checkIsCodeTableDomain(parent);
    }
  }

  
  /**
   * Accepts an endpoint whose root domain is boolean or a code table. A string root also passes
   * with a list-valued initial connection or a code-table ancestor, and any other root passes only
   * with a list-valued initial connection.
   */
  private void validateFieldConnectionEndPoint(ConnectionEndpoint cep, 
     Field field, boolean hasInitialListConnection) throws PageGenerationException {
    if (cep != null) {
      boolean isBoolOrCodetable = false;
      // associate server interface
      cep.setServerInterface((ServerInterface) getBean(cep));
      // get the bean property corresponding to the end point
      List<BeanPropertyMetadata> matchingProperties = 
        cep.getServerInterface().getBeanClassMetadata().
        matchBeanProperties(cep.getProperty());
      // if no match not a problem here so return
      if (matchingProperties.size() != 1) {
        // An endpoint without exactly one matching property is not reported here.
        return;
      }
      // get the matching property
      BeanPropertyMetadata matchingProperty = matchingProperties.get(0);
      DomainMetadata domainMetadata = DomainMetadata.getDomain(matchingProperty.getDomain());
      String domainName = domainMetadata.getRoot().getName();
      // Note domains can be boolean or codetable attached to boolean.
      if (domainName != null && domainName.equals("SVR_BOOLEAN")){
        isBoolOrCodetable = true;
      } else if (domainName != null && domainName.equals("CODETABLE_CODE")) {
        isBoolOrCodetable = true;
      } else if (domainName != null && domainName.equals("SHORT_CODETABLE_CODE")) {
        isBoolOrCodetable = true;
      } else if (domainName != null && domainName.equals("SVR_STRING")) { 
        // Server string has unattached codetable and loose enums so we have to check differently.
        if (hasInitialListConnection) {
          isBoolOrCodetable = true;
        } else {
          isBoolOrCodetable = checkIsCodeTableDomain(domainMetadata);
        }
      } else { 
        // case where control type already resolved to list. ie. combo list, transfer list etc.
        if (hasInitialListConnection) {
          isBoolOrCodetable = true;
        } else {
          isBoolOrCodetable = false;
        }
      }
      if (!isBoolOrCodetable) {
        System.out.println("**** Problem doamin is being resolved as: " + domainMetadata.getRoot().getName() );
        throw new PageGenerationException(-120533,
            field);
      }
    }
  }  
  
  
  /**
   * Flattens all of the list connections within the page to save generating
   * lists every time an element is checked.
   * 
   * @return a mapping from field lists to their connections
   */
  private Map<FieldList,List<Connection>> collateListConnections(){
    Map<FieldList,List<Connection>> result = new HashMap<FieldList,List<Connection>>();
    Connection c = null;
    FieldList l = null;
    List<Connection> conns = null;
    
    for (int i = 0; i < contents.size(); i++) {
      if ((contents.get(i) instanceof Connection) &&
          (contentScopes.get(i) instanceof FieldList)) {
        c = (Connection) contents.get(i);
        l = (FieldList) contentScopes.get(i);
        conns = result.get(l);
        if (conns == null) {
          conns = new ArrayList<Connection>();
          result.put(l, conns);
        }
        conns.add(c);
      }
    }
    
    return result;
  }
  
  
  
  /**
   * Validate that any cluster meets the rules for the cluster.
   * 
   * In this context it means validate that an address field is not
   * followed by or preceded by other fields in the cluster, and that a
   * transfer list bound to a code table has an initial connection.
   * 
   * @param cluster the cluster to validate
   * @throws PageGenerationException Details of the errors encountered
   */
   public void validateCluster(Cluster cluster) throws PageGenerationException{
     // Only Fields are counted, and once any field targets ADDRESS_DATA the flag stays set, so any
     // later field fails. An address field is therefore allowed only as the sole Field: [address]
     // passes, [address, name] fails at name, [name, address] fails at address.
     Iterator<ClusterItem> i = cluster.getClusterItems();
     int counter = 0;
     boolean check = false;
     
     while (i.hasNext()) {
       ClusterItem item = i.next();
       
       if (item instanceof Field) {
         Iterator<Connection> c = ((Field) item).getConnections();
         while (c.hasNext()) {
           Connection connection = c.next();
     	  ConnectionEndpoint cep = connection.getTarget();
     	  if (cep != null && cep.getDomain() != null) {
     	    if (cep.getDomain().equals("ADDRESS_DATA")) {
     	      check = true;
     	    } else if ("TRANSFER_LIST".equalsIgnoreCase(((Field)item).getControl())) {
     	      // A transfer list bound to a domain with a code table must have an initial
     	      // connection; the error carries the page ID and the property.
     	      String codetableName = DomainMetadata.getDomain(cep.getDomain()).getCodeTableName();
     	      if (codetableName!=null && connection.getInitial()== null) {
     	            // put the page ID and property name in the error message
               throw new PageGenerationException(-120136, new String[] {page.getPageId(), cep.getProperty()});
     	      }
     	    }
     	  }
         }
         if (counter > 0 && check) {
           throw new PageGenerationException(-120203);
         }
         
         counter ++;
       }
     }
   }
  
  /**
   * Validate a connection.  This will check that all of the connections
   * have the necessary data filled in, and then check them against the
   * owner's connection constraints.
   * 
   * @param c the connection to validate
   * @param owner the element that owns the connection
   * @throws PageGenerationException on corrupt data
   */
  private void validateConnection(Connection c, HasConnections owner)
  throws PageGenerationException {
    // Endpoints are resolved first so the owner's constraints and the loop checks below see the
    // bean, exact property name, domain and loop flag.
    completeConnectionEndpoint(c.getSource(), owner);
    completeConnectionEndpoint(c.getTarget(), owner);
    completeConnectionEndpoint(c.getInitial(), owner);

    /* 
     * Check the rules for the page to make sure the connection
     * meets the criteria of what is allowed or disallowed
     */
    owner.getConnectionConstraints(c).validate(c, owner);
    
    ConnectionEndpoint src = c.getSource();
    ConnectionEndpoint target = c.getTarget();
    
    // Both endpoints must resolve to a bean for the loop rule to apply: a looping source may not
    // feed a non-looping target, nor the reverse.
    if (isPageConnection()) {
      // Check for page loops
      if ((src != null) && (src.getServerInterface() != null) && src.isLoop()) {
        if ((target != null) && (target.getServerInterface() != null) 
            && !target.isLoop()) {
          throw new PageGenerationException(-120522, c);
        }
       // Non loop to a loop is not good news either
      } else if ((src != null) && (src.getServerInterface() != null)
          && !src.isLoop()) {
        if ((target != null) && (target.getServerInterface() != null) 
            && target.isLoop()) {
          throw new PageGenerationException(-120522, c);
        }
      }
    }
    
    // target to be control variable
    if (target != null) {
      // lookup the target and find out if this is a control variable
      if (target.isControlVariable()) {
        // preceding element cannot be a loop
        if ((src != null) && (src.getServerInterface() != null) 
            && src.isLoop()) {
          // A control-variable target never accepts a looping source, whether or not the page owns
          // connections.
          throw new PageGenerationException(-120522, c);
        }
      }
    }
  }
  
  /**
   * Fill in the remaining fields on a connection endpoint that are 
   * computable from the server side metadata.
   * 
   * @param cEndpoint the endpoint to fill out
   * @throws PageGenerationException Details of the problem
   */
  private void completeConnectionEndpoint(ConnectionEndpoint cEndpoint, UIMetadata owner)
  throws PageGenerationException {
    if (cEndpoint != null) {
      // An endpoint naming no server interface stays unresolved and is not checked further.
      cEndpoint.setServerInterface((ServerInterface) getBean(cEndpoint));
      
      if (cEndpoint.getServerInterface() != null) {
        // Only a target bound to a mandatory property reports true. The flag is pushed to a Field
        // owner or to the widget of a WidgetParameter owner and is never cleared here.
        boolean mandatory = validateTextHelperConnection(cEndpoint, false);
        // Mark the owning field or widget as mandatory.
        if (mandatory) {
          if (owner instanceof Field) {
            ((Field) owner).setMandatory(mandatory);
          } else if (owner instanceof WidgetParameter) {
            ((WidgetParameter) owner).getWidget().setMandatory(mandatory);
          }
        }
        
        // The hidden property of an initial endpoint is resolved by the same rules; its mandatory
        // result is ignored.
        if (cEndpoint.isInitial() && cEndpoint.getHiddenProperty() != null) {
          validateTextHelperConnection(cEndpoint, true);
        }
      }
      
    }
  }
  
  /**
   * Either checks an end-point on a connection or its hidden
   * property using the same rules set up for text-helper connections.
   * These rules allow more flexible inputs than the standard rules.
   *  
   * @param cEndpoint the connection end point
   * @param hidden whether to check the hidden property versus the standard one
   * @return true if the endpoint is a target and its property is mandatory
   * @throws PageGenerationException
   */
  private boolean validateTextHelperConnection(ConnectionEndpoint cEndpoint, boolean hidden)
  throws PageGenerationException {
    String propName = null;
    
    if (hidden) {
      propName = cEndpoint.getHiddenProperty();
    } else {
      propName = (String)cEndpoint.getProperty();
    }
    
    List<BeanPropertyMetadata> matchingProperties;
    matchingProperties = cEndpoint.getServerInterface()
    .getBeanClassMetadata().matchBeanProperties(propName);

    // Exactly one bean property must match; with several, the error names the first two matches.
    if (matchingProperties.size() > 1) {
      throw new PageGenerationException(-120075,
          new String[] {
          propName,
          ((BeanPropertyMetadata) matchingProperties.get(0)).getPropertyName(),
          ((BeanPropertyMetadata) matchingProperties.get(1)).getPropertyName()
          }, cEndpoint);
    }
    
    if (matchingProperties.size() == 0) {
      throw new PageGenerationException(-120074,
          cEndpoint);
    }
    
    // Retrieve full name
    BeanPropertyMetadata matchingProperty = matchingProperties.get(0);
    
    // For the main property, the stored name is replaced with the bean's spelling and the domain
    // is copied, which the cluster and field list checks later read.
    if (hidden) {
      cEndpoint.setHiddenProperty(matchingProperty.getPropertyName());
    } else {
      // Set the name to the real name of the property -- with capitals etc.
      cEndpoint.setProperty(matchingProperty.getPropertyName());
      cEndpoint.setDomain(matchingProperty.getDomain());
    }
    
    // Check the integrity of the extended path
    String extPath = cEndpoint.getExtendedPath();
    
    // If it's not a root path, reformat it to a proper path.
    if (extPath != null) {
      // The path is rewritten in DefaultPath's form; a path it rejects with
      // IllegalArgumentException is reported with the text as written.
      try {
        cEndpoint.setExtendedPath(new DefaultPath(new String[]{extPath}).toString());
      } catch (IllegalArgumentException e) {
        throw new PageGenerationException(-120081, extPath,
          cEndpoint, e);
      }
      
      // Now check to see if it's a loop
      if (extPath.indexOf("[]") != -1) {
        // The "[]" test reads the path as written, not the rewritten form.
        cEndpoint.setLoop();
      }
    }                  
    
    
    
    // If the connection refers to an entity list, then it has IDs for
    // lists that it must match.
    if (matchingProperty.getListIdNumber() > 0) {
      // A property with a list ID marks a loop even without an extended path. A hidden property on
      // an initial endpoint is accepted only when the property has a list ID.
      cEndpoint.setLoop();
    } else if (cEndpoint.isInitial() && cEndpoint.getProperty() != null &&
        cEndpoint.getHiddenProperty() != null) {
      // Only field list initialization connections can specify a hidden property.
      throw new PageGenerationException(-120270, cEndpoint);
    }
    
    // Sources and initial endpoints never make an owner mandatory.
    return cEndpoint.isTarget() && matchingProperty.isMandatory();
  }
  
  /**
   * Retrieves the interface for the endpoint.
   * @param cEndpoint the endpoint to retrieve the bean for
   * @return the bean
   */
  protected ServerInterface getBean(ConnectionEndpoint cEndpoint) {
    if (cEndpoint == null) {
      return null;
    }
    
    // The first server interface with a matching name wins, and no match returns null. The
    // endpoint's name must not be null, or equals throws NullPointerException.
    Iterator<ServerInterface> sis = page.getServerInterfaces();
    
    while (sis.hasNext()) {
      ServerInterface si = (ServerInterface) sis.next();
      if (cEndpoint.getName().equals(si.getName())) {
        return si;
      }
    }
    return null;
  }
  
  /**
   * Ensures that all required widget parameters are present.
   * 
   * @param w The widget to check
   * @param owner The owner of the widget
   * @throws PageGenerationException thrown if a missing parameter isn't found
   */
  private void validateWidget(Widget w, UIMetadata owner) throws PageGenerationException {
    /* Check that every required parameter definition has a matching
     * widget parameter in the widget.
     */
    Iterator<WidgetParameterDefinition> i = w.getWidgetDefinition().getParameterDefinitions();
    WidgetParameterDefinition wpd = null;
    WidgetParameter wp = null;
    boolean found = false;
    
    // Each required definition must match some parameter by exact name. Optional definitions are
    // not checked, and parameters with no definition are not rejected here.
    while (i.hasNext()) {
      wpd = (WidgetParameterDefinition) i.next();
      
      if (wpd.isRequired()) {
        found = false;
        Iterator<WidgetParameter> j = w.getWidgetParameters();
        
        while (j.hasNext()) {
          wp = (WidgetParameter) j.next();
          if (wp.getName().equals(wpd.getName())) {
            found=true;
          }
        }
        
        if (!found) {
          throw new PageGenerationException(-120341,
              wpd.getName(), w);
        }
      }
    }
  }
  
  /**
   * Validate the connections of a widget parameter.
   * 
   * This will check that if the parameter is splitable, that it has
   * one, two or three connections events.  If not, then it must have
   * at least one connection.  No connection may have all endpoints empty.
   * 
   * @param widgetParam the widget parameter to check
   * @param owner the owner of the parameter
   * @throws PageGenerationException Check for which condition failed
   */
  private void validateWidgetParameter(WidgetParameter widgetParam,
      UIMetadata owner) throws PageGenerationException {
    // The empty-connection check runs inside the loop, so it is reported before the count.
    // Separated parameters need one to three connections, others at least one.
    if (widgetParam.isSeparatedConnection()) {
      Iterator<Connection> i = widgetParam.getConnections();
      int numConnections = 0;
      while (i.hasNext()) {
        Connection c = i.next();
        if (c.getSource() == null && c.getTarget() == null && c.getInitial() == null) {
          throw new PageGenerationException(-120077, widgetParam);
        }
        numConnections ++;
      }
      
      if (numConnections < 1 || numConnections > 3){
        throw new PageGenerationException(-120076,
            widgetParam);
      }
    } else {
      Iterator<Connection> i = widgetParam.getConnections();
      int numConnections = 0;
      while (i.hasNext()) {
        Connection c = i.next();
        if (c.getSource() == null && c.getTarget() == null && c.getInitial() == null) {
          throw new PageGenerationException(-120078, widgetParam);
        }
        numConnections ++;
      }

      if (numConnections < 1){
        throw new PageGenerationException(-120080,
            widgetParam);
      }
    }
  }
  
  /**
   * Ensure that the connection is valid.  This means both that there's
   * enough data about it, and that there isn't too much information
   * radically altering the model.  
   * 
   * @param c the connection to validate
   * @throws PageGenerationException an error in the connection
   */
  private void validateFieldListConnection(Connection c, FieldList list,
      boolean checkTarget) throws PageGenerationException {
    Connection listExtPathC1 = getExPathListConn();
    Connection extPathC1 = getExPathConn();
    Connection listC1 = getFieldListConn();
    ConnectionEndpoint ep;
    
    // validateFieldList calls this with the target first and then the source, only after getBean
    // has found a bean for the endpoint being checked.
    if (checkTarget) {
      ep = c.getTarget();
    } else {
      ep = c.getSource();
    }
 
    // The property name was already replaced with the bean's own spelling during the first pass of
    // validateContents.
    ServerInterface bean = (ServerInterface) getBean(ep);
    // Retrieve the property that this endpoint refers to.
    BeanPropertyMetadata prop = bean.
      getBeanClassMetadata().getBeanProperty(ep.getProperty());
    // Retrieve the list ID that the property requires.
    int currentListID = prop.getListIdNumber();
    
    // Extended path logic. An extended path is used to navigate to a list when
    // there are lists of lists, to several levels deep e.g. earlyWarning.eWActions[]
    // At a high level, as long as a connection is using an extended path, and exactly 
    // one connection from the page has a list on it using extended path, then we see all the
    // connections as being connected to the same list. Syntax :- [] => list, and of course a dot "."
    // its prefixed onto the front of the list.
    //                     
    if (ep.getExtendedPath() != null) {
      // record the first connection using an extended path
      if (extPathC1 == null) {
        // Only the first connection of each kind is kept; later connections are checked against
        // the state it set.
        setExPathConn(c);
      }
      // record the first looping connection using an extended path
      if (listExtPathC1 == null && ep.isLoop()) {
        setExPathListConn(c);
      }
    } else {
    //if we have already established the list id is, and this id is !=0 (not worried about elements)
    //we subsequently don't care recording any more list connections (they're all part of the roll up)
      if (listC1 == null && currentListID != 0) {
        // Only the first plain connection with a nonzero list ID fixes the ID for the whole field
        // list; later plain connections leave it alone. Example: IDs 3, 0, 3 pass, while 3
        // followed by 5 fails below.
        setStoredListId(currentListID);
        setFieldListConn(c);
      }
    }
    // Check both part of the same list
    if (currentListID != 0 &&  currentListID != getStoredListId()) { 
      // Any nonzero list ID must equal the one stored for this list; a zero ID is never compared.
      throw new PageGenerationException(-120069, ep);
    }

    //Cannot have bothe list connection and extended path connection
    if ((getFieldListConn() != null) && (getExPathConn() != null)) {
      // A field list may bind through plain list connections or through extended paths, never
      // both.
      throw new PageGenerationException(-120069, list);
    }
    // A target needs a list ID unless an extended path list has been recorded
    if (checkTarget && currentListID == 0) {
      // A target whose property has no list ID passes only when a looping extended-path connection
      // was already recorded, so the order of the list's connections matters.
      if (getExPathListConn() == null) {
        throw new PageGenerationException(-120185, ep);
      }
    }
  }
  
  /**
   * Checks every connection scoped to one field list, then records the list's loop endpoint and
   * clears the per-list state. connections is null when nothing in the list was scoped to it, and
   * the list then fails the check below.
   */
  private void validateFieldList(FieldList list, List<Connection> connections)
  throws PageGenerationException {
    if (connections != null) {
    for(Connection c : connections) {
      ConnectionEndpoint src = c.getSource();
      ConnectionEndpoint target = c.getTarget();

      ServerInterface srcBean = getBean(src);
      ServerInterface targetBean = getBean(target);

      if (targetBean != null) {
        // A target that resolves to a bean needs a source to take its value from.
        if (src == null) {
          // The source can't be null.
          throw new PageGenerationException(-120182, target);
        }
        
        // If the target is defined, check the connection listID
        validateFieldListConnection(c, list, true); 
      }

      // Sources that resolve to no bean are skipped rather than rejected.
      if (srcBean == null) {
        continue;
      }

      // Check the source.
      validateFieldListConnection(c, list, false);
    }
    }

    // Every field list needs a plain list connection or a looping extended-path connection.
    if (((getFieldListConn() == null) && (getExPathListConn() == null))) {
      throw new PageGenerationException(-120180, list);
    }
    
    // A looping extended-path connection takes precedence over a plain list connection; its source
    // endpoint is added, one per list, in the order the lists were recorded.
    if (getExPathListConn() != null) {
      fieldListLoops.add(getExPathListConn().getSource());
      
    } else if (getFieldListConn() != null) {
      fieldListLoops.add(getFieldListConn().getSource());
    }
    
    // Reset the connection and list ID variables for the next list.
    setStoredListId(0);
    setExPathConn(null);
    setExPathListConn(null);
    setFieldListConn(null);
    
  }
  
  /**
   * Records the page ID and target for link dependency generation.
   * 
   * @param link The Link object to retrieve information from
   * @param owner The owner of the link
   * @throws PageGenerationException
   */
  private void validateLinkConnection(Link link, UIMetadata owner)
  throws PageGenerationException {
    // Only record the dependency when the page has an ID.
    if (page.getPageId() != null ) {
      // A link dependency is recorded only when the page has an ID.
      DependencyCache.addLink(page.getPageId(), link.getPageId());
    }
    
    if (link.getUriBean() != null) {
      // Resolve the URI field through a virtual source endpoint.
      ConnectionEndpoint virtualConn = new ConnectionEndpoint.Source();
      virtualConn.setName(link.getUriBean());
      virtualConn.setProperty(link.getUriField());
      // The URI property is resolved as a source endpoint, which puts the exact property name into
      // uriField and carries the loop flag over. As a source it never marks anything mandatory.
      completeConnectionEndpoint(virtualConn, link);
      link.setUriField(virtualConn.getProperty());
      if (virtualConn.isLoop()) {
        link.setLoop();
      }
    }
  }

  /**
   * Resolves the URI property of an inline page.
   * 
   * @param inlinePage The inline page to retrieve information from
   * @param owner The owner of the inline page
   * @throws PageGenerationException
   */
  private void validateInlinePageConnection(InlinePage inlinePage, UIMetadata owner)
  throws PageGenerationException {

    if (inlinePage.getUriBean() != null) {
      // Resolve the URI field through a virtual source endpoint.
      ConnectionEndpoint virtualConn = new ConnectionEndpoint.Source();
      virtualConn.setName(inlinePage.getUriBean());
      virtualConn.setProperty(inlinePage.getUriField());
      // Same resolution as for a link's URI property.
      completeConnectionEndpoint(virtualConn, inlinePage);
      inlinePage.setUriField(virtualConn.getProperty());
      if (virtualConn.isLoop()) {
        inlinePage.setLoop();
      }
    }
  }

  /**
   * Validate the window options.
   * 
   * @param opts The options string if any.
   * @param elementName The name of the element being validates
   * @throws PageGenerationException
   */
  private void validateWindowOptions(String opts, String elementName) throws PageGenerationException {
    NameValueStringParser parser = new NameValueStringParser();
    char[] invalidChars = {0x0027, 0x0022}; // single and double quotes
    
    Integer type;
    String key;
    
    // Absent options are allowed.
    if (opts == null || elementName == null) {
      return;
    }

    // First check the string for invalid characters. 
    for (int i = 0; i < invalidChars.length; i++) {
      // Quotes are rejected before parsing; a single quote is checked before a double quote.
      if (opts.indexOf(invalidChars[i]) > -1) {
        throw new PageGenerationException(-120507,
            new String[] {/*element name*/elementName, Character. toString (invalidChars[i])});
      }
    }

    parser.parse(opts);
    // Check for single values.
    if (parser.getSingleValues().size() > 0) {
        // An entry without a name and value is rejected; only the first such entry is reported.
        throw new PageGenerationException(-120506,
            new String[] {elementName, /*option name*/"WINDOW_OPTIONS", /*value*/parser.getSingleValues().get(0)});
    }
    // Check the value types.  
    Map<String,String> nameValues = parser.getNameValuePairs();
    for (Iterator<String> it = nameValues.keySet().iterator(); it.hasNext();) {
      key = it.next();
      type = validWindowOptions.get(key);
      // Only width and height are known; any other name fails.
      if (type == null) {
        throw new PageGenerationException(-120505,
            new String[] {key, /*value*/null, elementName});
      }
      if (type.intValue() == 1) {
        try {
          // Values must parse as a Java int: 400 passes, while 40.5 or anything above 2147483647
          // fails.
          Integer.parseInt(nameValues.get(key));
        } catch (NumberFormatException e) {
          throw new PageGenerationException(-120506,
              new String[] {elementName, key, /*value*/nameValues.get(key)});
        }
      } else {
        throw new PageGenerationException(-120505,
            new String[] {key, /*value*/nameValues.get(key), elementName});
      }
    }
  }
  
  
  public Connection getFieldListConn() {
    return fieldListConn;
  }

  public void setFieldListConn(Connection fieldListConn) {
    this.fieldListConn = fieldListConn;
  }

  public Connection getExPathConn() {
    return exPathConn;
  }

  public void setExPathConn(Connection exPathConn) {
    this.exPathConn = exPathConn;
  }

  public Connection getExPathListConn() {
    return exPathListConn;
  }

  public void setExPathListConn(Connection exPathListConn) {
    this.exPathListConn = exPathListConn;
  }

  public int getStoredListId() {
    return storedListId;
  }

  public void setStoredListId(int storedListId) {
    this.storedListId = storedListId;
  }

  public boolean isPageConnection() {
    return isPageConnection;
  }

  public void setPageConnection(boolean isPageConnection) {
    this.isPageConnection = isPageConnection;
  }

}
