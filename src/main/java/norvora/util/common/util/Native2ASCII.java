package norvora.util.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Merges text files into one ASCII file, writing each character above 0x7E
 * as a {@code \\uXXXX} escape.
 */
public final class Native2ASCII {

  /** No instances */
  private Native2ASCII() {
  }

  /**
   * Merges files, in order, into one ASCII file, creating its folders.
   *
   * @param in the files to merge
   * @param out the merged file
   * @param encoding the encoding of the input files
   * @param separateFiles whether a line break is written after each file
   * @throws IOException on a read or write error
   */
  public static void convert(List<File> in, File out, String encoding,
    boolean separateFiles) throws IOException {

    if (out.getParentFile() != null) {
      out.getParentFile().mkdirs();
    }
    try (OutputStream os = Files.newOutputStream(out.toPath())) {
      for (File file : in) {
        try (InputStream is = new Unicode2ASCIIInputStream(new InputStreamReader(
          Files.newInputStream(file.toPath()), encoding))) {
          is.transferTo(os);
        }
        if (separateFiles) {
          os.write(System.lineSeparator().getBytes("US-ASCII")); //$NON-NLS-1$
        }
      }
    }
  }

  /**
   * @param c a character
   * @return its {@code \\uXXXX} escape
   */
  static String escape(char c) {

    return String.format("\\u%04x", (int) c); //$NON-NLS-1$
  }
}
