package norvora.omega3.xml.uimetadata.common;

/**
 * Interface to mark page items.
 * 
 */
public interface PageItem extends AggregatedItem {

}
