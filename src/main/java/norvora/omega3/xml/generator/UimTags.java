package norvora.omega3.xml.generator;

/**
 * This interface is used to define the different tags that can occur in a UIM
 * file.
 * <p>
 * The UIM tag make element and content descriptions can be generated in the
 * form:
 * <pre>
 * String ElemDescription.ELEMENT_NAME = &quot;DESCRIPTION&quot;;
 * String ElemDescription.ID = &quot;ID&quot;;
 * </pre>
 * The first constant contains the interface to the element name, and the
 * remaining constants describe the names of the attributes or the sub element
 * names.
 * 
 */
public interface UimTags {

  /**
   * These are the tags inside element DESCRIPTION
   */
  interface ElemDescription {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "DESCRIPTION";

    /** The separator. */
    public static final String SEPARATOR = "SEPARATOR";
  }

  /**
   * These are the tags inside element TITLE
   */
  interface ElemTitle {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "TITLE";

   public static final String SEPARATOR = "SEPARATOR";
  }

  /**
   * These are the tags inside element LIST
   */
  interface ElemList {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "LIST";

  }

  /**
   * These are the tags inside element FIELD
   */
  interface ElemField {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "FIELD";

    /** This is the name of the label. */
    public static final String LABEL = "LABEL";

    /** This is the description. */
    public static final String DESCRIPTION = "DESCRIPTION";

  }

  /**
   * These are the tags inside element CLUSTER
   */
  interface ElemCluster {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "CLUSTER";
    public static final String NUM_COLS = "NUM_COLS";
    public static final String LAYOUT_ORDER = "LAYOUT_ORDER";
  }

  /**
   * These are the tags inside element LINK
   */
  interface ElemLink {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "LINK";
    public static final String PAGE_ID = "PAGE_ID";
  }

  /**
   * These are the tags inside element ACTION_CONTROL
   * 
   */
  interface ElemActionControl {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "ACTION_CONTROL";
    public static final String LABEL = "LABEL";
    public static final String TYPE = "TYPE";
    public static final String STYLE = "STYLE";
  }

  interface ElemActionSet {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "ACTION_SET";
  }

  /**
   * These are the tags inside element SOURCE and TARGET
   */
  interface ElemEndPoint {

    /** The name of the element. */
    public static final String ELEMENT_NAME_SOURCE = "SOURCE";
    public static final String ELEMENT_NAME_TARGET = "TARGET";
    public static final String ELEMENT_NAME_INITIAL = "INITIAL";
    public static final String NAME = "NAME";
    public static final String PROPERTY = "PROPERTY";
  }

  /**
   * These are the tags inside element CONNECT
   * 
   */
  interface ElemConnect {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "CONNECT";

  }

  /**
   * These are the tags inside element PAGE_PARAMETER
   * 
   */
  interface ElemPageParam {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "PAGE_PARAMETER";

    /** Parameter name */
    public static final String NAME = "NAME";

  }

  /**
   * These are the tags inside element PAGE_TITLE
   * 
   */
  interface ElemPageTitle {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "PAGE_TITLE";

    /** Page title's description name. */
    public static final String DESCRIPTION = "DESCRIPTION";
  }

  /**
   * These are the tags inside element SERVER_INTERFACE
   * 
   */
  interface ElemSI {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "SERVER_INTERFACE";
    public static final String NAME = "NAME";
    public static final String CLASS = "CLASS";
    public static final String OPERATION = "OPERATION";
    public static final String PHASE = "PHASE";

  }

  /**
   * These are the tags inside element INCLUDE
   * 
   */
  interface ElemInclude {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "INCLUDE";

    /** This is the name of the file to be included. */
    public static final String FILE_NAME = "FILE_NAME";
  }

  /**
   * These are the tags inside element VIEW
   * 
   */
  interface ElemView {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "VIEW";
  }

  /**
   * These are the tags inside element PAGE
   * 
   */
  interface ElemPage {

    /** The name of the element. */
    public static final String ELEMENT_NAME = "PAGE";

    /** The ID of the page. */
    public static final String ID = "PAGE_ID";

    /** The type of the page. */
    public static final String TYPE = "TYPE";
  }
  /**
   * Page element properties
   */
  interface Props {
    /**
     * Page title's description name.
     */
    public static final String PT_DESCRIPTION = "pagetitle.description";

    /**
     * Submit control field's label
     */
    public static final String CTL_SUBMIT = "control.label.submit";

    /**
     * Field label's description name.
     */
    public static final String FIELD_LABEL = "field.label.";
  }

}
