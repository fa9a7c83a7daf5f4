package norvora.omega3.xml.templates;

import norvora.omega3.xml.analyser.find.FindFileUtils;

import java.util.Map;

/**
 * Superclass for Preview templates. Just a holder for and manipulator of a
 * string.
 * 
 */
public abstract class PreviewTemplate {

  // Template strings for generating the preview page. Use token replacement
  // with the enumerated tokens for PreviewTemplate
  private final String originalTemplateString;

  private String currentTemplateString;

  PreviewTemplate(String template) {
    this.originalTemplateString = template;
    currentTemplateString = originalTemplateString;
  }

  /**
   * Resets token replacement, so we get a blank template to work again
   */
  public void reset() {
    currentTemplateString = originalTemplateString;
  }

  public void replaceToken(Token token, String value) {
    currentTemplateString =
        FindFileUtils.replaceToken(currentTemplateString, token.getString(),
            value);
  }

  public String getString() {
    return currentTemplateString;
  }

  /**
   * Uses the replaceToken() method to do token replacement on the template
   * string with the subtitution values supplied.
   * 
   * @param subtitionsValues the values to substitute, keyed by token
   * @return the populated template string
   */
  public String populateTemplate(Map<Token, String> subtitionsValues) {
    reset();
    // Replace tokens
    for (Token token : subtitionsValues.keySet()) {
      replaceToken(token, subtitionsValues.get(token));
    }
    return getString();
  }

}
