/*
 * Scans the files supplied by a FindFiles and returns page records along with their references.
 */
package norvora.omega3.xml.analyser;

import norvora.omega3.xml.analyser.find.FindFiles;

import java.io.FileNotFoundException;

public interface UimReferenceFinder {
  public abstract AccessorSet<UimPageInfo> process(
      final FindFiles fileFinder) throws FileNotFoundException;
}
