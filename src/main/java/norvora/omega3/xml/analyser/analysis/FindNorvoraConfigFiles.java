/*
 * Finds files named norvora-config.xml beneath the components folder of a client directory.
 */
package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.find.FindFileUtils;
import norvora.omega3.xml.analyser.find.FindFiles;
import norvora.omega3.xml.analyser.find.FindFilesOptions;

import java.io.File;
import java.util.Collection;

public class FindNorvoraConfigFiles implements FindFiles {

  private final String clientDir;
  private final String searchDir;
  private final String[] fileExtensions;

  public FindNorvoraConfigFiles(String clientDir) {
    super();
    this.fileExtensions = new String[] { ".xml" };
    // Only blankness is checked here, so a directory that does not exist is not rejected at
    // construction.
    Arguments.checkNotBlank(clientDir, "baseDir");
    this.clientDir = clientDir;
    // With clientDir C:\client, the search root becomes C:\client\components.
    this.searchDir = this.clientDir + "\\components";
  }

  @Override
  public Collection<File> find() {
    return FindFileUtils.findFiles(new FindFilesOptions(searchDir,
        fileExtensions).setFileName("norvora-config.xml"));
  }
}
