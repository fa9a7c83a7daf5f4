package norvora.omega3.xml.generator;

/**
 * Constants used by the static content generation process to merge and stage static content configuration files.
 */
public interface StagingConstants {

    /**
     * The staging filename.
     */
    public static final String STAGING_DEPS_FILENAME = "staging.xml";

    /**
     * Tag in staging dependency file which holds the localised file paths
     */
    public static final String WRAPPER_TAG = "wrapper";

    /**
     * The file name of the norvora-config.xml file.
     */
    public static final String NORVORA_CONFIG = "norvora-config.xml";

    /**
     * The file name of the image map configuration file.
     */
    public static final String IMAGE_MAP = "ImageMapConfig.xml";

    /**
     * Merge norvora-config.xml file XSL stylesheet.
     */
    public static final String MERGE_CC_XSL = "merge-norvora-config.xsl";

    /**
     * Merge domains-config.xml file XSL stylesheet.
     */
    public static final String MERGE_DOMAINS_CONFIG_XSL = "merge-domains-config.xsl";

    /**
     * Merge styles-config.xml file XSL stylesheet.
     */
    public static final String MERGE_STYLES_CONFIG_XSL = "merge-styles-config.xsl";

    /**
     * Merge plug-ins-config.xml file XSL stylesheet.
     */
    public static final String MERGE_PLUG_INS_CONFIG_XSL = "merge-plug-ins-config.xsl";

    /**
     * Merge rules-decision-config.xml file XSL stylesheet.
     */
    public static final String MERGE_RULES_DECISION_CONFIG_XSL = "merge-rules-decision-config.xsl";

    /**
     * Merge bar-chart-config.xml file XSL stylesheet.
     */
    public static final String MERGE_BAR_CHART_CONFIG_XSL = "merge-bar-chart-config.xsl";

    /**
     * Merge agenda-player-config.xml file XSL stylesheet.
     */
    public static final String MERGE_AGENDA_PLAYER_CONFIG_XSL = "merge-agenda-player-config.xsl";

    /**
     * Merge heatmap-config.xml file XSL stylesheet.
     */
    public static final String MERGE_HEATMAP_CONFIG_XSL = "merge-heatmap-config.xsl";

    /**
     * Merge calendar-config.xml file XSL stylesheet.
     */
    public static final String MERGE_CALENDAR_CONFIG_XSL = "merge-calendar-config.xsl";

    /**
     * Merge workflow-config.xml file XSL stylesheet.
     */
    public static final String MERGE_WORKFLOW_CONFIG_XSL = "merge-workflow-config.xsl";

    /**
     * Merge gantt-config.xml file XSL stylesheet.
     */
    public static final String MERGE_GANTT_CONFIG_XSL = "merge-gantt-config.xsl";

    /**
     * Merge tree-control-config.xml file XSL stylesheet.
     */
    public static final String MERGE_TREE_CONTROL_CONFIG_XSL = "merge-tree-control-config.xsl";

    /**
     * Merge org-tree-config.xml file XSL stylesheet.
     */
    public static final String MERGE_ORG_TREE_CONFIG_XSL = "merge-org-tree-config.xsl";

    /**
     * Merge meeting-view-config.xml file XSL stylesheet.
     */
    public static final String MERGE_MEETING_VIEW_CONFIG_XSL = "merge-meeting-view-config.xsl";

    /**
     * Merge rules-editor-config.xml file XSL stylesheet.
     */
    public static final String MERGE_RULES_EDITOR_CONFIG_XSL = "merge-rules-editor-config.xsl";


    /**
     * Merge image map XSL stylesheet.
     */
    public static final String MERGE_IMAGE_MAP_XSL = "merge-image-map.xsl";

    /**
     * Merge iim XSL stylesheet.
     */
    public static final String MERGE_IIM_XSL = "merge-iim.xsl";

    /**
     * Custom CSS file.
     */
    public static final String CSS_CUSTOM_FILE = "custom.css";

    /**
     * Custom CSS print file.
     */
    public static final String CSS_CUSTOM_PRINT_FILE = "custom_print.css";

    /**
     * Custom CSS IE6 file.
     */
    public static final String CSS_CUSTOM_IE6_FILE = "custom_cc_ie6.css";

    /**
     * Custom CSS IE7 file.
     */
    public static final String CSS_CUSTOM_IE7_FILE = "custom_cc_ie7.css";

    /**
     * Custom CSS IE8 file.
     */
    public static final String CSS_CUSTOM_IE8_FILE = "custom_cc_ie8.css";

    /**
     * Custom CSS IE9 file.
     */
    public static final String CSS_CUSTOM_IE9_FILE = "custom_cc_ie9.css";

    /**
     * Custom CSS IE 10 file.
     */
    public static final String CSS_CUSTOM_IE10_FILE = "custom_cc_ie10.css";

    /**
     * Custom CSS not IE file.
     */
    public static final String CSS_CUSTOM_NOT_IE_FILE = "custom_cc_notie.css";

    /**
     * Custom CSS IE file.
     */
    public static final String CSS_CUSTOM_IE_FILE = "custom_cc_ie.css";

    /**
     * Custom JS validation file.
     */
    public static final String CUSTOM_JS_FILE = "CustomValidation.js";

    /**
     * The custom domains configuration file.
     */
    public static final String CUSTOM_DOMAINS_CONFIG_FILE = "DomainsConfig.xml";

    /**
     * The custom domain plug-ins configuration file.
     */
    public static final String CUSTOM_DOMAIN_PLUG_INS_CONFIG_FILE = "DomainPlugInsConfig.xml";

    /**
     * The Custom configuration of custom styles.
     */
    public static final String CUSTOM_STYLES_CONFIG_FILE = "StylesConfig.xml";

    /**
     * The Custom configuration plug-ins of custom styles.
     */
    public static final String CUSTOM_STYLE_PLUG_INS_CONFIG_FILE = "StylePlugInsConfig.xml";

    /**
     * The custom configuration of client-side rules elements.
     */
    public static final String RULES_DECISION_CONFIG_FILE =
        "RulesDecisionConfig.xml";

    /**
     * The bar chart configuration custom file.
     */
    public static final String BAR_CHART_CONFIG_FILE = "BarChartConfig.xml";

    /**
     * The agenda player configuration custom file.
     */
    public static final String AGENDA_PLAYER_CONFIG_FILE = "AgendaConfig.xml";

    /**
     * The heat-map configuration custom file.
     */
    public static final String HEATMAP_CONFIG_FILE = "HeatmapConfig.xml";

    /**
     * The calendar configuration custom file.
     */
    public static final String CALENDAR_CONFIG_FILE = "CalendarConfig.xml";

    /**
     * The workflow configuration custom file.
     */
    public static final String WORKFLOW_CONFIG_FILE = "WorkflowConfig.xml";

    /**
     * The gantt configuration custom file.
     */
    public static final String GANTT_CONFIG_FILE = "GanttConfig.xml";

    /**
     * The tree control configuration custom file.
     */
    public static final String TREE_CONTROL_CONFIG_FILE = "TreeControlConfig.xml";

    /**
     * The Organization tree configuration custom file.
     */
    public static final String ORG_TREE_CONFIG_FILE = "OrgTreeConfig.xml";

    /**
     * The meeting view configuration custom file.
     */
    public static final String MEETING_VIEW_CONFIG_FILE = "MeetingViewConfig.xml";

    /**
     * The rules-editor configuration custom file.
     */
    public static final String RULES_EDITOR_CONFIG_FILE =
        "RulesEditorConfig.xml";


    /**
     * The resource bundle name associated to the custom JavaScript validation file.
     */
    public static final String CUSTOM_JS_MSG_FILE_PREFIX = "CustomValidationMessages";

    /**
     * Generated image IIM file.
     */
    public static final String GEN_IMAGE_IIM_FILE = "GeneratedImages.iim";

    /**
     * Default locale code.
     */
    public static final String DEFAULT_LOCALE_KEY = "__o3df";

}
