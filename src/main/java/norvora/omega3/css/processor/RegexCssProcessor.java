package norvora.omega3.css.processor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.text.TextStringBuilder;

public class RegexCssProcessor implements CssProcessor {
    @Override
    public void process(File inputCssFile, File outputCssFile, Properties variables) throws IOException {
        //process all css variables beginning with $
        if ((variables != null) && (variables.size() > 0)) {
            Enumeration<?> e = variables.propertyNames();
            TextStringBuilder content = new TextStringBuilder(
                    IOUtils.toString(new FileInputStream(inputCssFile), Charset.defaultCharset()));

            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();

                content.replaceAll(("$" + key), variables.getProperty(key));
            }
            IOUtils.write(content.toString(), new FileOutputStream(outputCssFile), Charset.defaultCharset());
        }
    }
}
