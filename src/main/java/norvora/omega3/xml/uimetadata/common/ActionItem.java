package norvora.omega3.xml.uimetadata.common;

/**
 * Tag: ACTION-ITEM
 */
public interface ActionItem extends AggregatedItem {

}
