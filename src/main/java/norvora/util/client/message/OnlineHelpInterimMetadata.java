package norvora.util.client.message;

import java.util.Properties;

/**
 * The online help metadata of one page: for each element that carries help
 * texts, the property keys of its label and description, keyed
 * {@code <n>.<ELEMENT>.<ATTRIBUTE>} in page order.
 */
public class OnlineHelpInterimMetadata extends Properties {

  /** Serial UID for java serialization */
  private static final long serialVersionUID = 1L;
}
