/*
 * Skip list of DVT_Comparable elements in ascending order; equal elements are kept unless
 * shouldInsert, the hook every add passes through, says otherwise.
 */
package com.ralrivel.sapplet.lib.container;

public class DVT_SkipList extends DVT_BaseSkipList {
  protected boolean precedes(Object element, Object obj) {
    return ((DVT_Comparable) element).lessThan(obj);
  }

  /**
   * Decides whether obj is linked in at pos, the last position before it on level 0, so that
   * pos.next[0] holds the first element not less than obj.
   */
  protected boolean shouldInsert(DVT_BaseSkipList.DVT_SkipListPosition pos, DVT_Comparable obj) {
    return true;
  }

  /**
   * Returns true when obj was stored, false when shouldInsert turned it away.
   */
  public boolean add(DVT_Comparable obj) {
    DVT_SkipListPosition[] update = path(obj);
    if (!shouldInsert(update[0], obj)) {
      return false;
    }
    link(obj, update);
    return true;
  }

  /**
   * Adds every element of other.
   */
  public void addAll(DVT_BaseSkipList other) {
    for (DVT_Cursor c = other.cursor(); c.isValid(); c.next()) {
      add((DVT_Comparable) c.current());
    }
  }
}
