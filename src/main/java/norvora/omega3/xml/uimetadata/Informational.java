package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AggregatingUIMetadata;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.HasConnections;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

/**
 * An INFORMATIONAL element, which keeps all of its child elements.
 */
public class Informational extends AggregatingUIMetadata
    implements HasConnections {

    /** The tag used by this class in the XML file. */
    public static final String TAG = "INFORMATIONAL";

    /** The <code>ConnectionConstraints</code> specific to the INFORMATIONAL
     * element.
     */
    private static ConnectionConstraints connectionConstraints =
        new ConnectionConstraints(
            new EndpointConstraints(true, true, false, true, true,
                true, true),
            null, null, "An INFORMATIONAL element");

    /**
     * {@inheritDoc}
     */
    public void addChildElements(List children) {

        for (int i = 0; i < children.size(); i++) {

            // Retrieve the next element
            UIMetadata aKid = (UIMetadata) children.get(i);

            this.addChildElement(aKid);
        }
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
     * {@inheritDoc}
     */
    public String getTag() {

        return TAG;
    }
}
