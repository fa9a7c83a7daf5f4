package norvora.omega3.xml.templates;

/**
 * Tokens can be used by a PreviewTemplate
 * 
 */
public interface Token {

  public String getString();
}
