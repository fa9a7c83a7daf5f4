/*
 * Turns one CSS file into an output CSS file, given a set of variable properties.
 */
package norvora.omega3.css.processor;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public interface CssProcessor {

    void process(File inputCssFile, File outputCssFile, Properties variables) throws IOException;
}
