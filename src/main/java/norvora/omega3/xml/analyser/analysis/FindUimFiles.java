/*
 * Finds .xim files under the build\xim\previewsXimTemp folder of a client directory.
 */
package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.find.FindFileUtils;
import norvora.omega3.xml.analyser.find.FindFiles;
import norvora.omega3.xml.analyser.find.FindFilesOptions;

import java.io.File;
import java.util.Collection;

/**
 * .xim ui maps
 * 
 */
public class FindUimFiles implements FindFiles {

  private final String clientDir;
  private final String searchDir;
  private final String[] fileExtensions;

  public FindUimFiles(String clientDir) {
    super();
    this.fileExtensions = new String[] { ".xim" };
    // Only blankness is checked here, so the directory need not exist yet when this is
    // constructed.
    Arguments.checkNotBlank(clientDir, "baseDir");
    this.clientDir = clientDir;
    // With clientDir C:\client, the search root becomes C:\client\build\xim\previewsXimTemp.
    this.searchDir = this.clientDir + "\\build\\xim\\previewsXimTemp";
  }

  @Override
  public Collection<File> find() {
    return FindFileUtils.findFiles(new FindFilesOptions(searchDir,
                                                        fileExtensions));
  }
}
