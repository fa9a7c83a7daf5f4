/*
 * Categories that key the referencing files recorded in UimPageInfo.
 */
package norvora.omega3.xml.analyser;

public enum ReferenceType {
  OPEN_MODAL,
  DISMISS_MODAL,
  MENU_FILE,
  SSP_FILE,
  WORKFLOW_TASK_FILE,
  INLINE_PAGE, NAVIGATION_GROUP, NORVORA_CONFIG, PAGE_SIZE
}
