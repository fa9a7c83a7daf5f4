/*
 * Holds a fixed set of widget definitions in a map keyed by each definition's own name, built once
 * when the shared instance is first requested. getInstance creates that instance lazily, the
 * constructor fills the map through initialise, and afterwards lookups only read the map. No
 * public method adds or removes definitions.
 */
package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.widgets.ContentWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.EvidenceCompareWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.FileDownloadWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.FileEditWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.FileUploadWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.IEGPlayerWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.MultiSelectWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.RulesSimDataEditorWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.SingleSelectWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.UserPreferenceWidgetDefinition;
import norvora.omega3.xml.uimetadata.widgets.WizardSummaryWidgetDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * A repository of widget definitions, keyed by widget name.
 */
public final class WidgetDefinitionRepository {

  /**
   * Stays null until the first getInstance call.
   */
  private static WidgetDefinitionRepository singleton;

  private final Map<String, WidgetDefinition> repository;

  private WidgetDefinitionRepository() {
    this.repository = new HashMap<>();
    // Must follow the map assignment, since addWidgetDefinition writes into the map.
    initialise();
  }

  /**
   * If two definitions report the same name, the later put overwrites the earlier, so this order
   * decides which one survives.
   */
  private void initialise() {
    addWidgetDefinition(new ContentWidgetDefinition());
    addWidgetDefinition(new EvidenceCompareWidgetDefinition());
    addWidgetDefinition(new FileDownloadWidgetDefinition());
    addWidgetDefinition(new FileEditWidgetDefinition());
    addWidgetDefinition(new FileUploadWidgetDefinition());
    addWidgetDefinition(new IEGPlayerWidgetDefinition());
    addWidgetDefinition(new MultiSelectWidgetDefinition());
    addWidgetDefinition(new RulesSimDataEditorWidgetDefinition());
    addWidgetDefinition(new SingleSelectWidgetDefinition());
    addWidgetDefinition(new UserPreferenceWidgetDefinition());
    addWidgetDefinition(new WizardSummaryWidgetDefinition());
  }

  /**
   * Get the singleton instance of this static list of widget definitions.
   *
   * @return The list.
   */
  public static WidgetDefinitionRepository getInstance() {
    if (singleton == null) {
      singleton = new WidgetDefinitionRepository();
    }
    return singleton;
  }

  /**
   * Retrieves a widget definition from this repository, given the name of the
   * widget.
   *
   * @param name
   *          the name of the widget.
   * @return the widgetDefinition
   */
  public WidgetDefinition getWidgetDefinition(String name) {
    // Returns null for any name not registered by initialise.
    return this.repository.get(name);
  }

  private void addWidgetDefinition(WidgetDefinition wD) {
    // The key is whatever getName returns at registration; a repeated name replaces the previous
    // entry.
    this.repository.put(wD.getName(), wD);
  }

}
