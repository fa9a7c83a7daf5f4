/*
 * Finds .xml files under the components folder of a server directory whose parent path ends in
 * workflow. The full search result is filtered afterwards, and the directory must exist when this
 * is constructed.
 */
package norvora.omega3.xml.analyser.analysis;

import norvora.omega3.xml.analyser.Arguments;
import norvora.omega3.xml.analyser.find.FindFileUtils;
import norvora.omega3.xml.analyser.find.FindFiles;
import norvora.omega3.xml.analyser.find.FindFilesOptions;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;

/**
 * File with full path xxx/workflow/yyy.xml
 * 
 */
public class FindWorkflowFiles implements FindFiles {
  private static final String WORKFLOW_DIR = "workflow";
  private final String serverDir;
  private final String searchDir;
  private final String[] fileExtensions;

  public FindWorkflowFiles(String serverDir) {
    super();
    this.fileExtensions = new String[] { ".xml" };
    Arguments.checkIsDirectory(serverDir, "serverDir");
    this.serverDir = serverDir;
    this.searchDir = this.serverDir + "\\components";
  }

  @Override
  public Collection<File> find() {
    final Collection<File> allFiles = FindFileUtils.findFiles(new FindFilesOptions(
        searchDir, fileExtensions));

    // A HashSet drops any duplicate File entries returned by the search.
    final Collection<File> result = new HashSet<File>();

    for (File file : allFiles) {
      // The test is a plain suffix match on the parent path, so a\workflow\x.xml and
      // a\subworkflow\x.xml both pass while a\workflow\sub\x.xml does not.
      if (file.getParent().endsWith(WORKFLOW_DIR)) {
        result.add(file);
      }
    }

    return result;
  }

}
