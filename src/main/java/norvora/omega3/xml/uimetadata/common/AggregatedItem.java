package norvora.omega3.xml.uimetadata.common;

/**
 * An interface to mark UIMetadata elements that can only be used in aggreation.
 */
public interface AggregatedItem extends UIMetadata {


}
