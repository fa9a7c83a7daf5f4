package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.ConnectionConstraints;
import norvora.omega3.xml.uimetadata.common.EndpointConstraints;
import norvora.omega3.xml.uimetadata.common.WidgetDefinition;
import norvora.omega3.xml.uimetadata.common.WidgetParameterDefinition;

/**
 * The widget definition for the EVIDENCE_COMPARE widget type.  Contains
 * the definition used to check the integrity of widgets just
 * before they are compiled into the application model by XSLT.
 *
 *
 */
public class EvidenceCompareWidgetDefinition extends WidgetDefinition {

  public EvidenceCompareWidgetDefinition() {

    super("EVIDENCE_COMPARE"); //$NON-NLS-1$

    initialise();
  }

   private void initialise() {
    // OLD_EVIDENCE - not null (required), allows non-navigable connections (due to crossrefs),
    // non-repeating, allows navigable connections in as well.  Execution mode doesn't matter.
    // Don't allow open parsable string.
    WidgetParameterDefinition fupd = new WidgetParameterDefinition(
        "OLD_EVIDENCE", true,  //$NON-NLS-1$
        true);
    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, false,
                true, true),
            null, null, "A WIDGET_PARAMETER named \"OLD_EVIDENCE\"")
      );
    addParameterDefinition(fupd);

    // NEW_EVIDENCE - not null (required), allows non-navigable connections (due to crossrefs),
    // non-repeating, allows navigable connections in as well.  Execution mode doesn't matter.
    // Don't allow open parsable string.
    fupd = new WidgetParameterDefinition(
        "NEW_EVIDENCE", true,  //$NON-NLS-1$
        true);
    fupd.setConnectionConstraints(
        new ConnectionConstraints(
            new EndpointConstraints(false, false, false, true, false,
                true, true),
                null, null, "A WIDGET_PARAMETER named \"NEW_EVIDENCE\"") //$NON-NLS-1$
      );
    addParameterDefinition(fupd);

  }
}
