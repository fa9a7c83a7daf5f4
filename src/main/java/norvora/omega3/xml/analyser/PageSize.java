package norvora.omega3.xml.analyser;

/**
 * The width and height of a modal page, as its WINDOW_OPTIONS give them.
 */
public class PageSize {

  private final String width;

  private final String height;

  /**
   * @param width the width in pixels, may be null
   * @param height the height in pixels, may be null
   */
  public PageSize(final String width, final String height) {
    this.width = width;
    this.height = height;
  }

  /**
   * @return the width
   */
  public String getWidth() {
    return width;
  }

  /**
   * @return the height
   */
  public String getHeight() {
    return height;
  }

  /**
   * Calculates the CSS margin that centres a box of the given size placed at
   * 50%: minus half the size.
   *
   * @param size the size in pixels
   * @return the margin in pixels
   */
  public static String calculateMargin(final String size) {
    return Integer.toString(-Integer.parseInt(size.trim()) / 2);
  }
}
