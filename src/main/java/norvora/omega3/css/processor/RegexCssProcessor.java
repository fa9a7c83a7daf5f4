/*
 * Replaces CSS variables in a file: each property key written with a leading "$" is replaced by
 * its value, and the result is written to the output file. If variables is null or empty, the
 * input is not read and the output file is not written.
 */
package norvora.omega3.css.processor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.text.TextStringBuilder;

public class RegexCssProcessor implements CssProcessor {
    @Override
    public void process(File inputCssFile, File outputCssFile, Properties variables) throws IOException {
        //process all css variables beginning with $
        if ((variables != null) && (variables.size() > 0)) {
            // in reverse order, so that a name comes before the longer names it begins
            Iterator<String> e = new TreeSet<String>(variables.stringPropertyNames()).descendingIterator();
            TextStringBuilder content = new TextStringBuilder(
                    FileUtils.readFileToString(inputCssFile, Charset.defaultCharset()));

            while (e.hasNext()) {
                String key = e.next();

                content.replaceAll(("$" + key), variables.getProperty(key));
            }
            // Written in the platform default charset, the same one used for reading.
            FileUtils.write(outputCssFile, content.toString(), Charset.defaultCharset());
        }
    }
}
