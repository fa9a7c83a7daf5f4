/*
 * Builds the three preview templates, each from the file the configuration returns for a fixed
 * key, by reading that file whole into one string and passing it to the template's constructor.
 * Every create call rereads its file, so each call returns a new template instance.
 */
package norvora.omega3.xml.templates;

import norvora.omega3.xml.generator.GeneratorConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Single place for accessing file based templates.
 * 
 */

public class TemplateCreator {

  private final GeneratorConfiguration config;

  public TemplateCreator(GeneratorConfiguration config) {
    super();
    this.config = config;
  }

  public ContentAreaTemplate createContentAreaTemplate() throws IOException {
    File f = config.getFile("previewContentAreaTemplate");
    return new ContentAreaTemplate(stringFromFile(f));
  }

  public ModalTemplate createModalTemplate() throws IOException {
    File f = config.getFile("previewModalTemplate");
    return new ModalTemplate(stringFromFile(f));
  }

  public NavigationGroupTemplate createNavGroupTemplate() throws IOException {
    File f = config.getFile("previewNavigationGroupTemplate");
    return new NavigationGroupTemplate(stringFromFile(f));
  }

  private String stringFromFile(File f) throws IOException {
    // The try-with-resources closes the stream even when reading throws.
    try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
      // Decodes the bytes with the platform default charset.
      return IOUtils.toString(in);
    }
  }
}
