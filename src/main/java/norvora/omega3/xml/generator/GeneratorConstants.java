package norvora.omega3.xml.generator;

/**
 * Constants used by tasks for generation.
 * 
 */
public interface GeneratorConstants {

  /**
   * The constant for xim files
   */
  public static final String XIM_EXT = ".xim";

  /**
   * The constant for preview files
   */
  public static final String PREVIEW_EXT = ".content.html";

  /**
   * UIM extension.
   */
  public static final String UIM_EXT = ".uim";

  /**
   * VIM extension.
   */
  public static final String VIM_EXT = ".vim";

  /**
   * Properties extension.
   */
  public static final String PROPERTIES_EXT = ".properties";
  
  /**
   * JSP extension.
   */
  public static final String JSP_EXT = ".jspx";

  /**
   * JSP frameset extension.
   */
  public static final String JSP_FRAMESET_EXT = ".jsps";

  /**
   * Text file encoding
   */
  public static final String TEXT_FILE_ENCODING = "UTF-8";
  
  /**
   * XML file encoding
   */
  public static final String XML_FILE_ENCODING = "UTF-8";
  
  /**
   * Name of the file to contain a list of jsps, pims and other pages to create
   * in stage.
   */
  public static final String PAGE_LIST_FILE = "pages-list.txt";

  /**
   * Name of the properties list file.
   */
  public static final String PROPS_LIST_FILE = "props-list.txt";
  
  /**
   * Default module for JavaScript message properties
   */
  public static final String JS_BUNDLE_DEFAULT_MODULE_STEP_1 = "norvora";
  public static final String JS_BUNDLE_DEFAULT_MODULE_STEP_2 = "application";
  /**
   * Root name for JavaScript message properties
   */
  public static final String JS_BUNDLE_ROOT = "nls";
  
  /**
   * Name of the files storing JavaScript properties
   */
  public static final String CURR_JS_PROPS_LIST_FILE = "curr-js-props-list.txt";
  public static final String PREV_JS_PROPS_LIST_FILE = "prev-js-props-list.txt";

  /**
   * Default value for static content URL context.
   */
  public static final String STATIC_CONTENT_URL_DEFAULT = "..";

  /**
   * Value for the new application theme
   */
  public static final String APPLICATION_THEME_V5 = "new";

  /**
   * Value for the classic application theme
   */
  public static final String APPLICATION_THEME_CLASSIC = "classic";

  /**
   * Suffix for all general CSS files
   */
  public static final String CSS_SUFFIX = ".css";

  /**
   * Suffix for css in print media
   */
  public static final String CSS_PRINT_SUFFIX = "_print.css";

  /**
   * Suffix for css for Internet Explorer 6
   */
  public static final String CSS_IE6_SUFFIX = "_ie6.css";

  /**
   * Suffix for css for Internet Explorer 7
   */
  public static final String CSS_IE7_SUFFIX = "_ie7.css";
  
  /**
   * Suffix for css for Internet Explorer 8
   */
  public static final String CSS_IE8_SUFFIX = "_ie8.css";
  
  /**
   * Suffix for css for Internet Explorer 9
   */
  public static final String CSS_IE9_SUFFIX = "_ie9.css";
  
  /**
   * Suffix for css for Internet Explorer 10
   */
  public static final String CSS_IE10_SUFFIX = "_ie10.css";
  /**
   * Suffix for css for all browsers except Internet Explorer
   */
  public static final String CSS_NOT_IE_SUFFIX = "_notie.css";
  
  /**
   * Suffix for css for Internet Explorer.
   */
  public static final String CSS_IE_SUFFIX = "_ie.css";
  
  /**
   * Name extension for the file containing JS messages
   */
  public static final String CUSTOM_JS_MSG_FILE_SUFFIX = ".js";

  /**
   * The default alignment of action controls is right aligned. 
   */
  public static final String ACTION_CONTROL_DEFAULT_ALIGNMENT = "RIGHT";
  
  /**
   * An empty string
   */
  public static final String EMPTY_SPACE = "";

  /**
   * The token used by the preview content area stylesheet
   * to detect the "page id"
   */
  public static final String PREVIEW_CONTENT_AREA_TOKEN = "%PAGE_ID%";

  /**
   * The html extension
   */

  public static final String PREVIEW_EXT_HTML = ".html";

  /**
   * The empty string
   */
  public static final String EMPTY_STRING = "";
  
}
