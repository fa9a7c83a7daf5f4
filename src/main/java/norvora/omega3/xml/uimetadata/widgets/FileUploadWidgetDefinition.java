package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the FILE_UPLOAD type.  Contains
 * the definition used to check the integrity of widgets just
 * before they are compiled into the application model by XSLT.
 *
 *
 */
public class FileUploadWidgetDefinition extends WidgetDefinition {

  /**
   * Default constructor for the simple widget definition.
   */
  public FileUploadWidgetDefinition() {

    super("FILE_UPLOAD"); //$NON-NLS-1$

    initialise();

  }

  protected FileUploadWidgetDefinition(String name) {

    super(name);

  }

  protected void initialise() {

//    CONTENT - not null (required),
//     allows non-navigable connections (due to crossrefs),
//     non-repeating, allows navigable connections in as well.
//     Execution mode must be static.
//     Don't allow open parsable string.

    WidgetParameterDefinition fupd = new WidgetParameterDefinition("CONTENT", //$NON-NLS-1$
              true, true);

    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            null,
            new EndpointConstraints(false, false, false, false, true,
                false, true),
                null, "A WIDGET_PARAMETER named \"CONTENT\"")
      );


    addParameterDefinition(fupd);

//     CONTENT_TYPE - optional,
//     allows non-navigable connections (due to crossrefs),
//     non-repeating, allows navigable connections in as well.
//     Execution mode must be static.
//     Don't allow open parsable string.

    fupd = new WidgetParameterDefinition("CONTENT_TYPE", //$NON-NLS-1$
        false, true);

    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            null,
            new EndpointConstraints(false, false, false, false, true,
                false, true),
                null, "A WIDGET_PARAMETER named \"CONTENT_TYPE\"")
      );


    addParameterDefinition(fupd);

//     ACCEPTABLE_CONTENT_TYPES - optional,
//     allows non-navigable connections (due to crossrefs),
//     repeating, allows navigable connections in as well.
//     Execution mode must not be static.
//     Don't allow open parsable string.

    fupd = new WidgetParameterDefinition("ACCEPTABLE_CONTENT_TYPES", //$NON-NLS-1$
        false, true);

    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(true, false, false, false,
                false, true, true),
            null, null, "A WIDGET_PARAMETER named \"ACCEPTABLE_CONTENT_TYPES\"")
      );

    addParameterDefinition(fupd);

//     FILE_NAME - optional,
//     allows non-navigable connections (due to crossrefs),
//     non-repeating, allows navigable connections in as well.
//     Execution mode may be RUNTIME, but no other.
//     Don't allow open parsable string.
//    -    FILE_NAME - only allows RUNTIME and narrow definition

    fupd = new WidgetParameterDefinition("FILE_NAME", //$NON-NLS-1$
        false, true);

    // The constraint for the resulting widgets is different from the
    // one for the design-time widget.
    fupd.setConnectionConstraints(
   new ConnectionConstraints(
       new EndpointConstraints(false, false, false, true,
           false, true, false),
           new EndpointConstraints(false, false, false, false,
               true, false, false),
               null, "A WIDGET_PARAMETER named \"FILE_NAME\"")
        );


    addParameterDefinition(fupd);

  }


}
