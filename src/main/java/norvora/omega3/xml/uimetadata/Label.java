package norvora.omega3.xml.uimetadata;

/**
 * A LABEL item.
 */
public class Label extends Title {

  public static final String TAG = "LABEL";

}
