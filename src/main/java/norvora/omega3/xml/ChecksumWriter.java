package norvora.omega3.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * Writes contents to disk preceded by a checksum line, skipping the write
 * when the file on disk already carries the same checksum.
 */
public final class ChecksumWriter {

  private ChecksumWriter() {
    // Utility class. Should not be instantiated.
  }

  /**
   * Separator string.
   */
  private static final String CS_INTRO = "CHECKSUM=x";

  /**
   * Separator string.
   */
  private static final String CS_TERM = ";";

  /**
   * Tests whether the contents of a file on disk differ from other
   * contents. If they do, the proposed contents are written to the file.
   *
   * @param proposedContents
   *          The contents to be tested.
   * @param fullTargetFileName
   *          Where the contents are written to.
   * @param commentStr
   *          The comment sequence for the end of data identification
   *          line (can be <code>null</code>).
   * @param uncommentStr
   *          The comment termination sequence at the end of data identification
   *          line (can be <code>null</code>).
   * @return <code>true</code> if the disk file already matched and was not
   *         written, <code>false</code> if it was written.
   */
  public static boolean testDiskChecksum(String proposedContents, String fullTargetFileName, String commentStr,
      String uncommentStr) {

    Checksum checksum = new Adler32();
    InputStream oldStream = null;
    OutputStream newStream = null;
    byte[] contentBytes;
    // Update the checksum.
    try {
      contentBytes = proposedContents.getBytes("UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    checksum.update(contentBytes, 0, contentBytes.length);

    // Construct checksum as string.
    String newChecksumHex = Long.toHexString(checksum.getValue());
    newChecksumHex = "00000000".substring(0, 8 - newChecksumHex.length()) + newChecksumHex;
    String checksumComment = "";
    if (commentStr != null)
      checksumComment += commentStr + " ";

    checksumComment += CS_INTRO + newChecksumHex + CS_TERM;

    if (uncommentStr != null)
      checksumComment += " " + uncommentStr;

    checksumComment += "\n";

    // Get bytes.
    byte[] newChecksumBytes;
    try {
      newChecksumBytes = checksumComment.getBytes("UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }

    File oldFile = new File(fullTargetFileName);
    // if the file is the correct size test the CS in the file against the
    // real CS to see if we need to update the disk file.
    if (oldFile.length() == (contentBytes.length + newChecksumBytes.length)) {

      try {

        oldStream = new FileInputStream(oldFile);
        byte[] oldChecksumBytes = new byte[newChecksumBytes.length];
        oldStream.read(oldChecksumBytes);
        if (Arrays.equals(oldChecksumBytes, newChecksumBytes))
          // disk file checksum OK, no need to do anything
          return true;

      } catch (IOException ex) {
      } finally {
        if (oldStream != null) {
          try {
            oldStream.close();
          } catch (IOException ex) {
          }
        }
      }
    }

    // disk file checksum failed, write the file and return false
    try {
      newStream = new FileOutputStream(fullTargetFileName);
      newStream.write(newChecksumBytes);
      newStream.write(contentBytes);
    }

    catch (IOException e) {
      throw new RuntimeException(e);
    }

    finally {
      if (newStream != null) {
        try {
          newStream.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return false;
  }

}
