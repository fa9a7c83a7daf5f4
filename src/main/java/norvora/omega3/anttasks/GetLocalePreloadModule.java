package norvora.omega3.anttasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * An ANT task that outputs a dumbed-down version of
 * dojo.requireLocalization().<br>
 * <br>
 * This is intended to run on a JS file containing an AMD "define" modules array
 * (usually, the application layer file)<br>
 * <br>
 * Parameters :<br>
 * <ul>
 * <li> layerLocaleList : the string representation of the locales extracted from
 * 'includeLocales'<br>
 * introduced since ant task can't access other dojo layer info than the full
 * location (whereas we want to access filtered javascript, e.g. minified
 * version).
 * 
 * <li> isLayerCompressed : whether the layer js has been compressed or not
 * 
 * <li> norvoraLocaleList : contains the codes of supported Locales, each being a
 * (currently two letter) 2-letter/2-letter combinations such as en-us,
 * fr-fr.<br>
 * 
 * <li> outputPropertyName : the name of the property the result is written to
 * </ul>
 */
public class GetLocalePreloadModule extends Task {
  /** Prefix for Dojo preload. */
  private static String sI18nModuleHead =
      "dojo/i18n!*preload*dojo/nls/\\1*";

  /** A String to explicitly ask for the ROOT locale. */
  private static String sRootLocaleName = "ROOT";

  /** message in case of incomplete environment. */
  private static String sMissingParamMsg =
      "Missing or incorrect '%s' parameter.";

  /** Error for unexpected format of the JavaScript layer. */
  private static String sBadLayerFormatException =
      "Unexpected JavaScript layer format.";

  /** The comma separated list of supported locales. */
  private String norvoraLocaleList;

  /** whether the JavaScript Layer (containing locales) is minified or not. */
  private boolean isLayerCompressed;

  /** Helps distinguishing non-set param from set to false (default = false). */
  private boolean isLayerCompressedSet;

  /** The string representation of the locales in the layers file. */
  private String layerLocaleListCode;

  /** The property the resulting string is written to. */
  private String outputPropertyName;

  /**
   * setter for supported locales.
   * 
   * @param localeList
   *          string like "fr-fr,en-au,de-de"
   */
  public void setNorvoraLocaleList(String localeList) {
    this.norvoraLocaleList = localeList;
  }

  /**
   * getter for supported locales.
   */
  public String getNorvoraLocaleList() {
    return norvoraLocaleList;
  }

  /**
   * getter for Layer filtering.
   */
  public boolean isLayerCompressed() {
    return isLayerCompressed;
  }

  /**
   * setter for Layer filtering.
   */
  public void setLayerCompressed(boolean flag) {
    isLayerCompressed = flag;
    isLayerCompressedSet = true;
  }

  /**
   * setter for layer locales.
   * 
   * @param localeList
   *          string as in "... ,
   *          [[\"en\",\"en-us\",\"fr\",\"fr-fr\",\"de\",\"de-de\"]]"
   */
  public void setLayerLocaleList(String localeList) {
    this.layerLocaleListCode = localeList;
  }

  /**
   * getter for layer locales.
   */
  public String getLayerLocaleList() {
    return layerLocaleListCode;
  }

  /**
   * setter for the name of the output property.
   */
  public void setOutputPropertyName(String name) {
    this.outputPropertyName = name;
  }

  /**
   * getter for propertyName, if set.
   */
  public String getOutputPropertyName() {
    return outputPropertyName;
  }

  @Override
  public void execute() throws BuildException {
    super.execute();

    String outPropName = getOutputPropertyName();

    if (StringUtils.isEmpty(outPropName)) {
      throw new BuildException(
          String.format(sMissingParamMsg, "outputPropertyName"));
    }

    // The primitive flag defaults to false, so this separate marker is what makes a missing
    // attribute fail the build instead of silently choosing the uncompressed pattern.
    if (!isLayerCompressedSet) {
      throw new BuildException(
          String.format(sMissingParamMsg, "isLayerCompressed"));
    }

    String lLocList = getLayerLocaleList();
    if (StringUtils.isEmpty(lLocList)) {
      throw new BuildException(
          String.format(sMissingParamMsg, "layerLocaleList"));
    }

    String cLocList = getNorvoraLocaleList();
    if (StringUtils.isEmpty(cLocList)) {
      throw new BuildException(
          String.format(sMissingParamMsg, "norvoraLocaleList"));
    }

    // supported locales: lower case, '-' separated, without spaces
    List<String> norvoraLocales = Arrays
        .asList(getNorvoraLocaleList().toLowerCase().replaceAll("_", "-")
            .replaceAll(" ", "").split(","));

    // initial: [["en","en-us","fr","fr-fr","de","de-de"]]
    // filtered: "en","fr-fr","fr"
    String quoteForLocaleList = isLayerCompressed() ? "\\\\\\\\\\\\\"" : "\"";

    // initial: "en","en-us","fr"
    // filtered: en,en-us,fr
    String quoteForLayers = isLayerCompressed() ? "\\\\\"" : "\"";

    // Greedy leading .* makes the match settle on the last '[' that is still followed by the
    // required closing brackets, so only the innermost locale list is captured.
    String pattern = isLayerCompressed() ?
        // capture the contents of the first [ ... ] before the closing ]
        ".*\\[(.*)\\].*\\].*"
        : // capture the contents of the inner [ ... ] of [[ ... ]]
        ".*\\[.*\\[(.*)\\].*\\].*";

    // find() searches anywhere in the text; a layer string without the expected brackets ends in
    // the build failure below.
    Matcher matcher = Pattern.compile(pattern).matcher(getLayerLocaleList());

    if (matcher.find()) {
      // Compressed layers carry each quote preceded by a backslash, so backslash-quote pairs are
      // removed there; otherwise bare quotes are removed.
      List<String> layerLocales = Arrays
          .asList(matcher.group(1).replaceAll(quoteForLayers, "").split(","));

      List<String> locales = new ArrayList<String>();
      for (int i = 0; i < norvoraLocales.size(); i++) {
        // A supported locale is kept if the layer lists it exactly or lists only its language,
        // e.g. "fr-ca" is kept when the layer has "fr". Output order follows norvoraLocaleList,
        // not the layer.
        String base = norvoraLocales.get(i).split("-")[0];
        if ((layerLocales.indexOf(norvoraLocales.get(i)) >= 0)
            || (layerLocales.indexOf(base) >= 0)) {
          locales.add(norvoraLocales.get(i));
        }
      }

      // ROOT is always appended last, so the list is never empty even when no supported locale
      // matches.
      locales.add(sRootLocaleName);

      StringBuilder output = new StringBuilder();

      // Example, uncompressed, kept locales en-us and fr-fr:
      // dojo/i18n!*preload*dojo/nls/\1*["en-us","fr-fr","ROOT"].
      output.append(sI18nModuleHead).append("[").append(quoteForLocaleList);

      output.append(StringUtils.join(locales,
          quoteForLocaleList + "," + quoteForLocaleList));

      output.append(quoteForLocaleList).append(']');
      getProject().setProperty(outPropName, output.toString());

    } else {
      throw new BuildException(sBadLayerFormatException);
    }
  }
}
