package norvora.omega3.xml.uimetadata.common;

/**
 * Tag: CLUSTER-ITEM
 */
public interface ClusterItem extends AggregatedItem {

}
