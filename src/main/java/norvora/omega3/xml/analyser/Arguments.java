/*
 * Static precondition checks that throw IllegalArgumentException when a value is blank, null, too
 * small or not an existing directory. None of them returns a value, so a normal return means the
 * check passed. Callers run these on inputs before storing them.
 */
package norvora.omega3.xml.analyser;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public final class Arguments {
  private Arguments() {
  }

  public static void checkNotBlank(final String arg, final String argName) {
    if (StringUtils.isBlank(arg)) {
      throw new IllegalArgumentException("Argument '" + argName
          + "' must be non-empty String");
    }
  }

  public static void checkNotNull(final Object arg, final String argName) {
    if (arg == null) {
      throw new IllegalArgumentException("Argument '" + argName
          + "' must be non-null");
    }
  }

  /**
   * Throws only when the size is below count, so with count 2 a two-element collection passes; a
   * null collection fails on size() with NullPointerException.
   */
  public static void checkCountGreaterThan(Collection<?> arg, String argName,
      int count) {
    if (arg.size() < count) {
      throw new IllegalArgumentException(
          "Argument must collection of at least " + count + " element.");
    }
  }

  public static void checkAtLeastOneElement(Object[] arg, String argName) {
    if (arg.length < 1) {
      throw new IllegalArgumentException("Argument '" + argName
          + "' must be array of at least one element.");
    }
  }

  public static void checkAllElementsNotBlank(String[] arg, String argName) {
    // StringUtils.isBlank treats null, empty and whitespace-only strings as blank, and the message
    // reports the first such index.
    for (int i = 0; i < arg.length; i++) {
      if (StringUtils.isBlank(arg[i])) {
        throw new IllegalArgumentException(
            "Argument '"
                + argName
                + "' must be array strings where all strings non-blank values. Index '"
                + i + "' has value " + arg[i]);
      }
    }

  }

  public static void checkIsDirectory(final String arg, final String argName) {
    // Null is rejected first, because new File(null) would throw NullPointerException instead.
    checkNotNull(arg, argName);
    checkIsDirectory(new File(arg), argName);
  }

  public static void checkIsDirectory(final File arg, final String argName) {
    try {
      // Existence is tested before isDirectory so that a missing path gets its own message.
      // getCanonicalPath is used only to build the message, and its IOException is rethrown
      // unchecked.
      if (!arg.exists()) {
        throw new IllegalArgumentException(
            "The path specified for the argument '" + argName + "' is '"
                + arg.getCanonicalPath() + "' . This directory does not exist.");
      }

      if (!arg.isDirectory()) {
        throw new IllegalArgumentException(
            "The path specified for the argument '" + argName + "' is '"
                + arg.getCanonicalPath() + "' . This is not a directory.");
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
