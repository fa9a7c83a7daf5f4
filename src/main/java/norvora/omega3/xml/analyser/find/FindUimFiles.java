package norvora.omega3.xml.analyser.find;

import norvora.omega3.xml.analyser.Arguments;

import java.io.File;
import java.util.Collection;

/**
 * Find all of the *.xim files within a directory.
 */
public class FindUimFiles implements FindFiles {

  private final String clientDir;

  private final String searchDir;

  private final String[] fileExtensions = { ".xim" };

  /**
   * Find all of the *.xim files within a directory.
   * 
   * @param clientDir
   *          The root of the searchDir, this must be the java version of the
   *          project.
   */
  public FindUimFiles(String clientDir) {

    Arguments.checkNotBlank(clientDir, "baseDir");

    this.clientDir = clientDir;
    this.searchDir = this.clientDir + File.separator + "build" + File.separator
        + "xim" + File.separator + "previewsXimTemp";
  }

  @Override
  public Collection<File> find() {

    FindFilesOptions options = new FindFilesOptions(this.searchDir,
        this.fileExtensions);

    return FindFileUtils.findFiles(options);
  }
}
