/*
 * A JspTransformer whose only change is to pass a fixed page-style parameter to the stylesheet.
 * Every constructor argument goes straight to the parent. The override then adds one parameter on
 * top of the parent's configuration.
 */
package norvora.omega3.xml.transformer;

import java.io.File;

import javax.xml.transform.Transformer;

import org.apache.xpath.NodeSet;

/**
 * Sets the page-style parameter in the style transform to the v7 style.
 * 
 * 
 */
public class V7StylesTransformer extends JspTransformer {

  public V7StylesTransformer(File stylesheetFile, File projectDir,
      File cdeDir, File tempDir, String packagePrefix, String staticContentURL,
      boolean preview, boolean previewFailOnError, NodeSet helpNode) {
    super(stylesheetFile, projectDir, cdeDir, tempDir, packagePrefix,
        staticContentURL, preview, previewFailOnError, helpNode);
  }

  @Override
  protected void configure(Transformer transformer) {
    // Run the parent's setup first so its parameters are in place before the style is added.
    super.configure(transformer);
    // Set after the parent, so this value replaces any page-style the parent may have set.
    transformer.setParameter("page-style", "v7style");

  }

}
