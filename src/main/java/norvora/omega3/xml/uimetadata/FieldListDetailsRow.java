package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * A LIST's DETAILS_ROW. This element may contain an INLINE_PAGE to be
 * expanded by the row details.
 */
public class FieldListDetailsRow extends AggregatingUIMetadata
    implements HasCondition {

    /**
     * The tag used by this class.
     */
    public static final String TAG = "DETAILS_ROW";

    /**
     * Attribute for declaring the minimum expanded height of the DETAILS_ROW in
     * pixels.
     */
    private static final String ATTR_MINIMUM_EXP_HEIGHT =
        "MINIMUM_EXPANDED_HEIGHT";

    /**
     * The INLINE_PAGE element of this DETAILS_ROW
     */
    private InlinePage inlinePage;

    /**
     * The <code>Condition</code> instance representing the CONDITION of this
     * DETAILS_ROW.
     */
    private Condition condition;

    /**
     * The minimum expanded height of the row in pixels.
     */
    private int minimumExpandedHeight;

    /**
     * Get the tag for this instance.
     *
     * @return <code>String</code> value of the tag for this instance.
     */
    public String getTag() {

        return TAG;
    }

    /**
     * {@inheritDoc}
     */
    public void parseAttributes(Attributes attributes) {

        // Retrieve the attribute names and values and set their values to the
        // properties of this class.
        for (int i = 0; i < attributes.getLength(); i++) {
            String attrName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);

            // Handle the attribute appropriately
            if (!parseLocationAttributes(attrName, attrValue)) {
                if (attrName.equals(ATTR_MINIMUM_EXP_HEIGHT)) {
                    setMinimumExpandedHeight(Integer.parseInt(attrValue));
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public void addChildElements(List children) throws PageGenerationException {

        for (int i = 0; i < children.size(); i++) {

            // Retrieve the next element
            UIMetadata aKid = (UIMetadata) children.get(i);

            // Store the element according to its type
            if (aKid instanceof InlinePage) {
                this.setInlinePage((InlinePage) aKid);
            } else if (aKid instanceof Condition) {
                setCondition((Condition) aKid);
            } else {
                this.addChildElement((UIMetadata) children.get(i));
            }
        }
    }

    /**
     * Set the inline page for this DETAILS_ROW to be expanded.
     *
     * @param inlinePage The inline page of this DETAILS_ROW.
     */
    private void setInlinePage(InlinePage inlinePage) {

        this.inlinePage = inlinePage;
    }

    /**
     * Retrieve the InlinePage for this DETAILS_ROW.
     *
     * @return The InlinePage of this DETAILS_ROW or <code>null</code> if
     *         none was specified.
     */
    public InlinePage getInlinePage() {

        return this.inlinePage;
    }

    /**
     * {@inheritDoc}
     */
    public String getElementDescription() {

        return "Description: DETAILS_ROW";
    }

    /**
     * Return the <code>Condition</code> instance that represents this
     * DETAILS_ROW's CONDITION instance.
     *
     * @return The <code>Condition</code> instance that represents this
     *         DETAILS_ROW's CONDITION instance.
     */
    public Condition getCondition() {

        return condition;
    }

    /**
     * Store the <code>Condition</code> instance representing the CONDITION of
     * this DETAILS_ROW.
     *
     * @param condition The <code>Condition</code> instance representing the
     *            CONDITION of this DETAILS_ROW.
     */
    public void setCondition(Condition condition) {

        this.condition = condition;
    }

    /**
     * Return the minimum expanded height of the row in pixels.
     *
     * @return The minimum expanded height in pixels.
     */
    public int getMinimumExpandedHeight() {

        return minimumExpandedHeight;
    }

    /**
     * Set the minimum expanded height of the row in pixels.
     *
     * @param minimumHeight The desired minimum expanded height of the row.
     */
    public void setMinimumExpandedHeight(int minimumHeight) {

        this.minimumExpandedHeight = minimumHeight;
    }
}
