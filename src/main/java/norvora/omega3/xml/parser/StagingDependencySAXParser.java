/*
 * Loads and saves the staging record that maps file names to FileInfo with source and staged
 * timestamps. load runs the SAX parse, with createElement turning FILE tags into ElemFile and the
 * STAGING root into the package-level ElemOuter, then returns that holder's map. write goes the
 * other way, serialising a map to the same element and attribute names through XmlWriter.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.XmlWriter;
import norvora.omega3.xml.generator.FileInfo;
import norvora.omega3.xml.generator.GeneratorConstants;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * "Debug" info keeps both the timestamp and the date string.
 */
public class StagingDependencySAXParser extends UIMetadataSAXParser implements
    GeneratorConstants {

  /*
   * The "element strings"
   */
  public static final String XML_ROOT_ELEMENT = "STAGING";

  public static final String XML_FILE_ELEMENT = "FILE";

  /*
   * Attribute names.
   */
  public static final String XML_FILE_NAME_ATTR = "NAME";

  /**
   * SRC and TGT hold the millisecond timestamps as numbers. SRCD and TGTD render the same values
   * with Date.toString, in the JVM's default time zone.
   */
  public static final String XML_FILE_SRC_TSTAMP_ATTR = "SRC";

  public static final String XML_FILE_TGT_TSTAMP_ATTR = "TGT";

  public static final String XML_FILE_SRC_DSTAMP_ATTR = "SRCD";

  public static final String XML_FILE_TGT_DSTAMP_ATTR = "TGTD";
  
  public static final String XML_FILE_MODULE_ATTR = "MOD";


  protected StagingDependencySAXParser(String inFile, String rootElement) {
    super(inFile, rootElement);
  }

  protected UIMetadata createElement(String tagName, Attributes attributes)
      throws PageGenerationException {

    if (tagName.equals(XML_FILE_ELEMENT)) {
      return new ElemFile();
    }

    if (tagName.equals(XML_ROOT_ELEMENT)) {
      return new ElemOuter();
    }

    // Unknown tags yield null.
    return null;
  }

  public static Map<String, FileInfo> load(String inFile)
      throws PageGenerationException {

    StagingDependencySAXParser handler = new StagingDependencySAXParser(
        inFile, XML_ROOT_ELEMENT);

    handler.parseMetadata();

    // Returns the holder's own map, not a copy.
    return ((ElemOuter) handler.getCurrentElement()).getStageInfo();
  }

  public static void write(Map<String, FileInfo> dependencies, String outFile) {
    XmlWriter xml = new XmlWriter(outFile);

    xml.appendElement(XML_ROOT_ELEMENT);

    // Element order follows the map's key iteration order.
    Iterator<String> i = dependencies.keySet().iterator();

    while (i.hasNext()) {
      FileInfo info = dependencies.get(i.next());

      // Files ending in .uim or .vim are left out: a.uim is dropped, while a.java gets a FILE
      // element. Such entries are therefore absent when the written file is loaded again.
      if (!info.getFileName().endsWith(".uim")
          && !info.getFileName().endsWith(".vim")) {
        xml.appendElement(XML_FILE_ELEMENT);

        xml.appendAttribute(XML_FILE_NAME_ATTR, info.getFileName());
        xml.appendAttribute(XML_FILE_MODULE_ATTR, info.getModule());
        xml.appendAttribute(XML_FILE_SRC_TSTAMP_ATTR, String.valueOf(info
            .getSourceTimestamp()));
        xml.appendAttribute(XML_FILE_TGT_TSTAMP_ATTR, String.valueOf(info
            .getStagedTimestamp()));
        xml.appendAttribute(XML_FILE_SRC_DSTAMP_ATTR, new Date(info
            .getSourceTimestamp()).toString());
        xml.appendAttribute(XML_FILE_TGT_DSTAMP_ATTR, new Date(info
            .getStagedTimestamp()).toString());
        xml.appendElementEnd();
      }
    }

    // Closes the STAGING root opened before the loop; writeOutput then emits the document.
    xml.appendElementEnd();
    xml.writeOutput();
  }
}
