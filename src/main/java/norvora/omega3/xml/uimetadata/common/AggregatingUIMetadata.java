/*
 * Keeps child metadata elements in ordered lists keyed by a class, so subclasses can add, count,
 * list, replace and check children of one kind. By default the key is the element's runtime class,
 * while overloads taking an explicit class file an element under another key, and later lookups
 * must use that same key to find it. Each list keeps insertion order, which iterator, toArray and
 * replaceChildElements all preserve. It also carries a component style string.
 */
package norvora.omega3.xml.uimetadata.common;

import norvora.util.common.util.EmptyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This an abstract class which provides capabilities to lookup Metadata
 * elements and to maintain a map of all their child elements. Any properties
 * common to metadata elements should be specified here.
 */

public abstract class AggregatingUIMetadata extends SimpleUIMetadata {

  protected static final String COMPONENT_STYLE_ATTR = "COMPONENT_STYLE";

  /**
   * A key gets a list only on its first add, so a missing key means no children of that kind.
   */
  private Map<Class<? extends UIMetadata>, List<UIMetadata>> aggregations;

  private String componentStyle;

  /**
   * This constructor creates an empty map of aggregations.
   */
  protected AggregatingUIMetadata() {
    setAggregations(new HashMap<Class<? extends UIMetadata>, List<UIMetadata>>());
  }

  protected void addChildElement(UIMetadata element) {
    addChildElement(element, element.getClass());
  }

  /**
   * Creates the list for c on first use; equal elements are appended again rather than rejected.
   */
  protected void addChildElement(UIMetadata element, Class<? extends UIMetadata> c) {
    List<UIMetadata> elements = getAggregations().get(c);
    if (elements == null) {
      elements = new ArrayList<UIMetadata>();
      getAggregations().put(c, elements);
    }
    elements.add(element);
  }

  public void replaceChildElements(UIMetadata oldElement, UIMetadata[] newElements) {
    replaceChildElements(oldElement, newElements, oldElement.getClass());
  }

  /**
   * Only the first occurrence is replaced, in place: [A, B, C] with B replaced by [X, Y] becomes
   * [A, X, Y, C]. An empty array just removes B; an absent key or element changes nothing.
   */
  protected void replaceChildElements(UIMetadata oldElement, UIMetadata[] newElements, Class<? extends UIMetadata> c) {
    List<UIMetadata> elements = getAggregations().get(c);
    if (elements != null) {
      int insertPos = elements.indexOf(oldElement);
      if (insertPos > -1) {
        elements.remove(insertPos);
        for (int i = 0; i < newElements.length; i++) {
          elements.add(insertPos + i, newElements[i]);
        }
      }
    }
  }

  protected int size(Class<? extends UIMetadata> c) {
    List<UIMetadata> elements = getAggregations().get(c);
    if (elements == null) {
      return 0;
    }
    return elements.size();
  }

  /**
   * The key is the array's component type, so a SubType[] reads children filed under
   * SubType.class; per List.toArray, a too-small array yields a new one, and with no children the
   * given array is returned as is.
   */
  protected UIMetadata[] toArray(UIMetadata[] array) {
    List<UIMetadata> elements = getAggregations().get(array.getClass().getComponentType());
    if (elements != null) {
      return elements.toArray(array);
    }
    return array;
  }

  /**
   * Views the stored list as List<C> without a check and iterates it directly; with no children an
   * EmptyIterator is returned.
   */
  protected <C extends UIMetadata> Iterator<C> iterator(Class<C> c) {
    List<C> elements = (List) getAggregations().get(c);
    if (elements != null) {
      return elements.iterator();
    }
    return new EmptyIterator();
  }

  /**
   * @return aggregations
   */
  protected Map<Class<? extends UIMetadata>, List<UIMetadata>> getAggregations() {
    return aggregations;
  }

  /**
   * @param aggregations
   */
  protected void setAggregations(Map<Class<? extends UIMetadata>, List<UIMetadata>> aggregations) {
    this.aggregations = aggregations;
  }

  protected boolean isElementUnique(UIMetadata element) {
    return isElementUnique(element, element.getClass());
  }

  /**
   * Matches by equals and fails only on a second match: [A, A] gives count 2 and false. An element
   * not present at all still counts as unique.
   */
  protected boolean isElementUnique(UIMetadata element, Class<? extends UIMetadata> c) {
    List<UIMetadata> elements = getAggregations().get(c);

    int count = 0;
    if (elements != null) {
      Iterator<UIMetadata> i = elements.iterator();
      while (i.hasNext()) {
        if (i.next().equals(element)) {
          if (++count > 1) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * @return componentStyle
   */
  public String getComponentStyle() {
    return componentStyle;
  }

  /**
   * @param componentName
   */
  public void setComponentStyle(String componentName) {
    this.componentStyle = componentName;
  }

}
