/*
 * Names the placeholders a modal-dialog preview template can hold: page id, size and top/left
 * margins. The raw template string goes unchanged to PreviewTemplate.
 */
package norvora.omega3.xml.templates;

/**
 * Template for generating modal dialogs for the preview pages.
 * 
 */
public class ModalTemplate extends PreviewTemplate {

  public enum Tokens implements Token {

    /**
     * Each constant's string, percent signs included, is the exact text expected to appear in the
     * template.
     */
    PAGE_ID("%PAGE_ID%"),
    WIDTH("%WIDTH%"),
    HEIGHT("%HEIGHT%"),
    MARGIN_TOP("%MARGIN_TOP%"),
    MARGIN_LEFT("%MARGIN_LEFT%");

    private final String tokenString;

    Tokens(String tokenString) {
      this.tokenString = tokenString;
    }

    @Override
    public String getString() {
      return tokenString;
    }
  }

  public ModalTemplate(String templateString) {
    super(templateString);
  }

}
