/*
 * Loads an XML theme configuration once, in the constructor, and answers queries about it with
 * XPath expressions built from a theme id, a stylesheet type and a condition. Theme ids,
 * conditions and include file names are read from attributes. Include names are resolved against
 * the themes directory given to the constructor. Every query reads the loaded configuration, so
 * the constructor must succeed first.
 */
package norvora.omega3.config;

import norvora.omega3.xml.generator.PageGenerationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.tree.xpath.XPathExpressionEngine;

public class ThemeConfigurationImpl implements ThemeConfiguration {
    private XMLConfiguration config;
    private File themesDir;

    public ThemeConfigurationImpl(File configFile, File themesDir) throws PageGenerationException {
        Configurations configurations = new Configurations();
        try {
            // Load the configuration with the configuration library's class loader.
            Thread.currentThread().setContextClassLoader(PropertiesConfiguration.class.getClassLoader());
            config = configurations.xml(configFile);
            if (config == null) {
                throw new PageGenerationException(-120401);
            }
            // Without the XPath engine, keys such as "theme/@id" would be read as the library's
            // default dotted keys and would not match.
            config.setExpressionEngine(new XPathExpressionEngine());
            this.themesDir = themesDir;
        }
        catch (ConfigurationException ce) {
            // Uses the same error code as the null case, but adds the file path and the cause.
            throw new PageGenerationException(-120401, configFile.getPath(), ce);
        }
    }

    @Override
    public List getThemes() {
        return config.getList("theme/@id");
    }

    @Override
    public List<File> getThemeFiles(String themeId, String type) {
        // For example, themeId "dark" and type "css" give
        // theme[@id='dark']/stylesheet[@type='css']/include/@file.
        String xpath = "theme[@id='" + themeId + "']/stylesheet[@type='" + type + "']/include/@file";
        return getFiles(xpath);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List getConditionals(String themeId) {
        // Conditions come only from stylesheets of type 'cc'. Each value returned can be passed to
        // getThemeConditionalFiles.
        return config.getList("theme[@id='" + themeId + "']/stylesheet[@type='cc']/@condition");
    }

    @Override
    public List<File> getThemeConditionalFiles(String themeId, String conditional) {
        // Selects the same 'cc' stylesheets, narrowed to those whose condition attribute equals
        // the given value.
        String xpath = "theme[@id='" + themeId + "']/stylesheet[@type='cc' and @condition='" + conditional
                + "']/include/@file";
        return getFiles(xpath);
    }

    @SuppressWarnings("unchecked")
    private List<File> getFiles(String xPath) {
        // An expression that matches nothing yields an empty list, so the result is an empty list
        // of files.
        List<Object> fileNames = config.getList(xPath);
        List<File> files = new ArrayList<>();
        Iterator<Object> iter = fileNames.iterator();
        while (iter.hasNext()) {
            // The cast assumes each attribute value is a String. Each name is resolved relative to
            // themesDir.
            files.add(new File(themesDir, (String) iter.next()));
        }
        return files;
    }
}
