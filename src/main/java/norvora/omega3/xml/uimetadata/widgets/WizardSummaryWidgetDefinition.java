package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.WidgetDefinition;

public class WizardSummaryWidgetDefinition extends
  WidgetDefinition {

  public WizardSummaryWidgetDefinition() {

    super("WIZARD_SUMMARY"); //$NON-NLS-1$

    initialise();
  }

  protected void initialise() {

    // The wizard summary widget defines no parameters.

  }


}
