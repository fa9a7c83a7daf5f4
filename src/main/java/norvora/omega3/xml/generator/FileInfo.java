package norvora.omega3.xml.generator;

public class FileInfo {
 
  private String fileName;
  private String sourceFilePath;
  private long sourceTimestamp;
  private long stagedTimestamp;
  private String module;
  
  /**
   * @return the fileName
   */
  public String getFileName() {
    return fileName;
  }
  
  /**
   * @return the module
   */
  public String getModule() {
    return module;
  }
  
  /**
   * @return the sourceFilePath
   */
  public String getSourceFilePath() {
    return sourceFilePath;
  }
  
  /**
   * @return the sourceTimestamp
   */
  public long getSourceTimestamp() {
    return sourceTimestamp;
  }
  
  /**
   * @return the stagedTimestamp
   */
  public long getStagedTimestamp() {
    return stagedTimestamp;
  }
  
  /**
   * @param fileName the fileName to set
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  
  /**
   * @param module the module to set
   */
  public void setModule(String module) {
    this.module = module;
  }
  
  /**
   * @param sourceFilePath the sourceFilePath to set
   */
  public void setSourceFilePath(String sourceFilePath) {
    this.sourceFilePath = sourceFilePath;
  }
  
  /**
   * @param sourceTimestamp the sourceTimestamp to set
   */
  public void setSourceTimestamp(long sourceTimestamp) {
    this.sourceTimestamp = sourceTimestamp;
  }
  
  /**
   * @param stagedTimestamp the stagedTimestamp to set
   */
  public void setStagedTimestamp(long stagedTimestamp) {
    this.stagedTimestamp = stagedTimestamp;
  }

}
