/*
 * Declares the parameters a RULES_SIMULATION_EDITOR widget accepts: the constructor passes the
 * type name to the base definition, then registers four parameter definitions, each with its
 * connection constraints, through the inherited addParameterDefinition.
 */
package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the RULES_SIMULATION_EDITOR type.  Contains
 * the definition used to check the integrity of widgets just
 * before they are compiled into the application model by XSLT.
 *
 *
 */
public class RulesSimDataEditorWidgetDefinition extends
  WidgetDefinition {

 public RulesSimDataEditorWidgetDefinition() {

    super("RULES_SIMULATION_EDITOR"); //$NON-NLS-1$

    // Runs after super so the base definition exists before parameters are added to it, which
    // gives every instance the same four parameters.
    initialise();

  }

 private void initialise() {



    WidgetParameterDefinition wpd = new WidgetParameterDefinition("VALUES",  //$NON-NLS-1$
        true,  true);
    // VALUES is the only parameter given two endpoint constraint sets; the other three pass null
    // for the second and third arguments.
    wpd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, false,
                false, true),
                new EndpointConstraints(false, false, false,false,
                    true, false, true),

                null, "A WIDGET_PARAMETER named \"VALUES\"")
      );
    addParameterDefinition(wpd);


    final WidgetParameterDefinition metaparm = new
    WidgetParameterDefinition("META_DATA", //$NON-NLS-1$
        true,  true);
    metaparm.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true,
                false, false, true),
                null, null, "A WIDGET_PARAMETER named \"META_DATA\"")
      );
    addParameterDefinition(metaparm);


    // Reassigning wpd is harmless because the previous instance was already handed to
    // addParameterDefinition.
    wpd = new WidgetParameterDefinition("ADD_BUTTON_CAPTION",  //$NON-NLS-1$
        true,  true);
    wpd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(true, false, false, false,
                false, true, true),
                null, null, "A WIDGET_PARAMETER named \"ADD_BUTTON_CAPTION\"")
      );
    addParameterDefinition(wpd);


    // Differs from ADD_BUTTON_CAPTION only in the first constructor flag.
    wpd = new WidgetParameterDefinition("ADD_BUTTON_IMAGE",  //$NON-NLS-1$
        false,  true);
    wpd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(true, false, false, false,
                false, true, true),
                null, null, "A WIDGET_PARAMETER named \"ADD_BUTTON_IMAGE\"")
      );
    addParameterDefinition(wpd);


 }



}
