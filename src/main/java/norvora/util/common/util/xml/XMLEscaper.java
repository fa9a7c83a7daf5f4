package norvora.util.common.util.xml;

/**
 * Escapes text for XML.
 */
public final class XMLEscaper {

  /** No instances */
  private XMLEscaper() {
  }

  /**
   * Escapes the characters &amp; &lt; &gt; &quot; and &apos;.
   *
   * @param text the text, may be null
   * @return the escaped text
   */
  public static String escapeXML(String text) {

    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break; //$NON-NLS-1$
        case '<': sb.append("&lt;"); break; //$NON-NLS-1$
        case '>': sb.append("&gt;"); break; //$NON-NLS-1$
        case '"': sb.append("&quot;"); break; //$NON-NLS-1$
        case '\'': sb.append("&apos;"); break; //$NON-NLS-1$
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
