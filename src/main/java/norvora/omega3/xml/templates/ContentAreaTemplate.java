/*
 * Defines the one placeholder, PAGE_ID, that a content-area preview template carries and hands the
 * raw template text to PreviewTemplate.
 */
package norvora.omega3.xml.templates;

public class ContentAreaTemplate extends PreviewTemplate {

  public enum Tokens implements Token {
    /**
     * The percent-sign delimiters are part of the token string itself.
     */
    PAGE_ID("%PAGE_ID%");

    private final String tokenString;

    Tokens(String tokenString) {
      this.tokenString = tokenString;
    }

    @Override
    public String getString() {
      return tokenString;
    }

  }

  public ContentAreaTemplate(String template) {
    super(template);
  }

}
