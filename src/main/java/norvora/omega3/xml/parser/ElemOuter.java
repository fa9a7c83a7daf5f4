/*
 * Root holder for a STAGING document; it indexes the FileInfo of each child by file name.
 */
package norvora.omega3.xml.parser;

import norvora.omega3.xml.generator.FileInfo;
import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.SimpleUIMetadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElemOuter extends SimpleUIMetadata {

  private Map<String, FileInfo> stageInfo = new HashMap<String, FileInfo>();

  public String getTag() {
    return "STAGING";
  }

  /**
   * Every child is cast to ElemFile, so any other child type throws ClassCastException. A repeated
   * file name replaces the earlier entry.
   */
  public void addChildElements(List children) throws PageGenerationException {
    for (int i = 0; i < children.size(); i++) {

      ElemFile elemFile = (ElemFile) children.get(i);
      stageInfo.put(elemFile.getInfo().getFileName(), elemFile.getInfo());
    }
  }

  public Map<String, FileInfo> getStageInfo() {
    return stageInfo;
  }
  
  public void setStageInfo(Map<String, FileInfo> map) {
    stageInfo = map;
  }
}
