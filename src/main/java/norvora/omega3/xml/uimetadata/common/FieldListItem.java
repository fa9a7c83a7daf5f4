package norvora.omega3.xml.uimetadata.common;

/**
 * Tag: FIELD-LIST-ITEM
 */
public interface FieldListItem extends AggregatedItem {

}
