/*
 * Accepts a file by reading its entire content into one string and checking it against each search
 * string in turn, returning at the first match. Directories are rejected before any reading, the
 * directory-and-name variant rejects everything, and read errors are rethrown as RuntimeException.
 */
package norvora.omega3.xml.generator;

import norvora.omega3.xml.analyser.Arguments;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

/** Apache Commons IO filter that accepts only files (not directories) containing any of the given strings. */
public class ContainsStringFilter implements IOFileFilter {

  private final String[] searchString;

  public ContainsStringFilter(String... searchString) {
    this.searchString = searchString;
  }

  @Override
  public boolean accept(File file) {
    Arguments.checkNotNull(file, "file");
    if (file.isDirectory()) {
      return false;
    }

    BufferedInputStream bufferedInputStream = null;
    try {
      bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
      // The whole file is held in memory and decoded with the platform default charset before any
      // search.
      String content = IOUtils.toString(bufferedInputStream);
      // With no search strings the loop never runs and the file is rejected.
      for (String search : searchString) {
        if (content.contains(search)) {
          return true;
        }
      }
      return false;
    } catch (FileNotFoundException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      try {
        bufferedInputStream.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public boolean accept(File dir, String name) {
    // Name-based matching always rejects, so only the File variant can accept a file.
    return false;
  }
}
