package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.WidgetDefinition;

public class UserPreferenceWidgetDefinition extends WidgetDefinition {

  public UserPreferenceWidgetDefinition() {

    super("USER_PREFERENCE_EDITOR"); //$NON-NLS-1$

    // The user preference widget has no parameters, so no widget definition
    // packaging is needed.

  }


}
