/*
 * Declares lookups for theme names, each theme's conditionals, and the files under a theme
 * conditional or a theme type.
 */
package norvora.omega3.config;

import java.io.File;
import java.util.List;

public interface ThemeConfiguration {

    public List<String> getThemes();

    @SuppressWarnings("rawtypes")
    public List getConditionals(String theme);

    public List<File> getThemeConditionalFiles(String theme, String conditional);

    public List<File> getThemeFiles(String theme, String type);
}
