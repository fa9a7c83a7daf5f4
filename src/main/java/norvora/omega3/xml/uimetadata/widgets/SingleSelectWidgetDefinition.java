package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the SINGLESELECT type. Contains the
 * definition used to check the integrity of widgets just before they are
 * compiled into the application model by XSLT.
 * 
 * 
 */
public class SingleSelectWidgetDefinition extends
  WidgetDefinition {

  /**
   * Default constructor for the simple widget definition.
   */
  public SingleSelectWidgetDefinition() {

    super("SINGLESELECT"); //$NON-NLS-1$
    initialise();

  }

  /**
   * Single select widget parameters.
   */
  protected void initialise() {

    // - SELECT_SOURCE - not null (required),
    // allows non-navigable connections (due to crossrefs),
    // non-repeating, allows navigable connections in as well.
    // Execution mode must be static.
    // Don't allow open parsable string.

    WidgetParameterDefinition fupd = new
      WidgetParameterDefinition("SELECT_SOURCE",  //$NON-NLS-1$
        true, false);

    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, true,
                false, true),
                null, null, "A WIDGET_PARAMETER named \"SELECT_SOURCE\"") //$NON-NLS-1$
      );

    addParameterDefinition(fupd);


//  -  SELECT_TARGET - not null (required),
    // allows non-navigable connections (due to crossrefs),
    // non-repeating, allows navigable connections in as well.
    // Execution mode must be static or ignored.
    // OK to allow open parsable string.
    // must not allow DesignTime parsable strings

    fupd = new WidgetParameterDefinition("SELECT_TARGET",  //$NON-NLS-1$
      true, true);


   fupd.setConnectionConstraints(
       new ConnectionConstraints(
           null,
           new EndpointConstraints(false, false, false, false, true,
               false, true),
          new EndpointConstraints(false, false, false, true, false,
              false, false),

               "A WIDGET_PARAMETER named \"SELECT_STRING\"") //$NON-NLS-1$
     );

   addParameterDefinition(fupd);

   // -  SELECT_INITIAL - optional,
   // does not allow non-navigable connections,
   // non-repeating, allows navigable connections in as well.
   // Execution mode must be static or ignored.
   // must not allow open parsable string.

    fupd = new WidgetParameterDefinition("SELECT_INITIAL",  //$NON-NLS-1$
      false, false);


   fupd.setConnectionConstraints(
       new ConnectionConstraints(
           new EndpointConstraints(false, false, false, true,
             false, false, false),
             null, null, "A WIDGET_PARAMETER named \"SELECT_INITIAL\"") //$NON-NLS-1$
     );

   addParameterDefinition(fupd);

  }

}
