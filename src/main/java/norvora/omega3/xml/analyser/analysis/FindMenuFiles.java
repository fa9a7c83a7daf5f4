/*
 * Finds .mnu files under the components folder of a server directory, and the directory must exist
 * when this is constructed.
 */
package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.find.FindFileUtils;
import norvora.omega3.xml.analyser.find.FindFiles;
import norvora.omega3.xml.analyser.find.FindFilesOptions;

import java.io.File;
import java.util.Collection;

/**
 * .mnu menus
 *
 */
public class FindMenuFiles implements FindFiles {

  private final String serverDir;
  private final String searchDir;
  private final String[] fileExtensions;

  public FindMenuFiles(String serverDir) {
    super();
    this.fileExtensions = new String[] { ".mnu" };
    Arguments.checkIsDirectory(serverDir, "baseDir");
    this.serverDir = serverDir;
    // The parts are joined with a backslash, so serverDir C:\srv gives the search root
    // C:\srv\components.
    this.searchDir = this.serverDir + "\\components";
  }

  @Override
  public Collection<File> find() {
    return FindFileUtils.findFiles(new FindFilesOptions(searchDir,
                                                        fileExtensions));

  }

}
