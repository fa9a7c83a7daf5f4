package norvora.omega3.xml.analyser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class UimAnalyser {
  private final Map<String, UimPageInfo> pages;
  private final Set<String> inModal;
  private final Set<String> inNavigationGroup;
  private final String fallbackModalHeight;
  private final String fallbackModalWidth;

  public UimAnalyser(final Set<UimPageInfo> uimPageInfos,
      final int fallbackModalHeight, final int fallbackModalWidth) {
    super();
    inModal = new HashSet<String>();
    inNavigationGroup = new HashSet<String>();

    Arguments.checkNotNull(uimPageInfos, "UimPageInfos");
    Arguments.checkCountGreaterThan(uimPageInfos, "UimPageInfos", 1);
    this.fallbackModalHeight = Integer.toString(fallbackModalHeight);
    this.fallbackModalWidth = Integer.toString(fallbackModalWidth);

    pages = new HashMap<String, UimPageInfo>(uimPageInfos.size());

    for (final UimPageInfo uimPageInfo : uimPageInfos) {
      pages.put(uimPageInfo.getPageId(), uimPageInfo);

      if (uimPageInfo.displayedInModal()) {
        inModal.add(uimPageInfo.getPageId());
      }

      if (uimPageInfo.displayedInNavigationGroup()) {
        inNavigationGroup.add(uimPageInfo.getPageId());
      }
    }
  }

  public boolean inModal(final String pageId) {
    Arguments.checkNotBlank(pageId, "pageId");

    return inModal.contains(pageId);
  }

  public boolean inNavigationGroup(final String pageId) {
    Arguments.checkNotBlank(pageId, "pageId");

    return inNavigationGroup.contains(pageId);
  }

  public PageSize getModalSize(final String pageId) {
    Arguments.checkNotBlank(pageId, "pageId");
    if (!inModal(pageId)) {
      return null;
    }
    final PageSize ps = pages.get(pageId).getSize();

    final String width = isNumeric(ps.getWidth()) ? ps.getWidth()
        : fallbackModalWidth;
    final String height = isNumeric(ps.getHeight()) ? ps.getHeight()
        : fallbackModalHeight;

    return new PageSize(width, height);
  }

  private static boolean isNumeric(final String s) {
    return StringUtils.isNotBlank(s) && StringUtils.isNumericSpace(s);
  }

  @SuppressWarnings("unchecked")
  public static AccessorSet<UimPageInfo> merge(
      final AccessorSet<UimPageInfo>... results) {
    if (results.length == 0) {
      return new AccessorHashSet<UimPageInfo>();
    } else if (results.length == 1) {
      return results[0];
    } else if (results.length == 2) {
      return merge(results[0], results[1]);
    } else {
      AccessorSet<UimPageInfo> intermediateResult = merge(results[0],
          results[1]);

      for (int i = 2; i < results.length; i++) {
        intermediateResult = merge(intermediateResult, results[i]);
      }

      return intermediateResult;
    }
  }

  /**
   * For each of the elements in a, compare with elements in b. If the next item
   * in a is not in b, then store. If the next item in a is in b, merge a and b
   * and remove b from collection. Once a is complete, all that remains in b is
   * elements not present in a. Store these in the result.
   * 
   */
  public static AccessorSet<UimPageInfo> merge(
      final AccessorSet<UimPageInfo> resultOne,
      final AccessorSet<UimPageInfo> resultTwo) {

    // clone the src info as we will be manipulating the src lists.
    final AccessorSet<UimPageInfo> resultOneClone = new AccessorHashSet<UimPageInfo>();

    for (final UimPageInfo uimPageInfo : resultOne) {
      resultOneClone.add(uimPageInfo.copy());
    }

    final AccessorSet<UimPageInfo> resultTwoClone = new AccessorHashSet<UimPageInfo>();

    for (final UimPageInfo uimPageInfo : resultTwo) {
      resultTwoClone.add(uimPageInfo.copy());
    }

    final AccessorSet<UimPageInfo> result = new AccessorHashSet<UimPageInfo>();

    for (final UimPageInfo resultOneInfo : resultOneClone) {

      if (resultTwoClone.contains(resultOneInfo)) {
        final UimPageInfo other = resultTwoClone.get(resultOneInfo);
        result.add(resultOneInfo.merge(other));
        resultTwoClone.remove(resultOneInfo); // do not place in result
      } else {
        result.add(resultOneInfo);
      }
    }

    for (final UimPageInfo resultTwoInfo : resultTwoClone) {
      result.add(resultTwoInfo);
    }
    return result;
  }
}
