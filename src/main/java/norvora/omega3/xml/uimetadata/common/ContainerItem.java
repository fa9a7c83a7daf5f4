package norvora.omega3.xml.uimetadata.common;

/**
 * Tag: CONTAINER-ITEM
 */
public interface ContainerItem extends AggregatedItem {

}
