package norvora.util.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The names of the client's property files.
 */
public final class ClientDefaultProperties {

  /** The base names of the widgets' property files */
  private static final List<String> WIDGET_PROPERTY_FILES = Collections.unmodifiableList(
    Arrays.asList("Content", "EvidenceCompare", "FileDownload", "FileEdit", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      "FileUpload", "IEGPlayer", "MultiSelect", "RulesSimDataEditor", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      "SingleSelect", "UserPreference", "WizardSummary")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  /** The locale suffix of a property file name: _ll or _ll_CC */
  private static final String LOCALE_SUFFIX = "(_[a-zA-Z]{2,3}(_[a-zA-Z]{2})?)?"; //$NON-NLS-1$

  /** No instances */
  private ClientDefaultProperties() {
  }

  /**
   * @param base a property file's base name
   * @return the expression matching base[_ll[_CC]].properties
   */
  public static String propertiesRegExp(String base) {

    return "(" + base + LOCALE_SUFFIX + "\\.properties)"; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /** @return the expression matching the widgets' property files */
  public static String getPropsWidgetsRegex() {

    return propertiesRegExp("(" + String.join("|", WIDGET_PROPERTY_FILES) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  }

  /**
   * @return the expression matching the widgets' default property files and
   * RuntimeMessagesDefault[_loc].properties
   */
  public static String getPropsDefaultWidgetsRegex() {

    return propertiesRegExp("(" + String.join("|", WIDGET_PROPERTY_FILES) //$NON-NLS-1$ //$NON-NLS-2$
      + "|RuntimeMessages)Default"); //$NON-NLS-1$
  }

  /** @return the base names of the widgets' property files */
  public static List<String> getWidgetPropertyFilesNamesAsList() {

    return WIDGET_PROPERTY_FILES;
  }
}
