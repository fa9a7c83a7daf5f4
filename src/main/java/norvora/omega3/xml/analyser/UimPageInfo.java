/*
 * Records, for one page id, the files that reference it, grouped by ReferenceType, plus an
 * optional PageSize. Identity is the page id compared case-insensitively, so hash sets collapse
 * ids that differ only in case. merge relies on the same identity to fold another record's size
 * and references into this one. copy builds a new instance through createForCopy and copyTo, and
 * gives it fresh per-type sets.
 */
package norvora.omega3.xml.analyser;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UimPageInfo implements Copyable<UimPageInfo> {
  private final String pageId;
  /**
   * A type gets a key only once a file has been added for it, so referencedIn tells whether any
   * reference of that type exists.
   */
  private final Map<ReferenceType, AccessorSet<File>> references;
  private PageSize size;

  public UimPageInfo(final String pageId) {
    super();
    Arguments.checkNotBlank(pageId, "pageId");
    this.pageId = pageId;
    this.references = new HashMap<ReferenceType, AccessorSet<File>>();
  }

  /**
   * Returns null for a type that has no references yet.
   */
  public AccessorSet<File> getReferences(ReferenceType type) {
    return references.get(type);
  }

  /**
   * Add that this page is referenced in the file.
   */
  public void addReference(final File file, final ReferenceType type) {
    Arguments.checkNotNull(file, "file");
    Arguments.checkNotNull(type, "type");

    if (!references.containsKey(type)) {
      references.put(type, new AccessorHashSet<File>());
    }

    references.get(type).add(file);
  }

  /**
   * A page counts as modal once any size is set; setPageSize(null) clears that.
   */
  public boolean displayedInModal() {
    return size != null;
  }

  public PageSize getSize() {
    return size;
  }

  public void setPageSize(final PageSize s) {
    size = s;
  }

  @Override
  public int hashCode() {
    // Lower-cased with Locale.ROOT so that 'Home' and 'HOME' get the same hash, matching
    // equalsIgnoreCase in equals.
    return pageId.toLowerCase(Locale.ROOT).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof UimPageInfo)) {
      return false;
    }

    final UimPageInfo other = (UimPageInfo) obj;
    return pageId.equalsIgnoreCase(other.pageId);
  }

  public String getPageId() {
    return pageId;
  }

  public boolean referencedIn(ReferenceType type) {
    return references.containsKey(type);
  }

  /**
   * Merge a UimPageInfoToMergeIn into this object. WARNING: Will merge info
   * into <i> this </i> object and not copy.
   */
  public UimPageInfo merge(final UimPageInfo other) {
    if (!equals(other)) {
      throw new IllegalArgumentException("Can only merge if page-id same");
    }

    // The other record's size replaces this one's only when it is set; a null size never clears an
    // existing one.
    if (other.hasSize()) {
      setPageSize(other.getSize());
    }

    if (other.references.size() > 0) {
      for (ReferenceType refType : other.references.keySet()) {
        if (references.get(refType) == null) {
          // The other record's set object itself is stored, not a copy, so later adds through
          // either record show up in both.
          references.put(refType, other.references.get(refType));
        } else {
          references.get(refType).addAll(other.references.get(refType));
        }
      }

    }

    return this;
  }

  private boolean hasSize() {
    return getSize() != null;
  }

  public boolean displayedInNavigationGroup() {
    return referencedIn(ReferenceType.NAVIGATION_GROUP);
  }

  @Override
  public UimPageInfo copy() {
    final UimPageInfo copy = createForCopy();
    copyTo(copy);
    return copy;
  }

  @Override
  public UimPageInfo createForCopy() {
    return new UimPageInfo(pageId);
  }

  @Override
  public void copyTo(final UimPageInfo dest) {
    for (ReferenceType type : references.keySet()) {
      // Each set is rebuilt, so the copy shares no set with the source, although the File elements
      // themselves are shared.
      dest.references.put(type, new AccessorHashSet<File>());
      dest.references.get(type).addAll(references.get(type));
    }
    dest.size = size;

  }
}
