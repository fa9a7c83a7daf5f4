/*
 * Describes the IEG_PLAYER widget: the constructor names the widget type through the superclass,
 * then registers its single parameter, EXECUTION_ID, with constraints on what may connect to it.
 */
package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * Definition of "IEG_PLAYER" widget.
 */
public class IEGPlayerWidgetDefinition extends WidgetDefinition {

  /**
   * Instantiate and initialise this object.
   */
  public IEGPlayerWidgetDefinition() {
    super("IEG_PLAYER");
    // Runs after the superclass constructor, so parameters are added to an already-named
    // definition.
    initialise();
  }

  /**
   * Populates this widget definition object with parameter definitions from
   * "IEG_PLAYER".
   */
  private void initialise() {
    {
      WidgetParameterDefinition iWidgetParamDefn;

      iWidgetParamDefn = new WidgetParameterDefinition("EXECUTION_ID", true,
        true);
      // The text argument describes the expected connection as a widget parameter named
      // EXECUTION_ID.
      iWidgetParamDefn
        .setConnectionConstraints(new ConnectionConstraints(
          new EndpointConstraints(false, true, false, false, false, false,
            true), null, null,
          "A WIDGET_PARAMETER named \"EXECUTION_ID\""));
      // Without this call the widget would define no parameters.
      addParameterDefinition(iWidgetParamDefn);
    }
  }
}
