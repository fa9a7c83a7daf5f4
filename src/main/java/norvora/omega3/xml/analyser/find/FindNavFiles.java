package norvora.omega3.xml.analyser.find;

import norvora.omega3.xml.analyser.Arguments;

import java.io.File;
import java.util.Collection;

/**
 * Find all of the *.nav files within a directory.
 */
public class FindNavFiles implements FindFiles {

  private final String serverDir;

  private final String searchDir;

  private final String[] fileExtensions = { ".nav" };

  /**
   * Find all of the *.nav files within a directory.
   * 
   * @param serverDir
   *          The root dir to start the search from, this must be the java
   *          version of the project
   */
  public FindNavFiles(String serverDir) {

    Arguments.checkIsDirectory(serverDir, "baseDir");

    this.serverDir = serverDir;
    this.searchDir = this.serverDir + File.separator + "components";
  }

  @Override
  public Collection<File> find() {

    FindFilesOptions options = new FindFilesOptions(this.searchDir,
        this.fileExtensions);

    return FindFileUtils.findFiles(options);
  }

}
