package norvora.omega3.xml.analyser;

/**
 * Supports copying the values of an object to another object.
 */
public interface Copyable<T> {
  /**
   * Will perform a copy of the Object to another of like type.
   */
  T copy();

  /**
   * Creates an Object in sufficient state to be used as the target for a copy
   * operation. Typically will be called by a copy method in combination with
   * copyTo.
   */
  T createForCopy();

  /**
   * Copies the values of this Object to the target Object. This method should
   * <i> only </i> be called on objects created with the createForCopy method.
   */
  void copyTo(T dest);
}
