package norvora.util.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * File helpers.
 */
public final class FileUtils {

  /** No instances */
  private FileUtils() {
  }

  /**
   * Concatenates text files, in order, into a target file, creating its
   * folders. An empty list gives an empty target.
   *
   * @param files the files to merge
   * @param target the merged file
   * @throws IOException on a read or write error
   */
  public static void mergeTextFiles(List<File> files, File target)
    throws IOException {

    if (target.getParentFile() != null) {
      target.getParentFile().mkdirs();
    }
    try (OutputStream out = Files.newOutputStream(target.toPath())) {
      for (File file : files) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
          in.transferTo(out);
        }
      }
    }
  }

  /**
   * Tells whether a target exists and is newer than all its sources.
   *
   * @param sources the files the target is made from
   * @param target the target file
   * @return true when the target need not be made again
   */
  public static boolean upToDate(List<File> sources, File target) {

    if (!target.exists()) {
      return false;
    }
    for (File source : sources) {
      if (source.lastModified() > target.lastModified()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads a file's text.
   *
   * @param path the file's path
   * @return the file's exact text
   * @throws IOException on a read error
   */
  public static String getFileContents(String path) throws IOException {

    return new String(Files.readAllBytes(new File(path).toPath()),
      Charset.defaultCharset());
  }
}
