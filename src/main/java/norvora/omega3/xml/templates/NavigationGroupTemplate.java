package norvora.omega3.xml.templates;

/**
 * Template generating preview navigation section contents for a page.
 * 
 */
public class NavigationGroupTemplate extends ContentAreaTemplate {

  public NavigationGroupTemplate(String templateString) {
    super(templateString);
  }

}
