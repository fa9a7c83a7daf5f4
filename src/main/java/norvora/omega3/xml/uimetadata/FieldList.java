package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasActionSet;
import norvora.omega3.xml.uimetadata.common.HasCondition;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.HasFieldListItems;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * A LIST is the metadata descriptor for a list made up of <code>FIELD</code>
 * and other list items, with an optional ACTION_SET, CONDITION, DETAILS_ROW
 * and connections.
 */
public class FieldList extends AggregatingUIMetadata
    implements PageItem, ClusterItem, HasActionSet, HasFieldListItems,
    HasCondition, HasConnections {

    /** The tag used by this class in the XML mapping file. */
    public static final String TAG = "LIST";

    /** The attribute used by this class to represent the STYLE attribute. */
    private static final String STYLE_ATTR = "STYLE";

    /** The attribute used by this class to represent the TITLE attribute. */
    private static final String TITLE_ATTR = "TITLE";

    /** The attribute used by this class to represent the DESCRIPTION
     * attribute.
     */
    private static final String DESCRIPTION_ATTR = "DESCRIPTION";

    /** The attribute used by this class to represent the WIDTH attribute. */
    private static final String WIDTH_ATTR = "WIDTH";

    /** The attribute name that represents whether this list is sortable by
     * a column.
     */
    private static final String SORTABLE_ATTR = "SORTABLE";

    /** The attribute name for list behavior. */
    private static final String BEHAVIOR_ATTR = "BEHAVIOR";

    /** The attribute name for list pagination. */
    private static final String PAGINATION_ATTR = "PAGINATED";

    /** The attribute name for list pagination height. */
    private static final String PAGINATION_HEIGHT_ATTR = "DEFAULT_PAGE_SIZE";

    /** The attribute name for list pagination threshold. */
    private static final String PAGINATION_THRESHOLD_ATTR =
        "PAGINATION_THRESHOLD";

    /** The attribute name for list scroll height. */
    private static final String SCROLL_HEIGHT_ATTR = "SCROLL_HEIGHT";

    /** The attribute name for list summary. */
    private static final String SUMMARY_ATTR = "SUMMARY";

    /** The text of the title for this instance. */
    private String title;

    /** The text of the description for this instance. */
    private String description;

    /** The STYLE of this LIST. */
    private String style;

    /** The WIDTH of the LIST. */
    private String width;

    /**
     * The DETAILS_ROW of this instance. If this reference is
     * <code>null</code>, then there is no DETAILS_ROW for this LIST instance.
     */
    private FieldListDetailsRow detailsRow;

    /** The ActionSet that represents this LIST's ACTION_SET. */
    private ActionSet actionSet;

    /** The Title element belonging to the LIST. */
    private Title titleElement;

    /** The Description element belonging to the LIST. */
    private Description descriptionElement;

    /** The <code>Condition</code> instance that represents this LIST's
     * CONDITION instance.
     */
    private Condition condition;

    /** The sortable property of this list. */
    private String sortable;

    /** The list behavior. */
    private String behavior;

    /** The list scroll height. */
    private int scrollHeight;

    /** The list summary. */
    private String summary;

    /** The list pagination property of this list. */
    private String paginated;

    /** The list pagination height property of this list. */
    private String paginationHeight;

    /** The list pagination threshold property of this list. */
    private String paginationThreshold;

    /** The <code>ListConnection</code> instances of this LIST, or
     * <code>null</code> if none have been added.
     */
    private List<ListConnection> connections;

    /**
     * Return the tag of this interface.
     *
     * @return The tag of this interface
     */
    public String getTag() {

        return TAG;
    }

    /**
     * Return the TITLE attribute of this LIST.
     *
     * @return The TITLE attribute of this LIST.
     */
    public String getTitle() {

        return title;
    }

    /**
     * Return the DESCRIPTION attribute of this LIST.
     *
     * @return The DESCRIPTION attribute of this LIST.
     */
    public String getDescription() {

        return description;
    }

    /**
     * Return the STYLE attribute of this LIST.
     *
     * @return The STYLE attribute of this LIST.
     */
    public String getStyle() {

        return style;
    }

    /**
     * Retrieve the ACTION_SET of this LIST.
     *
     * @return The ACTION_SET of this LIST
     */
    public ActionSet getActionSet() {

        return this.actionSet;
    }

    /**
     * Retrieve the LIST's DETAILS_ROW.
     *
     * @return The LIST's DETAILS_ROW.
     */
    public FieldListDetailsRow getRowDetails() {

        return this.detailsRow;
    }

    /**
     * Returns the LIST sortable value. This can be, typically, true or false
     * although it is not prescriptive.
     *
     * @return <code>String</code> value of the sortable property.
     */
    public String getSortable() {

        return sortable;
    }

    /**
     * Set the TITLE attribute of this LIST.
     *
     * @param title The TITLE attribute of this LIST.
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * Set the DESCRIPTION attribute of this LIST.
     *
     * @param description The DESCRIPTION attribute of this LIST.
     */
    public void setDescription(String description) {

        this.description = description;
    }

    /**
     * Set the STYLE attribute of this LIST.
     *
     * @param style The STYLE attribute of this LIST.
     */
    public void setStyle(String style) {

        this.style = style;
    }

    /**
     * Set the DETAILS_ROW for this LIST.
     *
     * @param rowDetails The DETAILS_ROW for this LIST.
     */
    public void setRowDetails(FieldListDetailsRow rowDetails) {

        this.detailsRow = rowDetails;
    }

    /**
     * Set the ACTION_SET of this LIST.
     *
     * @param actionSet The ACTION_SET or this LIST.
     */
    public void setActionSet(ActionSet actionSet) {

        this.actionSet = actionSet;
    }

    /**
     * Sets the LIST sortable property. The value is stored in lower case.
     *
     * @param sortable <code>String</code> value of the sortable property.
     */
    public void setSortable(String sortable) {

        this.sortable = sortable;

        // Stored in lower case.
        if (this.sortable != null) {
            this.sortable = this.sortable.toLowerCase();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void parseAttributes(Attributes attributes) {

        // Retrieve the attributes, if any
        int length = attributes.getLength();

        // Iterate over the attributes and store their values in
        // the bean
        for (int i = 0; i < length; i++) {

            // Get the attribute name and value
            String attrName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);

            if (!parseLocationAttributes(attrName, attrValue)) {
                if (attrName.equals(TITLE_ATTR)) {
                    setTitle(attrValue);
                } else if (attrName.equals(DESCRIPTION_ATTR)) {
                    setDescription(attrValue);
                } else if (attrName.equals(STYLE_ATTR)) {
                    setStyle(attrValue);
                } else if (attrName.equals(SORTABLE_ATTR)) {
                    setSortable(attrValue);
                } else if (attrName.equals(WIDTH_ATTR)) {

                    String integerPortion;
                    int indexPercent = attrValue.indexOf('%');
                    if (indexPercent > 0) {
                        integerPortion = attrValue.substring(0, indexPercent);
                    } else {
                        integerPortion = attrValue;
                    }

                    setWidth(Integer.valueOf(integerPortion).toString());
                } else if (attrName.equals(BEHAVIOR_ATTR)) {
                    setBehavior(attrValue);
                } else if (attrName.equals(SCROLL_HEIGHT_ATTR)) {
                    setScrollHeight(Integer.parseInt(attrValue));
                } else if (attrName.equals(SUMMARY_ATTR)) {
                    setSummary(attrValue);
                } else if (attrName.equals(PAGINATION_ATTR)) {
                    setPaginated(Boolean.valueOf(attrValue).toString());
                } else if (attrName.equals(PAGINATION_HEIGHT_ATTR)) {
                    setPaginationHeight(Integer.valueOf(attrValue).toString());
                } else if (attrName.equals(PAGINATION_THRESHOLD_ATTR)) {
                    setPaginationThreshold(
                        Integer.valueOf(attrValue).toString());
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
            if (aKid instanceof Title) {
                setTitleElement((Title) aKid);
            } else if (aKid instanceof Description) {
                setDescriptionElement((Description) aKid);
            } else if (aKid instanceof ActionSet) {
                setActionSet((ActionSet) aKid);
            } else if (aKid instanceof Condition) {
                setCondition((Condition) aKid);
            } else if (aKid instanceof FieldListDetailsRow) {
                setRowDetails((FieldListDetailsRow) aKid);
            } else if (aKid instanceof ListConnection) {
                this.addConnection((ListConnection) aKid);
            } else if (aKid instanceof Field || aKid instanceof ActionControl
                || aKid instanceof Container || aKid instanceof FooterRow
                || aKid instanceof Widget) {
                addChildElement(aKid, FieldListItem.class);
            }
        }
    }

    /**
     * Add a connection to this LIST.
     *
     * @param aKid The ListConnection to add.
     */
    private void addConnection(ListConnection aKid) {

        if (connections == null) {
            connections = new ArrayList<ListConnection>();
        }
        connections.add(aKid);
    }

    /**
     * Retrieves the <code>Connection</code> instances of this LIST. At
     * runtime these are instances of the <code>ListConnection</code> class.
     *
     * @return An <code>Iterator</code> of the <code>Connection</code>
     *         instances of this LIST, or <code>null</code> if there are none.
     */
    public Iterator<? extends Connection> getConnections() {

        if (null != this.connections) {
            return connections.iterator();
        } else {
            return null;
        }
    }

    /**
     * Retrieve the connection constraints for the LIST. These describe the
     * allowed types of endpoints for the connections that may be attached to
     * the LIST.
     *
     * @param connection
     *            The connection that is to be attached to this LIST
     * @return The <code>ConnectionConstraints</code> relating to this LIST.
     */
    public ConnectionConstraints getConnectionConstraints(
        Connection connection) {

        return ListConnection.CONNECTION_CONSTRAINTS;
    }

    /**
     * {@inheritDoc}
     */
    public String getElementDescription() {

        return TITLE_ATTR + "=" + this.getTitle();
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<FieldListItem> getFieldListItems() {

        return this.iterator(FieldListItem.class);
    }

    /**
     * {@inheritDoc}
     */
    public Title getTitleElement() {

        return this.titleElement;
    }

    /**
     * {@inheritDoc}
     */
    public void setTitleElement(Title titleElement) {

        this.titleElement = titleElement;
    }

    /**
     * Retrieve the WIDTH of the LIST.
     *
     * @return The WIDTH of the LIST.
     */
    public String getWidth() {

        return width;
    }

    /**
     * Set the WIDTH of the LIST.
     *
     * @param width The WIDTH of the LIST.
     */
    public void setWidth(String width) {

        this.width = width;
    }

    /**
     * Returns the pagination flag.
     *
     * @return The pagination flag.
     */
    public String getPaginated() {

        return paginated;
    }

    /**
     * Sets the pagination flag.
     *
     * @param isPaginated Is the list paginated?
     */
    public void setPaginated(String isPaginated) {

        this.paginated = isPaginated;
    }

    /**
     * Returns the list pagination height.
     *
     * @return The pagination height.
     */
    public String getPaginationHeight() {

        return paginationHeight;
    }

    /**
     * Sets the list pagination height.
     *
     * @param pHeight Pagination height of list.
     */
    public void setPaginationHeight(String pHeight) {

        this.paginationHeight = pHeight;
    }

    /**
     * Returns the list pagination threshold.
     *
     * @return List pagination threshold.
     */
    public String getPaginationThreshold() {

        return paginationThreshold;
    }

    /**
     * Sets the list pagination threshold.
     *
     * @param pThreshold
     *            The list pagination threshold.
     */
    public void setPaginationThreshold(String pThreshold) {

        this.paginationThreshold = pThreshold;
    }

    /**
     * Retrieve the DESCRIPTION of this LIST.
     *
     * @return The DESCRIPTION of this LIST.
     */
    public Description getDescriptionElement() {

        return this.descriptionElement;
    }

    /**
     * Set the DESCRIPTION of this LIST.
     *
     * @param descriptionElement The DESCRIPTION of this LIST.
     */
    public void setDescriptionElement(Description descriptionElement) {

        this.descriptionElement = descriptionElement;
    }

    /**
     * {@inheritDoc}
     */
    public Condition getCondition() {

        return this.condition;
    }

    /**
     * Set the CONDITION of this LIST.
     *
     * @param condition The CONDITION of this LIST.
     */
    public void setCondition(Condition condition) {

        this.condition = condition;
    }

    /**
     * Get the list behavior.
     *
     * @return The list behavior.
     */
    public String getBehavior() {

        return behavior;
    }

    /**
     * Set the list behavior.
     *
     * @param behavior List behavior.
     */
    public void setBehavior(String behavior) {

        this.behavior = behavior;
    }

    /**
     * Get the list scroll height.
     *
     * @return The list scroll height.
     */
    public int getScrollHeight() {

        return scrollHeight;
    }

    /**
     * Set the list scroll height.
     *
     * @param scrollHeight List scroll height.
     */
    public void setScrollHeight(int scrollHeight) {

        this.scrollHeight = scrollHeight;
    }

    /**
     * Get the list summary.
     *
     * @return The list summary.
     */
    public String getSummary() {

        return summary;
    }

    /**
     * Set the list summary.
     *
     * @param summary List summary.
     */
    public void setSummary(String summary) {

        this.summary = summary;
    }
}
