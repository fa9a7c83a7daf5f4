package norvora.omega3.xml.uimetadata.common;

import norvora.omega3.xml.uimetadata.WidgetParameter;

import java.util.Iterator;

/**
 * An interface for UIMetadata objects that enables the UIMetadata
 * objects to have multiple INSERT-CONTENT instances.
 */
public interface HasWidgetParameters extends UIMetadata {

  /**
   * Returns the INSERT-CONTENT elements associated with this
   * object.
   * 
   * @return An iterator over the INSERT-CONTENT elements
   */
  public Iterator<WidgetParameter> getWidgetParameters();

  /**
   * Checks whether the Name attribute in the INSERT-CONTENT
   * metadata is unique within this UI metadata.
   * 
   * @param widgetParameter
   * @return True if the INSERT-CONTENT is unique
   */
  public boolean isWidgetParameterUnique(WidgetParameter widgetParameter);

  /**
   * @return <code>true</code> if the user has confirmed the widget
   * properties and <code>connections</code> settings
   */
  public boolean isConfirmed();

}
