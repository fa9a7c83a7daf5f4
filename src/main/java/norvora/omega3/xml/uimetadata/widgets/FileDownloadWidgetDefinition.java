package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the FILE_DOWNLOAD type.  Contains
 * the definition used to check the integrity of widgets just
 * before they are compiled into the application model by XSLT.
 *
 *
 */
public class FileDownloadWidgetDefinition extends WidgetDefinition {

  /**
   * Default constructor for the simple widget definition.
   */
  public FileDownloadWidgetDefinition() {

    super("FILE_DOWNLOAD"); //$NON-NLS-1$

    initialise();

  }

  private void initialise() {



    WidgetParameterDefinition fupd = new WidgetParameterDefinition("LINK_TEXT",  //$NON-NLS-1$
        true, true);
    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(true, true, false, true, false,
                false, true),
                null, null, "A WIDGET_PARAMETER named \"FILE_NAME\"")
        );
    addParameterDefinition(fupd);


    // Params -  optional,  navigable.
    // RUNTIME and DESIGNTIME both useful, no open parsable strings.
    fupd = new WidgetParameterDefinition("PARAMS",  //$NON-NLS-1$
        false, false);
    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, true, false, true, false,
                false, true),
            new EndpointConstraints(false, true, false, false, false,
                false, true),
            null, "A WIDGET_PARAMETER named \"PARAMS\"")
        );
    addParameterDefinition(fupd);

  }


}
