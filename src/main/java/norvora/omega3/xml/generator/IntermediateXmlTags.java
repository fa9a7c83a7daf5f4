/*
 * Fixes, as shared string constants, the tag names of the intermediate XML and the names grouped
 * with each tag, so that every user of a constant spells that name the same way. Each nested
 * interface covers one tag: ELEMENT_NAME gives the tag and the other constants give the names that
 * go with it. ElemAbstractField and ElemHasSeparatedConnection have no ELEMENT_NAME and only hold
 * shared names, and ElemWidget and ElemField inherit the first of them. Every field is a
 * compile-time constant String, so its text is copied into each class that uses it, and a changed
 * value reaches that class only when it is recompiled.
 */
package norvora.omega3.xml.generator;

/**
 * Declaration for tags for the intermediate XML file 
 */
@SuppressWarnings("hiding")
public interface IntermediateXmlTags {

  /**
   * Fields of an interface are implicitly public, static and final, so the written modifiers
   * change nothing. Any class that implements a group can use its names without qualifying them.
   */
  public static interface ElemPages {
    public static final String ELEMENT_NAME = "PAGES";

    public static final String APPNAME = "APPNAME";
  }

  /**
   * The same text can appear in several groups as separate declarations, such as "APPNAME" here
   * and in ElemPages, so editing one group's value leaves the others unchanged.
   */
  public static interface ElemPage {
    public static final String ELEMENT_NAME = "PAGE";

    public static final String APPNAME = "APPNAME";

    public static final String GROUP_ID = "GROUP_ID";

    /**
     * The Java name is ID but the value is "PAGE_ID", the same text as ElemLink.PAGE_ID,
     * ElemPageRef.PAGE_ID and ElemInlinePage.PAGE_ID, so code matching text must go through the
     * constant rather than through its name.
     */
    public static final String ID = "PAGE_ID";

    public static final String POPUP_PAGE = "POPUP_PAGE";

    public static final String CREATE_SHORTCUT = "CREATE_SHORTCUT";

    public static final String SCRIPT_FILE = "SCRIPT_FILE";

    public static final String LOCALE = "LOCALE";

    public static final String TYPE = "TYPE";

    public static final String APPEND_COLON = "APPEND_COLON";

    public static final String HIDE_CONDITIONAL_LINKS = "HIDE_CONDITIONAL_LINKS";

    public static final String WINDOW_OPTIONS = "WINDOW_OPTIONS";

    /**
     * Declared on its own here, with the same text as the COMPONENT_STYLE names in
     * ElemAbstractField and ElemField.
     */
    public static final String COMPONENT_STYLE = "COMPONENT_STYLE";
  }

  public static interface ElemMenu {
    public static final String ELEMENT_NAME = "MENU";

    public static final String MODE = "MODE";
  }

  public static interface ElemScript {
    public static final String ELEMENT_NAME = "SCRIPT";

    public static final String EVENT = "EVENT";

    /**
     * "ACTION" is both this name and ElemProcessForm's tag, so the text alone does not tell the
     * two apart.
     */
    public static final String ACTION = "ACTION";

    public static final String SCRIPT_FILE = "SCRIPT_FILE";

    /**
     * The value is "EXPRESSION"; the _FN suffix exists only in the Java name.
     */
    public static final String EXPRESSION_FN = "EXPRESSION";
  }

  public static interface ElemDisplayForm {
    /**
     * The next two groups have only a tag and no other names.
     */
    public static final String ELEMENT_NAME = "DISPLAY";
  }

  public static interface ElemProcessForm {
    public static final String ELEMENT_NAME = "ACTION";
  }

  public static interface ElemCallServer {
    public static final String ELEMENT_NAME = "CALL_SERVER";

    public static final String NAME = "NAME";
  }

  public static interface ElemCondition {
    public static final String ELEMENT_NAME = "CONDITION";

    public static final String TYPE = "TYPE";
  }

  /**
   * This group has no ELEMENT_NAME; the two tags IS_TRUE and IS_FALSE share the NAME and PROPERTY
   * names below.
   */
  public static interface ElemIsEqual {
    public static final String ELEMENT_TRUE_NAME = "IS_TRUE";

    public static final String ELEMENT_FALSE_NAME = "IS_FALSE";

    public static final String NAME = "NAME";

    public static final String PROPERTY = "PROPERTY";
  }

  public static interface ElemSI {
    public static final String ELEMENT_NAME = "SERVER_INTERFACE";

    public static final String NAME = "NAME";

    public static final String CLASS = "CLASS";

    public static final String OPERATION = "OPERATION";

    public static final String PHASE = "PHASE";

    public static final String ACTION_ID_PROPERTY = "ACTION_ID_PROPERTY";
  }

  public static interface ElemBeanSetField {
    public static final String ELEMENT_NAME = "BEAN_SET_FIELD";

    public static final String TARGET_BEAN = "TARGET_BEAN";

    /**
     * The value is "TARGET_FIELD", the same text as ElemHasSeparatedConnection.TARGET_PROP: here
     * and elsewhere, Java names ending in PROP carry values ending in FIELD.
     */
    public static final String TARGET_PROP = "TARGET_FIELD";

    public static final String VALUE = "VALUE";
  }

  /**
   * ElemPageTitle, ElemTitle and ElemDescription each declare their own DESCRIPTION, ICON and
   * SEPARATOR, all with matching text. "SEPARATOR" is also the tag in ElemSeparator.
   */
  public static interface ElemPageTitle {
    public static final String ELEMENT_NAME = "PAGE_TITLE";

    public static final String STYLE = "STYLE";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String ICON = "ICON";

    public static final String SEPARATOR = "SEPARATOR";
  }

  public static interface ElemTabName {
    public static final String ELEMENT_NAME = "TAB_NAME";

    public static final String ICON = "ICON";
  }

  public static interface ElemTitle {
    public static final String ELEMENT_NAME = "TITLE";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String ICON = "ICON";

    public static final String SEPARATOR = "SEPARATOR";
  }

  public static interface ElemDescription {
    /**
     * The tag and the DESCRIPTION name below share the text "DESCRIPTION".
     */
    public static final String ELEMENT_NAME = "DESCRIPTION";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String ICON = "ICON";

    public static final String SEPARATOR = "SEPARATOR";
  }

  public static interface ElemTitleElement {
    public static final String ELEMENT_NAME = "TITLE_ELEMENT";

    public static final String VALUE = "VALUE";

    public static final String DOMAIN = "DOMAIN";

    public static final String TITLE_PROP = "TITLE_PROP";
  }

  public static interface ElemDescriptionElement {
    public static final String ELEMENT_NAME = "DESCRIPTION_ELEMENT";

    public static final String VALUE = "VALUE";

    public static final String DOMAIN = "DOMAIN";
  }

  public static interface ElemActionSet {
    public static final String ELEMENT_NAME = "ACTION_SET";

    public static final String TOP = "TOP";

    public static final String BOTTOM = "BOTTOM";

    public static final String ALIGNMENT = "ALIGNMENT";

    public static final String TYPE = "TYPE";

    public static final String MAX_INLINE_ITEMS = "MAX_INLINE_ITEMS";
  }

  public static interface ElemActionControl {
    public static final String ELEMENT_NAME = "ACTION_CONTROL";

    public static final String IMAGE = "IMAGE";

    public static final String LABEL = "LABEL";

    public static final String LABEL_PROP = "LABEL_PROP";

    /**
     * Unlike the TYPE names of ElemPage, ElemCondition, ElemActionSet and ElemWidget, which are
     * all "TYPE", this one's value is "ACTION_TYPE".
     */
    public static final String TYPE = "ACTION_TYPE";

    public static final String LABEL_ABBREVIATION = "LABEL_ABBREVIATION";

    public static final String DEFAULT = "DEFAULT";

    public static final String CONFIRM = "CONFIRM";

    public static final String STYLE = "STYLE";

    public static final String ACTION_IDENTIFIER = "ACTION_IDENTIFIER";

    public static final String ALIGNMENT = "ALIGNMENT";

    public static final String APPEND_ELLIPSIS = "APPEND_ELLIPSIS";
  }

  public static interface ElemSeparator {
    public static final String ELEMENT_NAME = "SEPARATOR";
  }

  public static interface ElemImage {
    public static final String ELEMENT_NAME = "IMAGE";

    public static final String IMAGE = "IMAGE";

    public static final String LABEL = "LABEL";

    public static final String STYLE = "STYLE";
  }

  public static interface ElemLink {
    public static final String ELEMENT_NAME = "LINK";

    public static final String PAGE_ID = "PAGE_ID";

    public static final String OPEN_NEW = "OPEN_NEW";

    public static final String OPEN_MODAL = "OPEN_MODAL";

    public static final String WINDOW_OPTIONS = "WINDOW_OPTIONS";

    public static final String DISMISS_MODAL = "DISMISS_MODAL";

    public static final String SAVE_LINK = "SAVE_LINK";

    public static final String URI = "URI";

    /**
     * The Java names say SOURCE, but the values are "URI_BEAN" and "URI_FIELD". ElemInlinePage
     * repeats both values, and SOURCE_IS_LIST as well.
     */
    public static final String URI_SOURCE_BEAN = "URI_BEAN";

    public static final String URI_SOURCE_FIELD = "URI_FIELD";

    public static final String SOURCE_IS_LIST = "SOURCE_IS_LIST";

    public static final String HOME_PAGE = "HOME_PAGE";
  }

  public static interface ElemLinkParam {
    public static final String ELEMENT_NAME = "LINK_PARAMETER";

    public static final String NAME = "NAME";
  }

  public static interface ElemCluster {
    public static final String ELEMENT_NAME = "CLUSTER";

    public static final String TITLE = "TITLE";

    public static final String TITLE_PROP = "TITLE_PROP";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String SHOW_LABELS = "SHOW_LABELS";

    public static final String TAB_ORDER = "TAB_ORDER";

    public static final String LAYOUT_ORDER = "LAYOUT_ORDER";

    public static final String STYLE = "STYLE";

    public static final String NUM_COLUMNS = "NUM_COLUMNS";

    public static final String WIDTH = "WIDTH";

    public static final String LABEL_WIDTH = "LABEL_WIDTH";

    public static final String BEHAVIOR = "BEHAVIOR";

    public static final String SCROLL_HEIGHT = "SCROLL_HEIGHT";

    public static final String SUMMARY = "SUMMARY";
  }

  public static interface ElemClusterRow {
    public static final String ELEMENT_NAME = "CLUSTER_ROW";
  }

  public static interface ElemContainer {
    public static final String ELEMENT_NAME = "CONTAINER";

    public static final String LABEL = "LABEL";

    public static final String SEPARATOR = "SEPARATOR";

    public static final String ALIGNMENT = "ALIGNMENT";

    public static final String WIDTH = "WIDTH";

    public static final String STYLE = "STYLE";

    public static final String LABEL_ABBREVIATION = "LABEL_ABBREVIATION";
  }

  /**
   * With no ELEMENT_NAME, this group only supplies names to ElemWidget and ElemField, so for
   * example ElemWidget.LABEL and ElemField.LABEL both resolve to this one declaration.
   */
  public static interface ElemAbstractField {

    public static final String LABEL = "LABEL";

    public static final String WIDTH = "WIDTH";

    public static final String WIDTH_UNITS = "WIDTH_UNITS";

    public static final String ALIGNMENT = "ALIGNMENT";

    public static final String MANDATORY = "MANDATORY";

    public static final String ALT_TEXT = "ALT_TEXT";

    public static final String COMPONENT_STYLE = "COMPONENT_STYLE";
  }

  /**
   * CONFIG is declared here and again in ElemField with the same text. The two are not linked,
   * because neither interface inherits the other.
   */
  public static interface ElemWidget extends ElemAbstractField {
    public static final String ELEMENT_NAME = "WIDGET";

    public static final String TYPE = "TYPE";

    public static final String CONFIG = "CONFIG";
  }

  public static interface ElemWidgetParameter {
    public static final String ELEMENT_NAME = "WIDGET_PARAMETER";

    public static final String NAME = "NAME";

  }

  public static interface ElemField extends ElemAbstractField {
    public static final String ELEMENT_NAME = "FIELD";

    /**
     * A second tag for the same group, so a hidden field uses the same names as one written under
     * ELEMENT_NAME.
     */
    public static final String ELEMENT_NAME_HIDDEN = "HIDDEN_FIELD";

    public static final String HEIGHT = "HEIGHT";

    public static final String CONTROL = "CONTROL";

    public static final String CONTROL_REF = "CONTROL_REF";

    // Attribute specifying the configuration used for configurable controls.
    public static final String CONFIG = "CONFIG";

    public static final String USE_BLANK = "USE_BLANK";

    public static final String USE_DEFAULT = "USE_DEFAULT";

    public static final String MAXLENGTH = "MAXLENGTH";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String PROMPT = "PROMPT";

    public static final String INITIAL_FOCUS = "INITIAL_FOCUS";

    public static final String LABEL_ABBREVIATION = "LABEL_ABBREVIATION";

    // attribute that holds the server property that the label
    // for the field comes from
    public static final String LABEL_PROP = "LABEL_PROP";

    public static final String EXTENDED_DOMAIN = "EXTENDED_DOMAIN";

    /**
     * Redeclares the COMPONENT_STYLE inherited from ElemAbstractField, the only field in the file
     * that hides an inherited one. The hiding warning this causes is what the outer interface's
     * annotation suppresses. ElemField.COMPONENT_STYLE resolves here while
     * ElemWidget.COMPONENT_STYLE resolves to the inherited field; both give "COMPONENT_STYLE" only
     * while the two values match.
     */
    public static final String COMPONENT_STYLE = "COMPONENT_STYLE";

    public static final String APPEND_ELLIPSIS = "APPEND_ELLIPSIS";
  }

  /**
   * No tag is declared here. The names fall into a SOURCE family, an INITIAL family and a TARGET
   * family, each with a bean, a field and a list flag, plus VALUE, PARAM and three domain names.
   * Where a Java name and its value differ, as PARAM maps to "PARAMETER_NAME", only the value is
   * what appears in the XML.
   */
  public static interface ElemHasSeparatedConnection {

    public static final String VALUE = "VALUE";

    public static final String PARAM = "PARAMETER_NAME";

    public static final String SOURCE_BEAN = "SOURCE_BEAN";

    public static final String SOURCE_PROP = "SOURCE_FIELD";

    /**
     * Same text as ElemLink.SOURCE_IS_LIST and ElemInlinePage.SOURCE_IS_LIST, but declared
     * separately.
     */
    public static final String SOURCE_IS_LIST = "SOURCE_IS_LIST";

    public static final String INITIAL_VALUE = "INITIAL_VALUE";

    public static final String INITIAL_PARAM = "INITIAL_PARAMETER_NAME";

    public static final String INITIAL_BEAN = "INITIAL_BEAN";

    public static final String INITIAL_PROP = "INITIAL_FIELD";

    public static final String INITIAL_HIDDEN_PROP = "INITIAL_HIDDEN_FIELD";

    public static final String INITIAL_IS_LIST = "INITIAL_IS_LIST";

    public static final String TARGET_BEAN = "TARGET_BEAN";

    public static final String TARGET_PROP = "TARGET_FIELD";

    /**
     * The value is "TARGET_CODETABLE", which is not the same text as the Java name.
     */
    public static final String TARGET_CT = "TARGET_CODETABLE";

    public static final String TARGET_IS_LIST = "TARGET_IS_LIST";

    public static final String DOMAIN = "DOMAIN";

    public static final String BASE_DOMAIN = "BASE_DOMAIN";

    public static final String PARENT_DOMAIN = "PARENT_DOMAIN";
  }

  /**
   * LOOP_PROP carries the value "LOOP_FIELD", and the three PAGINATED names share one prefix in
   * both Java and text.
   */
  public static interface ElemList {
    public static final String ELEMENT_NAME = "LIST";

    public static final String TITLE = "TITLE";

    public static final String TITLE_PROP = "TITLE_PROP";

    public static final String DESCRIPTION = "DESCRIPTION";

    public static final String STYLE = "STYLE";

    public static final String LOOP_BEAN = "LOOP_BEAN";

    public static final String LOOP_PROP = "LOOP_FIELD";

    public static final String WIDTH = "WIDTH";

    public static final String SORTABLE = "SORTABLE";

    public static final String BEHAVIOR = "BEHAVIOR";

    public static final String SCROLL_HEIGHT = "SCROLL_HEIGHT";

    public static final String SUMMARY = "SUMMARY";

    public static final String PAGINATED = "PAGINATED";

    public static final String PAGINATED_HEIGHT = "PAGINATED_HEIGHT";

    public static final String PAGINATED_THRESHOLD = "PAGINATED_THRESHOLD";

  }

  /**
   * ElemPageRef, ElemGroupRef and ElemPageGroup each declare their own TITLE and VISIBLE with
   * equal text. Their PAGE_ID and GROUP_ID values match the ones in ElemPage.
   */
  public static interface ElemPageRef {
    public static final String ELEMENT_NAME = "PAGE_REF";

    public static final String PAGE_ID = "PAGE_ID";

    public static final String TITLE = "TITLE";

    public static final String DEFAULT = "DEFAULT";

    public static final String VISIBLE = "VISIBLE";

    public static final String HOME_PAGE = "HOME_PAGE";
  }

  public static interface ElemGroupRef {
    public static final String ELEMENT_NAME = "GROUP_REF";

    public static final String GROUP_ID = "GROUP_ID";

    public static final String TITLE = "TITLE";

    /**
     * The only name in these three groups whose text joins a page id to a group reference.
     */
    public static final String DEFAULT_PAGE_ID = "DEFAULT_PAGE_ID";

    public static final String VISIBLE = "VISIBLE";
  }

  public static interface ElemPageGroup {
    public static final String ELEMENT_NAME = "PAGE_GROUP";

    public static final String GROUP_ID = "GROUP_ID";

    public static final String TITLE = "TITLE";

    public static final String VISIBLE = "VISIBLE";

    public static final String APPLICATION = "APPLICATION";

    public static final String PARENT = "PARENT";

    public static final String PARENT_TARGET = "PARENT_TARGET";
  }

  public static interface ElemPageParameter {
    public static final String ELEMENT_NAME = "PAGE_PARAMETER";

    // the attribute use to specify the name of this parameter 
    public static final String NAME = "NAME";
  }

  /**
   * The next four groups are a tag only, with no other names.
   */
  public static interface ElemJSPScriptlet {
    public static final String ELEMENT_NAME = "JSP_SCRIPTLET";

  }

  public static interface ElemEmptyField {
    public static final String ELEMENT_NAME = "EMPTY_FIELD";
  }

  public static interface ElemInformational {
    public static final String ELEMENT_NAME = "INFORMATIONAL";
  }

  public static interface ElemFooterRow {
    public static final String ELEMENT_NAME = "FOOTER_ROW";
  }

  public static interface ElemDetailsRow {
    public static final String ELEMENT_NAME = "DETAILS_ROW";

    /**
     * The only name besides the tag in ElemDetailsRow.
     */
    public static final String MINIMUM_EXPANDED_HEIGHT = "MINIMUM_EXPANDED_HEIGHT";
  }

  /**
   * Each name repeats the text of the matching ElemLink name. They are separate constants, so a
   * change to one group does not carry over to the other.
   */
  public static interface ElemInlinePage {
    public static final String ELEMENT_NAME = "INLINE_PAGE";

    public static final String PAGE_ID = "PAGE_ID";

    public static final String URI_SOURCE_BEAN = "URI_BEAN";

    public static final String URI_SOURCE_FIELD = "URI_FIELD";

    public static final String SOURCE_IS_LIST = "SOURCE_IS_LIST";
  }

  /**
   * Each ELEM_HAS_ constant holds the text after its ELEM_ prefix, so ELEM_HAS_SORTING is
   * "HAS_SORTING". Some are declared "final static" and some "static final", which means the same
   * thing in Java.
   */
  public static interface ElemInfo {
    public static final String ELEMENT_NAME = "INFO";

    public static final String ELEM_HAS_WIZARD_FRAMESET = "HAS_WIZARD_FRAMESET";

    public static final String ELEM_HAS_WIZARD_SUMMARY = "HAS_WIZARD_SUMMARY";

    public static final String ELEM_HAS_TREE_FRAMESET = "HAS_TREE_FRAMESET";

    public static final String ELEM_HAS_FILE_UPLOAD = "HAS_FILE_UPLOAD";

    public static final String ELEM_HAS_FILE_EDIT = "HAS_FILE_EDIT";

    public static final String ELEM_HAS_BASIC_SVG = "HAS_BASIC_SVG";

    public static final String ELEM_HAS_FULL_SVG = "HAS_FULL_SVG";

    public static final String ELEM_HAS_BAR_CHART = "HAS_BAR_CHART";

    public static final String ELEM_HAS_SORTING = "HAS_SORTING";

    public static final String ELEM_HAS_RULES_SIMULATION = "HAS_RULES_SIMULATION";

    public static final String ELEM_HAS_MULTI_SELECT = "HAS_MULTI_SELECT";

    public final static String ELEM_HAS_TREE_WIDGET = "HAS_TREE_WIDGET";

    public final static String ELEM_HAS_ORG_TREE = "HAS_ORG_TREE";

    public final static String ELEM_HAS_TYPICAL_PICTURE_EDITOR_WIDGET = "HAS_TYPICAL_PICTURE_EDITOR_WIDGET";

    public final static String ELEM_HAS_EVIDENCE_COMPARISON = "HAS_EVIDENCE_COMPARISON";

    public final static String ELEM_HAS_EVIDENCE_TAB_CONTAINER = "HAS_EVIDENCE_TAB_CONTAINER";

    public final static String ELEM_HAS_TRANSFER_LIST = "HAS_TRANSFER_LIST";

    public static final String ELEM_HAS_HEATMAP = "HAS_HEATMAP";

    /**
     * This Java name does not follow the ELEM_HAS_ pattern, but its value "HAS_CONFIRMATION_PAGE"
     * does follow the HAS_ pattern of the other values.
     */
    public static final String TO_BE_CONFIRMED = "HAS_CONFIRMATION_PAGE";

    /**
     * The value must be matched exactly as written, "OVERRIDEN". Changing it changes the text in
     * every class compiled against it.
     */
    public static final String ELEM_CUSTOM = "OVERRIDEN";

    /**
     * The value is "PARAM", which is not "PARAMETER_NAME", the value of
     * ElemHasSeparatedConnection.PARAM.
     */
    public static final String CUSTOM_PARAM = "PARAM";

    /**
     * The text "VALUE" also serves as the VALUE name in ElemBeanSetField, ElemTitleElement,
     * ElemDescriptionElement and ElemHasSeparatedConnection.
     */
    public static final String CUSTOM_VALUE = "VALUE";

  }

}
