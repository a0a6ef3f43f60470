/*
 * DVT_Keyable elements ordered by key, highest first; equal keys are all kept, in insertion order.
 * Keys are DVT_Comparable.
 */
package com.ralrivel.sapplet.lib.container;

public class DVT_KeyBag extends DVT_BaseSkipList {
  protected boolean precedes(Object element, Object obj) {
    return !((DVT_Comparable) ((DVT_Keyable) obj).getKey()).greaterThan(((DVT_Keyable) element).getKey());
  }

  public void insert(DVT_Keyable obj) {
    link(obj, path(obj));
  }

  /**
   * Inserts every element of other; the bag holds its own references, so other may be cleared.
   */
  public void addAll(DVT_BaseSkipList other) {
    for (DVT_Cursor c = other.cursor(); c.isValid(); c.next()) {
      insert((DVT_Keyable) c.current());
    }
  }

  public void first(DVT_Cursor cursor) {
    cursor.first();
  }

  public void next(DVT_Cursor cursor) {
    cursor.next();
  }
}
