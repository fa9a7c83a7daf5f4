package norvora.omega3.xml.transformer;

import norvora.omega3.util.CDEJResources;
import norvora.util.common.util.xml.SimpleProtocol;
import norvora.util.common.util.xml.TolerantProtocol;

import java.io.File;

import javax.xml.transform.Transformer;

import org.apache.xpath.NodeSet;

/**
 * Extends {@link ActionTransformer} to add custom protocols for JSP pages.
 * 
 * 
 */
public class JspTransformer extends ActionTransformer {

  // Parameters
  private final String preview;

  private NodeSet helpNode;

  private final String previewFailOnError;

  private final String staticContentURL;

  /**
   * Creates a custom Norvora XSLT transformer for JSP generation. Specify custom
   * protocols for XSLT imports and includes.
   * 
   * @param stylesheetFile The stylesheet to use for compilation of this
   *          transformer.
   * @param projectDir The project dir
   * @param cdeDir The cde deploy dir
   * @param tempDir the temporary XIM directory
   * @param packagePrefix the package prefix of this application
   * @param staticContentURL the URL prefix of static content
   * @param preview are we generating in preview mode
   * @param previewFailOnError should a transform continue if an error is found
   * @param helpNode the preprocessed help.xml file used for populating context
   *          sensitive help links on pages
   */
  public JspTransformer(File stylesheetFile, File projectDir, File cdeDir,
      File tempDir, String packagePrefix, String staticContentURL,
      boolean preview, boolean previewFailOnError, NodeSet helpNode) {
    super(stylesheetFile, projectDir, packagePrefix);

    // Compilation set separately to default mode to allow parameters to be set
    setCompiled(false);

    // Parameters
    this.preview = Boolean.toString(preview);
    this.previewFailOnError = Boolean.toString(previewFailOnError);
    this.staticContentURL = staticContentURL;

    // Set individual properties
    setPackagePrefix(packagePrefix);
    setHelpNode(helpNode);

    // Explicit protocol creation, since not set in creation in super.
    setTempDir(tempDir);

    addProtocol(new SimpleProtocol("stylesheet", new File(projectDir,
        "build/stylesheets").getPath(), null, true));
    addProtocol(new SimpleProtocol("cdej", cdeDir.getPath(), null, true));
    addProtocol(new TolerantProtocol("projectTolerant", projectDir.getPath(),
        null, true));

  }

  public void setTempDir(File tempDir) {
    addProtocol(new SimpleProtocol("xim", tempDir.getPath(), "xml", true));
    clearCache();
  }

  /**
   * @param helpNode the helpNode to set
   */
  public void setHelpNode(NodeSet helpNode) {
    this.helpNode = helpNode;
  }

  @Override
  protected void configure(Transformer transformer) {
    super.configure(transformer);

    transformer.setParameter("static-content-server-url", staticContentURL);
    transformer.setParameter("preview", preview);
    transformer.setParameter("preview-fail-on-error", previewFailOnError);
    transformer.setParameter("package-prefix", getPackagePrefix());
    transformer.setParameter("help-node", helpNode);
    transformer.setParameter("page-style", "parent");

    // Set mandatory icon help text
    transformer.setParameter("mandatory-icon-help-text",
        CDEJResources.getProperty("Text.MandatoryField.Icon.Help"));

    // Set list sort anchor span text
    transformer.setParameter("list-sort-anchor-spantext",
        CDEJResources.getProperty("norvora.list.sort.anchor.span.text"));

    // Set list header details row span text
    transformer.setParameter("list-header-detailsrow-spantext", CDEJResources
        .getProperty("norvora.list.header.detailsrow.span.text"));

    // Set list header actions span text
    transformer.setParameter("list-header-actions-spantext",
        CDEJResources.getProperty("norvora.list.header.actions.span.text"));

    // Set list header single select span text
    transformer.setParameter("list-header-singleselect-spantext",
        CDEJResources.getProperty("norvora.list.header.singleselect.span.text"));

    // Set content area toggle span text
    transformer.setParameter("norvora-cluster-toggle-spantext", CDEJResources
        .getProperty("norvora.cluster.toggle.span.text"));

  }

  /**
   * Returns the language in an HTML format.
   * 
   * @return The language in an HTML format.
   */
  protected String getHtmlLanguage(String language, String country) {

    String theHtmlLanguage = "";

    if (language != null && language.trim().length() != 0) {
      if (country != null && country.trim().length() != 0) {
        theHtmlLanguage = language.toLowerCase() + "-" + country.toUpperCase();
      } else {
        theHtmlLanguage = language.toLowerCase();
      }
    }

    return theHtmlLanguage;

  }

}
