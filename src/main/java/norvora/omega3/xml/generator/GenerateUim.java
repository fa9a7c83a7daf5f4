/*
 * Builds a UIM page description and a matching UTF-8 properties file from bean metadata for one
 * server interface operation, or for two on a create and modify page. main checks the arguments,
 * loads the bean metadata, creates a generator for the output base name, looks up the beans with
 * getBean and then calls gen. gen emits the PAGE element through the inherited XML append methods:
 * title, server interface declarations, page parameters or input fields, plain fields and numbered
 * LIST blocks. Each label key placed in the UIM gets a key=value line in the properties file. gen
 * reads the bean fields that getBean sets and closes the properties writer, so one instance
 * produces one page.
 */
package norvora.omega3.xml.generator;

import norvora.omega3.xml.XmlWriter;
import norvora.omega3.xml.parser.BeanMetadataSAXParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generates UIM file based on Bean metadata
 */
public class GenerateUim extends XmlWriter implements UimTags
{
  /**
   * Mode values are compared ignoring case, so "display" is accepted as well.
   */
  private static final String DISP_PHASE   = "DISPLAY";
  private static final String ACTION_PHASE = "ACTION";
  /**
   * Assigned at the start of main; usage and getBean log through it.
   */
  private static Logger logger;

  /**
   * Bean for the first interface and operation; it supplies the page parameters or input fields,
   * and also the fields of a page that is not a modify page.
   */
  private BeanClassMetadata bean;
  /**
   * Set only when a second interface and operation are given; it supplies the fields of a modify
   * page.
   */
  private BeanClassMetadata beanTwo;
  // Maintain message properties as we go
  private PrintWriter prpOut;

  /**
   * Constructor
   * @param base String Base file name for .uim and .properties files.
   * Note extensions are automatically added to the base file name.
   */
  public GenerateUim(String base)
  {
    // The UIM output is base + ".uim", and the properties file sits beside it as base +
    // ".properties".
    super(base + ".uim");

    try
    {
      // Any failure opening the properties file is rethrown as a RuntimeException carrying only
      // the exception's text.
      prpOut = new PrintWriter(new OutputStreamWriter(
                                   new FileOutputStream(base + ".properties"),
                                   "UTF-8"));
    }
    catch (Exception e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Main
   * @param args Array Command line arguments (see usage)
   * @exception Exception Lazy handling
   */
  public static void main(String[] args) throws Exception
  {
    logger = LogManager.getLogger(GenerateUim.class);

    // Seven arguments select the form that ends in a mode; eight select the modify form with a
    // second interface and operation. Any other count prints usage.
    if (args.length != 7 && args.length != 8)
    {
      usage();

      return;
    }

    // A modify page has both display and action beans, so no mode argument is read.
    boolean isModify = args.length == 8;
    String strOutput = args[0];
    String strPageName = args[1];
    String strBeanXml = args[3];
    String serverInterface1 = args[4];
    String operation1 = args[5];
    String strMode = null;
    String serverInterface2 = null;
    String operation2 = null;
    boolean isBegin = false;

    if (!isModify)
    {
      strMode = args[6];

      // DISPLAY marks a display page, ACTION leaves isBegin false, and any other mode prints
      // usage.
      if (strMode.equalsIgnoreCase(DISP_PHASE))
      {
        isBegin = true;
      }
      else if (!strMode.equalsIgnoreCase(ACTION_PHASE))
      {
        usage();

        return;
      }
    }
    else
    {
      serverInterface2 = args[6];
      operation2 = args[7];
    }

    File fOutput = new File(strOutput);

    // The output directory must already exist; it is not created here.
    if (!fOutput.exists() || !fOutput.isDirectory())
    {
      logger.error("Invalid output directory.");

      return;
    }

    // Skipped when metadata is already loaded in this JVM.
    loadBeanMetadata(strBeanXml);

    // For example, outdir "out" and page "P1" give out/P1.uim and out/P1.properties.
    GenerateUim g = new GenerateUim(new File(fOutput, strPageName).toString());

    // On a missing bean the properties file, already created, is closed empty and no UIM output is
    // written.
    if (!g.getBean(serverInterface1, operation1, serverInterface2, operation2))
    {
      g.prpOut.close();
      return;
    }

    g.gen(strPageName, isModify, isBegin, serverInterface1, operation1,
      serverInterface2, operation2);
  }


  /**
   * Loads bean metadata for a specific application if not already loaded
   * @param strBeanXml Bean metadata xml file
   * @throws PageGenerationException
   */
  private static void loadBeanMetadata(String strBeanXml)
  throws PageGenerationException
  {
    // A count of -1 is taken to mean no metadata has been loaded yet.
    if (BeanClassMetadata.getBeanCount() == -1)
    {
      BeanMetadataSAXParser.load(strBeanXml);
    }
  }

  /**
   * The value is written as is, with no escaping of special characters.
   */
  void writeProp(String propKey, String propValue)
  {
    prpOut.println(propKey + "=" + propValue);
  }

  private void genPageTitle(String serverInterface, String operation)
  {
    appendComment("The page title for this page", true);
    appendElement("PAGE_TITLE");
    appendAttribute("DESCRIPTION", "pagetitle.description");
    writeProp("pagetitle.description",
      "Generated page for " + serverInterface + "." + operation);
    appendElement("CONNECT");
    appendElement("SOURCE");
    appendAttribute("NAME", "TEXT");
    appendAttribute("PROPERTY", "pagetitle.description");
    appendElementEnd();
    appendElementEnd();
    appendElementEnd();
  }

  /**
   * Generate the UIM file
   * @param strPageName String Generate page name
   * @param isModify boolean true if this is a create and modify page,
   * false otherwise
   * @param isDisplay boolean true if this is a display page, false otherwise
   * @param serverInterface1 The first server interface
   * @param operation1 The first operation
   * @param serverInterface2 The second server interface
   * @param operation2 The second operation
   * @exception Exception Passthrough exceptions
   */
  void gen(String strPageName, boolean isModify, boolean isDisplay,
    String serverInterface1, String operation1, String serverInterface2,
    String operation2) throws Exception
  {
    BeanPropertyMetadata[] props = new BeanPropertyMetadata[0];
    // Modify sets both flags; DISPLAY sets only hasDisplayBean; ACTION sets only hasActionBean.
    boolean hasDisplayBean = isModify || isDisplay;
    boolean hasActionBean = isModify || !isDisplay;
    appendComment("Page " + strPageName + " generated at "
      + new Date().toString(), true);
    appendElement("PAGE");
    appendAttribute("PAGE_ID", strPageName);
    // The title names the second operation on a modify page and the only operation otherwise.
    genPageTitle(isModify ? serverInterface2 : serverInterface1,
      isModify ? operation2 : operation1);

    if (hasDisplayBean)
    {
      appendComment("Declare the 'display' server bean", true);
      appendSI("DISPLAY", serverInterface1, operation1,
        "DISPLAY");
    }

    if (hasActionBean)
    {
      appendComment("Declare the 'action' server bean", true);
      // On a modify page the action bean comes from the second pair; otherwise it comes from the
      // single pair.
      appendSI("ACTION", (isModify
        ? serverInterface2 : serverInterface1), (isModify
        ? operation2 : operation1), "ACTION");
      // A submit control that links back to this same page.
      appendElement("ACTION_SET");
      appendElement("ACTION_CONTROL");
      appendAttribute("LABEL", "control.label.submit");
      appendAttribute("TYPE", "SUBMIT");
      appendElement("LINK");
      appendAttribute("PAGE_ID", "THIS");
      appendElementEnd();
      appendElementEnd();
      appendElementEnd();
      writeProp("control.label.submit", "Submit");
    }

    // Input parameters of the first bean that are not in any list.
    props = getProps(bean, true);

    // Display pages turn each input into a page parameter feeding the DISPLAY bean. Action-only
    // pages turn each input into an editable field targeting ACTION, and they skip the cluster
    // when there are none.
    if (hasDisplayBean)
    {
      appendComment("Page parameters to this page", true);

      for (int i = 0; i < props.length; i++)
      {
        String unamb = getUnambiguousProperty(bean, props[i]);
        appendElement("PAGE_PARAMETER");
        appendAttribute("NAME", unamb);
        appendElementEnd();
        appendElement("CONNECT");
        appendElement("SOURCE");
        appendAttribute("NAME", "PAGE");
        appendAttribute("PROPERTY", unamb);
        appendElementEnd();
        appendElement("TARGET");
        appendAttribute("NAME", "DISPLAY");
        appendAttribute("PROPERTY", unamb);
        appendElementEnd();
        appendElementEnd();
      }
    }
    else if (props.length > 0)
    {
      appendComment("Input parameters for action phase", true);
      appendElement("CLUSTER");

      for (int i = 0; i < props.length; i++)
      {
        String unamb = getUnambiguousProperty(bean, props[i]);
        appendElement("FIELD");
        appendAttribute("LABEL", "field.label." + unamb);
        writeProp("field.label." + unamb, getFieldLabel(unamb));
        appendElement("CONNECT");
        appendElement("TARGET");
        appendAttribute("NAME", "ACTION");
        appendAttribute("PROPERTY", unamb);
        appendElementEnd();
        appendElementEnd();
        appendElementEnd();
      }

      appendElementEnd();
    }

    // the fields' source is the action bean of a create and modify page
    BeanClassMetadata fieldBean = isModify ? beanTwo : bean;
    // Output properties (inParam false) that are not in any list.
    props = getProps(fieldBean, false);

    if (props.length > 0)
    {
      appendComment("Fields on this page", true);
      appendElement("CLUSTER");

      for (int i = 0; i < props.length; i++)
      {
        String unamb = getUnambiguousProperty(fieldBean, props[i]);
        appendElement("FIELD");
        appendAttribute("LABEL", "field.label." + unamb);
        writeProp("field.label." + unamb, getFieldLabel(unamb));
        appendElement("CONNECT");
        appendElement("SOURCE");

        // Fields read from the action bean whenever one exists, so a modify page shows ACTION
        // values rather than DISPLAY ones.
        if (hasActionBean)
        {
          appendAttribute("NAME", "ACTION");
        }
        else
        {
          appendAttribute("NAME", "DISPLAY");
        }

        appendAttribute("PROPERTY", unamb);
        appendElementEnd();
        appendElementEnd();
        appendElementEnd();
      }

      appendElementEnd();
    }

    // List id 0 means not in a list, and ids 1..maxList each get a LIST block. For example, ids
    // {0,2,2} give maxList 2, an empty LIST for 1 and a LIST with two fields for 2.
    int maxList = 0;
    Iterator<BeanPropertyMetadata> properties = fieldBean.getBeanPropertyIterator();

    while (properties.hasNext())
    {
      int listNum = properties.next().getListIdNumber();

      if (listNum > maxList)
      {
        maxList = listNum;
      }
    }

    if (maxList > 0)
    {
      appendComment("List fields on this page", true);

      for (int k = 1; k <= maxList; k++)
      {
        appendElement("LIST");
        // A fresh iterator is needed for each list id because the previous one is used up. List
        // fields are taken whatever their inParam flag.
        properties = fieldBean.getBeanPropertyIterator();

        while (properties.hasNext())
        {
          BeanPropertyMetadata prop = properties.next();

          if (prop.getListIdNumber() == k)
          {
            String unamb = getUnambiguousProperty(fieldBean, prop);
            appendElement("FIELD");
            appendAttribute("LABEL", "field.label." + unamb);
            writeProp("field.label." + unamb, getFieldLabel(unamb));
            appendElement("CONNECT");
            appendElement("SOURCE");

            if (hasActionBean)
            {
              appendAttribute("NAME", "ACTION");
            }
            else
            {
              appendAttribute("NAME", "DISPLAY");
            }

            appendAttribute("PROPERTY", unamb);
            appendElementEnd();
            appendElementEnd();
            appendElementEnd();
          }
        }

        appendElementEnd();
      }
    }

    // Closes PAGE before writeOutput writes the UIM; the properties writer is closed last.
    appendElementEnd();
    writeOutput();
    prpOut.close();
  }

  /**
   * elem is the bean's role name (DISPLAY or ACTION) that CONNECT elements refer to, and dir is
   * its PHASE.
   */
  private void appendSI(String elem, String serverInterface, String operation,
    String dir)
  {
    appendElement("SERVER_INTERFACE");
    appendAttribute("NAME", elem);
    appendAttribute("CLASS", serverInterface);
    appendAttribute("OPERATION", operation);
    appendAttribute("PHASE", dir);
    appendElementEnd();
  }

  static void usage()
  {
    logger.error(
      "usage1: GenerateUim outdir pageName appName beanXmlFile interface operation mode");
    logger.error(
      "usage2: GenerateUim outdir pageName appName beanXmlFile interface1 operation1 interface2 operation2");
    logger.error("  mode = DISPLAY|ACTION");
  }

  /**
   * Returns false, logging at info level, when a lookup yields null. The second lookup happens
   * only when serverInterface2 is non-null, and the fields keep whatever the lookups returned.
   */
  boolean getBean(String serverInterface1, String operation1,
    String serverInterface2, String operation2)
  {
    bean = BeanClassMetadata.getBean(serverInterface1, operation1);

    if (bean == null)
    {
      logger.info(
        "No bean for interface " + serverInterface1 + ", operation "
        + operation1);

      return false;
    }

    if (serverInterface2 == null)
    {
      return true;
    }

    beanTwo = BeanClassMetadata.getBean(serverInterface2, operation2);

    if (beanTwo == null)
    {
      logger.info(
        "No bean for interface " + serverInterface2 + ", operation "
        + operation2);

      return false;
    }

    return true;
  }

  /**
   * Keeps properties with list id 0 whose inParam flag equals the argument, in iterator order; it
   * returns an empty array when none match.
   */
  private BeanPropertyMetadata[] getProps(BeanClassMetadata bean,
    boolean inParam)
  {
    List<BeanPropertyMetadata> result = new ArrayList<BeanPropertyMetadata>();

    Iterator<BeanPropertyMetadata> i = bean.getBeanPropertyIterator();

    while (i.hasNext())
    {
      BeanPropertyMetadata prop = i.next();

      if (prop.getListIdNumber() == 0)
      {
        if (prop.isInParam() == inParam)
        {
          result.add(prop);
        }
      }
    }

    return result.toArray(new BeanPropertyMetadata[result.size()]);
  }

  /**
   * Returns the metadata's property name unchanged; it becomes the page parameter name and the
   * suffix of field.label keys.
   */
  private String getUnambiguousProperty(BeanClassMetadata bean,
    BeanPropertyMetadata prop)
  {
    // TODO: correctly generate these names
    // beanName + property name list by biggest unique combination
    return prop.getPropertyName();
  }

  /**
   * Drops everything up to the last '$', splits camelCase where an upper-case letter follows a
   * non-upper-case one, capitalises each word and joins them with spaces. "case$firstName" gives
   * "First Name", and "caseID" gives "Case ID" because capitals in a run stay together.
   */
  String getFieldLabel(String fieldName)
  {
    StringBuffer desc = new StringBuffer();
    String shortFieldName = fieldName.substring(fieldName.lastIndexOf('$') + 1);
    /*
     * Arrange words in the field name
     */
    int currWordPos = 0; // Position of first character of currently processed word
    int len = shortFieldName.length(); // Length of field name

    for (int i = 0; i < len; i++)
    {
      // The i != currWordPos test keeps i - 1 from reading before the string at i = 0.
      if (Character.isUpperCase(shortFieldName.charAt(i)) && i != currWordPos
          && !Character.isUpperCase(shortFieldName.charAt(i - 1)))
      { // new word to deal with
        String currWord = shortFieldName.substring(currWordPos, i);
        desc.append(currWord.substring(0, 1).toUpperCase());
        desc.append(currWord.substring(1));
        desc.append(' ');
        currWordPos = i;
      }
    }

    // An empty name leaves len 0, so this is skipped and "" is returned.
    if (currWordPos < len)
    { // final word to add to description
      String currWord = shortFieldName.substring(currWordPos);
      desc.append(currWord.substring(0, 1).toUpperCase());
      desc.append(currWord.substring(1));
    }

    return desc.toString();
  }
}
