package norvora.omega3.xml.generator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Utility class for managing INFO tag generation. In particular, it ensures
 *  that the appropriate flags are put into the XIM XML somewhere if needed
 *  and formats them so they can be easily parsed with an XSL.
 *
 */
public class IntermediatePageInfo implements IntermediateXmlTags {

  /** Field domain used to specify a wizard frameset. */
  private static final String WIZARD_FRAMESET_FIELD_DOMAIN = "AGENDA_XML";

  /** The widget type used to generate a summary page. */
  private static final String WIZARD_SUMMARY_WIDGET_TYPE = "WIZARD_SUMMARY";

  /** Field domain used to specify a tree frameset. */
  private static final String TREE_FRAMESET_FIELD_DOMAIN = "TREE_XML_STRING";

  /** Field domain used to specify a bar chart. */
  private static final String BAR_CHART_FIELD_DOMAIN = "BARCHART_XML";

  /** Field domain used to specify a tree widget. */
  private static final String TREE_DOMAIN = "TREE_XML_STRING_2";

  /** Field domain used to specify the evidence comparison widget. */
  private static final String EVIDENCE_COMPARISON_DOMAIN =
    "EVIDENCE_COMPARISON_XML";

  /** Field domain used to specify the evidence tab container class. */
  private static final String EVIDENCE_TAB_CONTAINER_DOMAIN =
    "EVIDENCE_TAB_CONTAINER_XML";

  /** Field domain used to specify a heat map. */
  private static final String HEATMAP_DOMAIN = "HEATMAP_XML";

  /** The widget type used to specify a rules simulation. */
  private static final String RULES_SIMULATION_WIDGET_TYPE =
    "RULES_SIMULATION_EDITOR";

  /** The widget type used to edit files. */
  private static final String FILE_EDIT_WIDGET_TYPE = "FILE_EDIT";

  /** The widget type used to upload files. */
  private static final String FILE_UPLOAD_WIDGET_TYPE = "FILE_UPLOAD";

  /** The widget type used for multi-returns. */
  private static final String MULTI_SELECT_WIDGET_TYPE = "MULTISELECT";

  /** Field domain used to specify a picture editor. */
  private static final String TYPICAL_PICTURE_EDITOR_DOMAIN =
    "TYPICAL_PICTURE_EDITOR_XML";

  /** Widget style used to specify an org tree. */
  private static final String ORG_TREE_WIDGET_STYLE = "norvora-util-client::tree";

  /**
   * Collection of field domains which denote the use of raw SVG color
   * strings.
   */
  private static final Set<String> BASIC_SVG_FIELD_DOMAINS =
    new HashSet<>(Arrays.asList(
        new String[] {
            "GANTT_SVG_XML", "WORKFLOW_GRAPH_XML" }
        ));

  /**
   * Collection of field controls which denote the use of SVG actions.
   */
  private static final Set<String> FULL_SVG_FIELD_CONTROLS =
    new HashSet<>(Arrays.asList(
        new String[] {
            "DYNAMIC", "DYNAMIC_FULL_TREE" }
        ));

  /**
   * Collection of widget types which denote built-in SVG actions.
   */
  private static final Set<String> FULL_SVG_WIDGET_TYPES =
    new HashSet<>(Arrays.asList(
        new String[] {
            "RULES_DECISION_TREE",
            "RULES_DECISION_FULL_TREE", "DYNAMIC_RULES_EDITOR"
        }
        ));

  /**
   * These are names of parameters which can be overridden.
   */
  private static final String[] CUSTOM_FRAMESET_TITLES = {
    "frameset.title", "navigation.frame.title",
    "contents.frame.title", "button.frame.title",
    "header.frame.title"
  };

  /** Flag indicating that SVG color properties are present. */
  private boolean basicSVGSupport;

  /** Flag indicating that SVG actions are present. */
  private boolean fullSVGSupport;

  /** Flag indicating that a wizard frameset is present. */
  private boolean wizardFramesetSupport;

  /** Flag indicating that a wizard summary is present. */
  private boolean wizardSummarySupport;

  /** Flag indicating that a tree frameset is present. */
  private boolean treeFramesetSupport;

  /** Flag indicating that a file upload is present. */
  private boolean fileUploadSupport;

  /** Flag indicating that a file edit is present. */
  private boolean fileEditSupport;

  /** Flag indicating that a bar chart is present. */
  private boolean barChartSupport;

  /** Flag indicating that a rules simulation is present. */
  private boolean rulesSimulationSupport;

  /** Flag indicating that a list with multi-selects is present. */
  private boolean multiSelectSupport;

  /** Flag indicating that a multi-select requires a confirmation page. */
  private boolean multiSelectConfirmed;

  /** Flag indicating that a list contains sortable fields. */
  private boolean sortingSupport;

  /** Flag indicating that a tree widget is present. */
  private boolean treeWidgetSupport;

  /** Flag indicating that a org tree is present. */
  private boolean orgTreeSupport;

  /**
   * Flag indicating that a typical picture editor widget is present.
   */
  private boolean typicalPictureEditorWidgetSupport;


  /**
   * Flag indicating that an evidence comparison widget is present.
   */
  private boolean evidenceComparisonSupport;

  /**
   *  Flag indicating the evidence tab container class is present.
   */
  private boolean evidenceTabContainerSupport;

  /**
   * Flag indicating that a TRANSFER_LIST is present.
   */
  private boolean transferListSupport;

  /** Flag indicating that a heat map is present. */
  private boolean heatmapSupport;

  /** Properties object needed for custom title initialization. */
  private final PropertyHelper propertyHelper;

  /**
   * Constructor method.
   *
   * @param props The properties object used for custom titles.
   */
  public IntermediatePageInfo(final PropertyHelper props) {
    propertyHelper = props;
  }

  /**
   * Checks the field domain and sets any internal state accordingly.
   *
   * @param domainName The domain name.
   */
  public void checkFieldDomain(final String domainName) {
    if (domainName != null) {
      if (!basicSVGSupport && BASIC_SVG_FIELD_DOMAINS.contains(domainName)) {
        basicSVGSupport = true;
      } else if (!wizardFramesetSupport &&
          WIZARD_FRAMESET_FIELD_DOMAIN.equals(domainName)) {
        wizardFramesetSupport = true;
      } else if (!treeFramesetSupport &&
          TREE_FRAMESET_FIELD_DOMAIN.equals(domainName)) {
        treeFramesetSupport = true;
      } else if (!barChartSupport &&
          BAR_CHART_FIELD_DOMAIN.equals(domainName)) {
        barChartSupport = true;
      } else if (!treeWidgetSupport && TREE_DOMAIN.equals(domainName)) {
        treeWidgetSupport = true;
      } else if (!typicalPictureEditorWidgetSupport &&
          TYPICAL_PICTURE_EDITOR_DOMAIN.equals(domainName)) {
        typicalPictureEditorWidgetSupport = true;

      } else if (!evidenceComparisonSupport &&
          EVIDENCE_COMPARISON_DOMAIN.equals(domainName)) {
        evidenceComparisonSupport = true;
      } else if (!evidenceTabContainerSupport &&
          EVIDENCE_TAB_CONTAINER_DOMAIN.equals(domainName)) {
        evidenceTabContainerSupport = true;

      } else if (!heatmapSupport &&
          HEATMAP_DOMAIN.equals(domainName)) {
        heatmapSupport = true;
      }
    }
  }

  /**
   * Checks the XIM field control and sets any internal state accordingly.
   *
   * @param controlType The field control type.
   */
  public void checkFieldControl(final String controlType) {
    if (controlType != null) {

      if (!fullSVGSupport &&
          FULL_SVG_FIELD_CONTROLS.contains(controlType)) {
        fullSVGSupport = true;
        basicSVGSupport = true; // full SVG support implies basic support.
      }

      if (controlType.equals("TRANSFER_LIST")) {
        transferListSupport = true;
      }
    }
  }

  /**
   * Checks the widget type property and sets any internal state accordingly.
   *
   * @param widgetType The widget type if one is defined.
   * @param widgetStyle The widget style if one is defined.
   * @param isConfirmed True if this is a multiselect, with confirmation page.
   */
  public void checkWidgetType(final String widgetType,
      final String widgetStyle, final boolean isConfirmed) {
    if (widgetType != null) {
      if (!fileUploadSupport && FILE_UPLOAD_WIDGET_TYPE.equals(widgetType)) {
        fileUploadSupport = true;
      } else if (!fileEditSupport && FILE_EDIT_WIDGET_TYPE.equals(widgetType)){
        fileEditSupport = true;

      } else if (!fullSVGSupport &&
          FULL_SVG_WIDGET_TYPES.contains(widgetType)) {
        fullSVGSupport = true;
        basicSVGSupport = true; // full SVG support implies basic support.
      } else if (!wizardSummarySupport &&
          WIZARD_SUMMARY_WIDGET_TYPE.equals(widgetType)) {
        wizardSummarySupport = true;
      } else if (!rulesSimulationSupport &&
          RULES_SIMULATION_WIDGET_TYPE.equals(widgetType)) {
        rulesSimulationSupport = true;
      } else if (!multiSelectSupport &&
          MULTI_SELECT_WIDGET_TYPE.equals(widgetType)) {
        multiSelectSupport = true;
        if (isConfirmed && !multiSelectConfirmed) {
          multiSelectConfirmed = true;
        }
      } else if (!orgTreeSupport && widgetStyle != null && !"".equals(widgetStyle)
          && ORG_TREE_WIDGET_STYLE.equals(widgetStyle)) {
        orgTreeSupport = true;
      }
    }
  }

  /**
   * Set the field list property.
   *
   * @param hasFieldList True if this page contains at least one field list.
   */
  public void setFieldList(final boolean hasFieldList) {
    sortingSupport = hasFieldList;
  }


  /**
   * Generate the INFO tag hierarchy and appends them to the given XIM root
   * node.
   *
   * @param ximRoot The root of the XIM XML
   *
   * @return The parent INFO node.
   */
  public Element generateInfo(final Element ximRoot) {
    // Create INFO root node.
    final Document document = ximRoot.getOwnerDocument();
    final Element info = document.createElement("INFO");

    if (fileUploadSupport) {
      info.appendChild(
          document.createElement("HAS_FILE_UPLOAD"));
    }

    if (fileEditSupport) {
      info.appendChild(
          document.createElement("HAS_FILE_EDIT"));
    }

    if (basicSVGSupport) {
      info.appendChild(
          document.createElement("HAS_BASIC_SVG"));
    }

    if (fullSVGSupport) {
      info.appendChild(
          document.createElement("HAS_FULL_SVG"));
    }

    if (wizardFramesetSupport) {
      info.appendChild(document.createElement(
          "HAS_WIZARD_FRAMESET"));
      generateCustomTitles(info);
    }

    if (wizardSummarySupport) {
      info.appendChild(document.createElement(
          "HAS_WIZARD_SUMMARY"));
    }

    if (treeFramesetSupport) {
      info.appendChild(document.createElement(
          "HAS_TREE_FRAMESET"));
      generateCustomTitles(info);
    }

    if (barChartSupport) {
      info.appendChild(document.createElement(
          "HAS_BAR_CHART"));
    }

    if (rulesSimulationSupport) {
      info.appendChild(document.createElement(
          "HAS_RULES_SIMULATION"));
    }

    if (sortingSupport) {
      info.appendChild(document.createElement("HAS_SORTING"));
    }

    if (multiSelectSupport) {
      info.appendChild(document.createElement("HAS_MULTI_SELECT"));
      if (multiSelectConfirmed) {
        info.appendChild(
            document.createElement("HAS_CONFIRMATION_PAGE"));
      }
    }

    if (treeWidgetSupport) {
      info.appendChild(document.createElement("HAS_TREE_WIDGET"));
    }

    if (orgTreeSupport) {
      info.appendChild(document.createElement("HAS_ORG_TREE"));
    }

    if (typicalPictureEditorWidgetSupport) {
      info.appendChild(document.createElement("HAS_TREE_WIDGET"));
    }

    if (evidenceComparisonSupport) {
      info.appendChild(document.createElement(
          "HAS_EVIDENCE_COMPARISON"));
    }

    if (evidenceTabContainerSupport) {
      info.appendChild(document.createElement(
          "HAS_EVIDENCE_TAB_CONTAINER"));
    }

    if (transferListSupport) {
      info.appendChild(document.createElement(
          "HAS_TRANSFER_LIST"));
    }

    if (heatmapSupport) {
      info.appendChild(document.createElement(
          "HAS_HEATMAP"));
    }

    // Append the new INFO tag hierarchy to the XIM root document.
    ximRoot.appendChild(info);

    return info;
  }

  /**
   * Generate the strings needed to access the relevant properties for the
   * title and insert these into the given INFO element.
   *
   * @param infoElement The XIM INFO element.
   * @pre infoElement != null
   */
  private void generateCustomTitles(final Element infoElement) {

    String value = null;
    String prefix = "treecontrol";
    if (wizardFramesetSupport) {
      prefix = "wizard";
    }

    if (propertyHelper != null) {
      for (int i = 0; i < CUSTOM_FRAMESET_TITLES.length; i++) {

        final String key = prefix + "." + CUSTOM_FRAMESET_TITLES[i];
        try {
          value = propertyHelper.getPagePropertyEL(
              key, "__file", "__line");
        } catch (final PageGenerationException pex) {
          value = null;
        }
        if (value != null) {

          final Element custom = infoElement.getOwnerDocument()
          .createElement("OVERRIDEN");
          custom.setAttribute("PARAM", key.replace('.', '_'));
          custom.setAttribute("VALUE", value);
          infoElement.appendChild(custom);
          value = null;
        }

      }
    }
  }

}
