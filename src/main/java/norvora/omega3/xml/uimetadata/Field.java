package norvora.omega3.xml.uimetadata;

import norvora.omega3.xml.uimetadata.common.AbstractField;
import norvora.omega3.xml.uimetadata.common.ClusterItem;
import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.ContainerItem;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.FieldListItem;
import norvora.omega3.xml.uimetadata.common.HasLink;
import norvora.omega3.xml.uimetadata.common.HasScripts;
import norvora.omega3.xml.uimetadata.common.HasSeparatedConnection;
import norvora.omega3.xml.uimetadata.common.PageItem;
import norvora.omega3.xml.uimetadata.common.UIMetadata;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * FIELD, which either represents or contains a control.
 */
public class Field extends AbstractField
    implements Cloneable, FieldListItem, ClusterItem, ContainerItem,
    HasSeparatedConnection, HasLink, HasScripts, PageItem {

    public static final String TAG = "FIELD";

    /** Value for skipping a field. */
    public static final String CONTROL_SKIP = "SKIP";

    /** Attribute name for prompt. */
    public static final String PROMPT = "PROMPT";

    /** Attribute name for description. */
    public static final String DESCRIPTION = "DESCRIPTION";

    /** Attribute name for initial focus. */
    public static final String FOCUS_ATTR = "INITIAL_FOCUS";

    /** Attribute name for the use-default flag. */
    private static final String USE_DEFAULT_ATTR = "USE_DEFAULT";

    /** Attribute name for editability. */
    private static final String EDITABLE_ATTR = "EDITABLE";

    /** Attribute name for control id. */
    private static final String CONTROL_ATTR = "CONTROL";

    /** Attribute name for control reference. */
    private static final String CONTROL_REF_ATTR = "CONTROL_REF";

    /** Attribute name for field configuration. */
    private static final String CONFIG_ATTR = "CONFIG";

    /** Attribute name for label abbreviation. */
    private static final String LABEL_ABBREVIATION_ATTR =
        "LABEL_ABBREVIATION";

    /** Attribute name for height. */
    private static final String HEIGHT_ATTR = "HEIGHT";

    /** Attribute name for the use-blank flag. */
    private static final String USE_BLANK_ATTR = "USE_BLANK";

    /** Attribute name for the alt text, stored as the tooltip key. */
    private static final String ALT_TEXT_ATTR = "ALT_TEXT";

    /** Attribute name used to specify an extended domain. */
    private static final String EXT_DOMAIN_ATTR = "DOMAIN";

    /** Attribute name for specifying whether the ellipsis character
     * should be concatenated by default to the label */
    private static final String APPEND_ELLIPSIS_ATTR = "APPEND_ELLIPSIS";

    /** The <code>ConnectionConstraints</code> specific to the FIELD
     * element.
     */
    private static ConnectionConstraints connectionConstraints =
        new ConnectionConstraints(
            new EndpointConstraints(true, true, false, true, true,
                true, false),
            new EndpointConstraints(false, false, false, true, true,
                false, false),
            new EndpointConstraints(true, true, false, true, true,
                false, false), "A FIELD element");

    /** The element containing this field's title text. */
    private Title titleElement;

    /** The control to use. */
    private String control;

    /** The control reference to use. */
    private String controlRef;

    /** The field configuration to use. */
    private String config;

    /** The height to use. */
    private int height;

    /** Whether to use a blank label. */
    private boolean useBlank;

    /** Whether to use a default label. */
    private boolean useDefault;

    /** Whether the FIELD has initial focus. */
    private boolean focus;

    /** The LINK child of this element. */
    private Link link;

    /** The description of the field. */
    private String description;

    /** The prompt of the field. */
    private String prompt;

    /** The abbreviation of the field label. */
    private String abbreviation;

    /** An extended domain to use with this field. */
    private String extendedDomain;

    /** Only if configured, append the ellipsis character to the default label */
    private boolean appendEllipsis;

    /**
     * Retrieve the HEIGHT attribute of this FIELD.
     *
     * @return The HEIGHT attribute of this FIELD
     */
    public int getHeight() {

        return height;
    }

    /**
     * Retrieve the USE_BLANK attribute of this FIELD.
     *
     * @return The USE_BLANK attribute of this FIELD
     */
    public boolean getUseBlank() {

        return useBlank;
    }

    /**
     * Retrieve the USE_DEFAULT attribute of this FIELD.
     *
     * @return The USE_DEFAULT attribute of this FIELD
     */
    public boolean getUseDefault() {

        return useDefault;
    }

    /**
     * {@inheritDoc}
     */
    public Link getLink() {

        return link;
    }

    /**
     * Retrieve the DOMAIN attribute of this FIELD.
     *
     * @return The DOMAIN attribute of this FIELD
     */
    public String getExtendedDomain() {

        return extendedDomain;
    }

    /**
     * In the specific case of FIELDs, this method merges all of the
     * <code>Connection</code> instances that are children of this FIELD into
     * one new <code>Connection</code> instance.
     *
     * {@inheritDoc}
     */
    public Connection mergeConnections() {

        // Retrieve the list of Connection instances and access each of them
        Iterator<Connection> connections = this.getConnections();

        ConnectionEndpoint src = null;
        ConnectionEndpoint tgt = null;
        ConnectionEndpoint ini = null;

        if (!connections.hasNext()) {
            return null;
        }

        while (connections.hasNext()) {
            Connection c = connections.next();

            if (c.getSource() != null) {
                src = c.getSource();
            }

            if (c.getTarget() != null) {
                tgt = c.getTarget();
            }

            if (c.getInitial() != null) {
                ini = c.getInitial();
            }
        }

        // Create a new Connection, and populate it from the
        // ConnectionEndpoint
        // instances we have accumulated
        Connection c = new Connection();
        c.setSource(src);
        c.setTarget(tgt);
        c.setInitial(ini);

        return c;
    }

    /**
     * Set the HEIGHT attribute of this FIELD.
     *
     * @param h The HEIGHT attribute of this FIELD
     */
    public void setHeight(int h) {

        this.height = h;
    }

    /**
     * Set the USE_BLANK attribute of this FIELD.
     *
     * @param blank The USE_BLANK attribute of this FIELD
     */
    public void setUseBlank(boolean blank) {

        this.useBlank = blank;
    }

    /**
     * Set the USE_DEFAULT attribute of this FIELD.
     *
     * @param useDef The USE_DEFAULT attribute of this FIELD
     */
    public void setUseDefault(boolean useDef) {

        this.useDefault = useDef;
    }

    /**
     * {@inheritDoc}
     */
    public void setLink(Link link) {

        this.link = link;
    }

    /**
     * Set the DOMAIN attribute of this FIELD.
     *
     * @param extendedDomain The DOMAIN attribute of this FIELD
     */
    public void setExtendedDomain(String extendedDomain) {

        this.extendedDomain = extendedDomain;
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

                if (attrName.equals(CONTROL_ATTR)) {
                    setControl(attrValue);
                } else if (attrName.equals(CONTROL_REF_ATTR)) {
                    setControlRef(attrValue);
                } else if (attrName.equals(HEIGHT_ATTR)) {
                    setHeight(Integer.valueOf(attrValue));
                } else if (!attrName.equals(EDITABLE_ATTR)) {
                    if (attrName.equals(USE_BLANK_ATTR)) {
                        setUseBlank(Boolean.valueOf(attrValue));
                    } else if (attrName.equals(USE_DEFAULT_ATTR)) {
                        setUseDefault(Boolean.valueOf(attrValue));
                    } else if (attrName.equals("WIDTH_UNITS")) {
                        setWidthUnits(attrValue);
                    } else if (attrName.equals("LABEL")) {
                        setLabel(attrValue);
                    } else if (attrName.equals("WIDTH")) {
                        setWidth(Integer.valueOf(attrValue).toString());
                    } else if (attrName.equals("ALIGNMENT")) {
                        setAlignment(attrValue);
                    } else if (attrName.equals(DESCRIPTION)) {
                        setDescription(attrValue);
                    } else if (attrName.equals(ALT_TEXT_ATTR)) {
                        setTooltipKey(attrValue);
                    } else if (attrName.equals(FOCUS_ATTR)) {
                        setFocus(Boolean.valueOf(attrValue));
                    } else if (attrName.equals(CONFIG_ATTR)) {
                        setConfig(attrValue);
                    } else if (attrName.equals(LABEL_ABBREVIATION_ATTR)) {
                        setAbbreviation(attrValue);
                    } else if (attrName.equals(EXT_DOMAIN_ATTR)) {
                        setExtendedDomain(attrValue);
                    } else if (attrName.equals(PROMPT)) {
                        setPrompt(attrValue);
                    } else if (attrName.equals(APPEND_ELLIPSIS_ATTR)) {
                        setAppendEllipsis(Boolean.parseBoolean(attrValue));
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addChildElements(List children) {

        for (int i = 0; i < children.size(); i++) {

            // Retrieve the next element
            UIMetadata aKid = (UIMetadata) children.get(i);

            if (aKid instanceof Link) {
                setLink((Link) aKid);
            } else if (aKid instanceof Title) {
                setTitleElement((Title) aKid);
            } else if (aKid instanceof Connection) {
                this.addChildElement(aKid);
            } else if (aKid instanceof Script) {
                this.addChildElement(aKid);
            }
            // All others are ignored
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
    public Iterator<Script> getScripts() {

        return this.iterator(Script.class);
    }

    /**
     * {@inheritDoc}
     */
    public ConnectionConstraints getConnectionConstraints(Connection connection) {

        return connectionConstraints;
    }

    /**
     * Set the CONFIG attribute of this FIELD.
     *
     * @param value The CONFIG attribute of this FIELD.
     */
    public void setConfig(String value) {

        this.config = value;
    }

    /**
     * Retrieve the CONFIG attribute of this FIELD.
     *
     * @return The CONFIG attribute of this FIELD.
     */
    public String getConfig() {

        return config;
    }

    /**
     * Retrieve the control of this FIELD.
     *
     * @return The control identifier of this FIELD.
     */
    public String getControl() {

        return control;
    }

    /**
     * Retrieve the control reference of this FIELD.
     *
     * @return The control reference of this FIELD.
     */
    public String getControlRef() {

        return controlRef;
    }

    /**
     * Set the abbreviation of the field's label.
     *
     * @param abbreviation
     *            The abbreviation of the field's label.
     */
    public void setAbbreviation(String abbreviation) {

        this.abbreviation = abbreviation;
    }

    /**
     * Set the control for this FIELD.
     *
     * @param fieldControl The control to set.
     */
    public void setControl(String fieldControl) {

        this.control = fieldControl;
    }

    /**
     * Set the control reference for this FIELD.
     *
     * @param cRef The control reference to set.
     */
    public void setControlRef(String cRef) {

        this.controlRef = cRef;
    }

    /**
     * Set the field's description.
     *
     * @param description
     *            The field's description.
     */
    public void setDescription(String description) {

        this.description = description;
    }

    /**
     * Get the field's description
     *
     * @return The field's description.
     */
    public String getDescription() {

        return description;
    }

    /**
     * Set the field's prompt value.
     *
     * @param prompt
     *            The field's prompt value.
     */
    public void setPrompt(String prompt) {

        this.prompt = prompt;
    }

    /**
     * Get the field's prompt.
     *
     * @return The field's prompt.
     */
    public String getPrompt() {

        return prompt;
    }

    /**
     * Returns the optional abbreviation value of the label.
     * <p>
     * The abbreviation of the label.
     *
     * @return <code>String</code> value of the abbreviation of label.
     */
    public String getAbbreviation() {

        return abbreviation;
    }

    /**
     * Returns the optional FIELD focus value.
     * <p>
     * Indicates whether the <code>FIELD</code> should have the focus for the
     * page.
     *
     * @return <code>boolean</code> value of the focus flag.
     */
    public boolean getFocus() {

        return focus;
    }

    /**
     *
     * @param focus The focus attribute of a field
     */
    public void setFocus(boolean focus) {

        this.focus = focus;
    }

    /**
     * {@inheritDoc}
     */
    public String getTag() {

        return TAG;
    }

    /**
     * {@inheritDoc}
     */
    public void setTitleElement(Title title) {

        this.titleElement = title;
    }

    /**
     * {@inheritDoc}
     */
    public Title getTitleElement() {

        return this.titleElement;
    }

    /**
     * Returns the optional ability of a field to have an default ellipsis
     * at the end.
     *
     * @return <code>boolean</code> value of the append ellipsis.
     */

    public boolean getAppendEllipsis() {
      return appendEllipsis;
    }

    public void setAppendEllipsis(boolean appendEllipsis) {
      this.appendEllipsis = appendEllipsis;
    }
}
