package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the FILE_EDIT type.  Contains
 * the definition used to check the integrity of widgets just
 * before they are compiled into the application model by XSLT.
 *
 *
 */
public class FileEditWidgetDefinition extends WidgetDefinition {

  /**
   * Constructor of the File support widget definition.
   */
  public FileEditWidgetDefinition() {

    super("FILE_EDIT"); //$NON-NLS-1$
    initialise();

  }

  /**
   * File edit widget parameters.
   */
  protected void initialise() {

    //DOCUMENT:
    // - not null (required),
    // - allows non-navigable connections (due to crossrefs),
    // - non-repeating, allows navigable connections in as well.
    // - Execution mode doesn't matter.
    // - Don't allow open parsable string.
    WidgetParameterDefinition fepd = new
      WidgetParameterDefinition("DOCUMENT", //$NON-NLS-1$
        true, true);

    // FILE_OBJECT or a parse string that is dynamically set
    fepd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, false,
                false, true),
            new EndpointConstraints(true, false, false, false, true,
                false, true),
                null, "A WIDGET_PARAMETER named \"DOCUMENT\"")
        );
    addParameterDefinition(fepd);


    // DETAILS:
    // - not null (required),
    // - allows non-navigable connections (due to crossrefs),
    // - non-repeating, allows navigable connections in as well.
    // - Execution mode doesn't matter.
    // - Don't allow open parsable string.
    fepd = new WidgetParameterDefinition("DETAILS",  //$NON-NLS-1$
      true, true);

    fepd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, false,
                false, true),
                null, null, "A WIDGET_PARAMETER named \"DETAILS\"") //$NON-NLS-1$
      );
    addParameterDefinition(fepd);

    // SEARCH_PAGE:
    // - optional,
    // - allows non-navigable connections (due to crossrefs),
    // - non-repeating, allows navigable connections in as well.
    // - Execution mode doesn't matter.
    // - Allow open parsable string.
    fepd = new WidgetParameterDefinition("SEARCH_PAGE",  //$NON-NLS-1$
      false, true);

    fepd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, true, false, true, false,
                true, true),
            null, null, "A WIDGET_PARAMETER named \"SEARCH_PAGE\"") //$NON-NLS-1$
      );

    addParameterDefinition(fepd);

  }

}
