package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.generator.PageGenerationException;
import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * An INLINE_PAGE within a PAGE.
 */
public class InlinePage extends AggregatingUIMetadata
    implements HasConnections {

    /** The tag used by this class in the XML mapping file. */
    public static final String TAG = "INLINE_PAGE";

    /** Page ID. */
    private static final String PAGE_ID_ATTR = "PAGE_ID";

    /** Name of the bean providing the URI. */
    private static final String URI_SOURCE_NAME_ATTR = "URI_SOURCE_NAME";

    /** Property to get URI from. */
    private static final String URI_SOURCE_PROPERTY_ATTR =
        "URI_SOURCE_PROPERTY";

    /** The <code>ConnectionConstraints</code> specific to the INLINE_PAGE
     * element.
     */
    private static ConnectionConstraints connectionConstraints =
        new ConnectionConstraints(
            new EndpointConstraints(false, true, false, true, true,
                false, true),
            new EndpointConstraints(false, true, false, false, false,
                false, true),
            null, "An INLINE_PAGE element");

    /** The name of the bean providing the URI. */
    private String uriBean;

    /** The property to get the URI from. */
    private String uriField;

    /** Indicates that this page should loop around. */
    private boolean loop;


    /** The id of the page to use. */
    private String pageId;

    /**
     * {@inheritDoc}
     */
    public String getTag() {

        return TAG;
    }

    /**
     * Returns the page identifier.
     *
     * @return <code>String</code> value of the page identifier.
     */
    public String getPageId() {

        return pageId;
    }

    /**
     * Sets the value of the page identifier.
     *
     * @param id
     *            <code>String</code> value of the page identifier.
     */
    public void setPageId(String id) {

        pageId = id;
    }

    /**
     * {@inheritDoc}
     */
    public void parseAttributes(Attributes attributes) {

        // Get the number of attributes
        int length = attributes.getLength();

        // Iterate across the attributes
        for (int i = 0; i < length; i++) {

            // Retrieve the attribute name and value
            String attrName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);

            // Handle the attribute appropriately
            if (!parseLocationAttributes(attrName, attrValue)) {

                if (attrName.equals(PAGE_ID_ATTR)) {
                    this.setPageId(attrValue);
                } else if (attrName.equals(URI_SOURCE_NAME_ATTR)) {
                    this.setUriBean(attrValue);
                } else if (attrName.equals(URI_SOURCE_PROPERTY_ATTR)) {
                    this.setUriField(attrValue);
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

            this.addChildElement(aKid);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getElementDescription() {

        return PAGE_ID_ATTR + "=" + String.valueOf(this.pageId);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator<Connection> getConnections() {

        return this.iterator(Connection.class);
    }

    /**
     * {@inheritDoc}
     */
    public ConnectionConstraints getConnectionConstraints(Connection connection) {

        return connectionConstraints;
    }

    /**
     * Getter for uriBean.
     * @return the uriBean.
     */
    public String getUriBean() {

        return uriBean;
    }

    /**
     * Getter for uriField.
     * @return the uriField.
     */
    public String getUriField() {

        return uriField;
    }

    /**
     * Setter for uriBean.
     * @param uriBean the uriBean to set
     */
    private void setUriBean(String uriBean) {

        this.uriBean = uriBean;
    }

    /**
     * Setter for uriField.
     * @param uriField the uriField to set
     */
    public void setUriField(String uriField) {

        this.uriField = uriField;
    }

    /**
     * Getter for loop indicator.
     * @return true if the page should loop.
     */

    public boolean isLoop() {

        return loop;
    }

    /**
     * Setter for loop indicator.
     */

    public void setLoop() {

        this.loop = true;
    }

}
