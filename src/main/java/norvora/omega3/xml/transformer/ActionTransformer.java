package norvora.omega3.xml.transformer;

import norvora.util.common.uim.transformer.NorvoraTransformer;
import norvora.util.common.util.xml.SimpleProtocol;

import java.io.File;

import javax.xml.transform.Transformer;

/**
 * Extends {@link NorvoraTransformer} to add custom protocols for Action pages.
 * 
 * 
 */
public class ActionTransformer extends NorvoraTransformer {

  private String packagePrefix;

  /**
   * Creates a custom Norvora XSLT transformer for Action XIM generation. Specify
   * custom protocols for XSLT imports and includes from templates such as the
   * java templates.
   * 
   * @param stylesheet The stylesheet to use for this transformer.
   * @param projectDir The project dir
   * @param packagePrefix The package prefix
   */
  public ActionTransformer(File stylesheet, File projectDir,
      String packagePrefix) {
    super(stylesheet, true);
    this.packagePrefix = packagePrefix;
    addProtocol(new SimpleProtocol("project", projectDir.getPath(), null, true));
  }

  @Override
  protected void configure(Transformer transformer) {
    super.configure(transformer);
    transformer.setParameter("package-prefix", packagePrefix);
  }

  /**
   * @return the packagePrefix
   */
  protected String getPackagePrefix() {
    return packagePrefix;
  }

  /**
   * @param packagePrefix the packagePrefix to set
   */
  protected void setPackagePrefix(String packagePrefix) {
    this.packagePrefix = packagePrefix;
  }

}
