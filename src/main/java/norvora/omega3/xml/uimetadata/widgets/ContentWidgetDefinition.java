package norvora.omega3.xml.uimetadata.widgets;

import norvora.omega3.xml.uimetadata.common.WidgetDefinition;

/**
 * Widget definition for WIDGET type CONTENT
 */
public class ContentWidgetDefinition extends WidgetDefinition {

  public ContentWidgetDefinition() {

    super("CONTENT"); //$NON-NLS-1$

    // The content widget has no parameters, so no widget definition packaging
    // is needed.

  }


}
