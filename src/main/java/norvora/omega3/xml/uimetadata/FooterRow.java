package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

/**
 * FOOTER_ROW, which contains FIELD elements.
 */
public class FooterRow extends AggregatingUIMetadata implements FieldListItem {

    /** The tag used by this class in the XML mapping file. */
    public static final String TAG = "FOOTER_ROW";

    /**
     * {@inheritDoc}
     */
    public void addChildElements(List children) {

        for (int i = 0; i < children.size(); i++) {
            // Retrieve the next element
            UIMetadata aKid = (UIMetadata) children.get(i);

            if (aKid instanceof Field) {
                addChildElement(aKid, Field.class);
            }

            // All others are ignored
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getTag() {

        return TAG;
    }

    /**
     * Method to retrieve an iterator over all of the fields.
     *
     * @return An iterator  over all of the fields.
     */
    public Iterator<Field> getFields() {

        return this.iterator(Field.class);
    }


}
