package norvora.omega3.xml.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A parser that will create a list of single string values and a map
 * containing name value pairs.
 * 
 * An input string separates the single values and the name value pairs
 * with the default delimiter ",". The name value pairs are separated by
 * the default delimiter "=". Both sets of delimiters can be overridden
 * using the {@link NameValueStringParser#parse(String, String, String)}
 * method
 */
public class NameValueStringParser {
  public final static String DEFAULT_ATTRIBUTE_DELIMITER = ",";

  public final static String DEFAULT_NAME_VALUE_DELIMITER = "=";

  private Map<String, String> nameValues;

  private List<String> singleValues;

  private boolean isCaseSensitive;

  /**
   * Initialize the parser with case insensitivity
   */
  public NameValueStringParser() {
  }

  /**
   * Initialize the parser with case sensitivity as specified
   * 
   * @param isCaseSensitive {@code true} for case sensitivity and
   * {@code false} for case insensitivity
   */
  public NameValueStringParser(boolean isCaseSensitive) {
    this.isCaseSensitive = isCaseSensitive;
  }

  /**
   * Parse the attributes string which is a list of stand alone string
   * token's and key value pairs delimited by default delimiters
   * {@code ,} and {@code =} respectively.
   * 
   * @param anStr
   * 
   */
  public void parse(String anStr) {
    parse(anStr, DEFAULT_ATTRIBUTE_DELIMITER, DEFAULT_NAME_VALUE_DELIMITER);
  }

  /**
   * Parse the attributes string which is a list of stand alone string
   * token's and key value pairs delimited by the supplied delimiters.
   * 
   * @param anStr
   * @param attribDelim delimiter value
   * @param nameValueDelim delimiter value
   */
  public void parse(String anStr, String attribDelim,
      String nameValueDelim) {
    StringTokenizer strTok = new StringTokenizer(anStr, attribDelim);

    String token;
    int pos;

    int nameValueDelimLength = nameValueDelim.length();

    singleValues = new ArrayList<String>();
    nameValues = new HashMap<String, String>();

    while (strTok.hasMoreTokens()) {
      token = strTok.nextToken();

      pos = token.indexOf(nameValueDelim);

      if (pos < 0) {
        if (!isCaseSensitive)
          token = token.toLowerCase();
        singleValues.add(token.trim());
      } else {
        String name = token.substring(0, pos);
        String value = token.substring(pos + nameValueDelimLength,
            token.length());
        if (!isCaseSensitive) {
          name = name.toLowerCase();
          value = value.toLowerCase();
        }
        nameValues.put(name.trim(), value.trim());
      }
    }
  }

  /**
   * Obtain the list of stand alone string token's in the string once
   * parsed.
   * 
   * @return unmodifiable list of single value strings
   */
  public List<String> getSingleValues() {
    if (singleValues == null) {
      singleValues = new ArrayList<String>();
    }
    return Collections.unmodifiableList(singleValues);
  }

  /**
   * Obtain the map of name value pair token's parsed from the original
   * string.
   * 
   * @return unmodifiable map of name value pairs from parsed string
   */
  public Map<String, String> getNameValuePairs() {
    if (nameValues == null) {
      nameValues = new HashMap<String, String>();
    }
    return Collections.unmodifiableMap(nameValues);
  }
}
