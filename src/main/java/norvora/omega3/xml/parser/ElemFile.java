/*
 * Maps the attributes of a FILE element onto the FileInfo this element holds: the file name, the
 * module and two timestamps are copied, and attributes with any other local name are ignored.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.FileInfo;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import org.xml.sax.Attributes;

public class ElemFile extends SimpleUIMetadata {
  private FileInfo info = new FileInfo();

  public String getTag() {
    return "FILE";
  }

  public void parseAttributes(Attributes attributes)
      throws PageGenerationException {
    for (int i = 0; i < attributes.getLength(); i++) {
      String attrName = attributes.getLocalName(i);
      String attrValue = attributes.getValue(i);

      if (attrName.equals(StagingDependencySAXParser.XML_FILE_NAME_ATTR)) {
        info.setFileName(attrValue);
      } else if (attrName.equals(
          StagingDependencySAXParser.XML_FILE_SRC_TSTAMP_ATTR)) {
        // Timestamps are parsed as decimal longs, so a non-numeric value makes Long.valueOf throw
        // an unchecked NumberFormatException, which leaves this method without becoming a
        // PageGenerationException.
        info.setSourceTimestamp(Long.valueOf(attrValue));
      } else if (attrName.equals(
          StagingDependencySAXParser.XML_FILE_TGT_TSTAMP_ATTR)) {
        info.setStagedTimestamp(Long.valueOf(attrValue));
      } else if (attrName
          .equals(StagingDependencySAXParser.XML_FILE_MODULE_ATTR)) {
        info.setModule(attrValue);
      }
    }
  }

  public FileInfo getInfo() {
    return info;
  }

  public void setInfo(FileInfo info) {
    this.info = info;
  }
}
