package norvora.util.common.path;

import norvora.util.common.util.StringUtils;

/**
 * A path into a bean's properties, such as {@code $dtls$list[]$name}: each
 * step a Java identifier, a list step ending in {@code []}. Steps may be
 * separated by {@code $} or {@code /}.
 */
public class DefaultPath {

  /** The normalised path */
  private final String path;

  /**
   * Constructor.
   *
   * @param segments the parts of the path
   * @throws IllegalArgumentException when a step is not valid
   */
  public DefaultPath(String[] segments) {

    StringBuilder sb = new StringBuilder();
    for (String segment : segments) {
      for (String step : segment.split("[$/]")) { //$NON-NLS-1$
        if (step.length() == 0) {
          continue;
        }
        String name = step.endsWith("[]") ? step.substring(0, step.length() - 2) : step; //$NON-NLS-1$
        if (!StringUtils.isJavaIdentifier(name)) {
          throw new IllegalArgumentException("Invalid path step: " + step); //$NON-NLS-1$
        }
        sb.append('$').append(step);
      }
    }
    if (sb.length() == 0) {
      throw new IllegalArgumentException("Empty path"); //$NON-NLS-1$
    }
    path = sb.toString();
  }

  /** @return the normalised path */
  @Override
  public String toString() {

    return path;
  }
}
