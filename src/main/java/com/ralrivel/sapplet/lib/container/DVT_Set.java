/*
 * Ascending skip list without duplicates: shouldInsert turns away an element equalTo the one
 * after its insert position, so a subclass overriding it decides what a duplicate does.
 */
package com.ralrivel.sapplet.lib.container;

public class DVT_Set extends DVT_SkipList {
  protected boolean shouldInsert(DVT_BaseSkipList.DVT_SkipListPosition pos, DVT_Comparable obj) {
    return pos.next[0] == null || !((DVT_Comparable) pos.next[0].value).equalTo(obj);
  }

  /**
   * Returns the stored element equalTo obj, or null.
   */
  public DVT_Comparable find(DVT_Comparable obj) {
    DVT_SkipListPosition pos = before(obj).next[0];
    if (pos != null && ((DVT_Comparable) pos.value).equalTo(obj)) {
      return (DVT_Comparable) pos.value;
    }
    return null;
  }

  public boolean contains(DVT_Comparable obj) {
    return find(obj) != null;
  }

  /**
   * Removes every element equalTo an element of other.
   */
  public void removeAll(DVT_BaseSkipList other) {
    for (DVT_Cursor c = other.cursor(); c.isValid(); c.next()) {
      DVT_SkipListPosition[] update = path(c.current());
      DVT_SkipListPosition pos = update[0].next[0];
      if (pos != null && ((DVT_Comparable) pos.value).equalTo(c.current())) {
        unlink(update);
      }
    }
  }
}
