/*
 * Skip list kept in the order that precedes() defines: a new element goes after every element
 * that precedes it. Each position links forward on a random number of levels; level 0 links every
 * element, and cursors walk it.
 */
package com.ralrivel.sapplet.lib.container;

import java.util.Random;

public abstract class DVT_BaseSkipList implements DVT_Container {
  private static final int MAX_LEVEL = 16;

  public static class DVT_SkipListPosition {
    public Object value;
    public DVT_SkipListPosition[] next;

    DVT_SkipListPosition(Object value, int levels) {
      this.value = value;
      next = new DVT_SkipListPosition[levels];
    }
  }

  private DVT_SkipListPosition head = new DVT_SkipListPosition(null, MAX_LEVEL);
  private int levels = 1;
  private int size;
  private Random random = new Random();

  /**
   * Tells whether the stored element stays before obj when obj is inserted.
   */
  protected abstract boolean precedes(Object element, Object obj);

  /**
   * Returns the last position whose element precedes obj (the head when none does).
   */
  final DVT_SkipListPosition before(Object obj) {
    DVT_SkipListPosition pos = head;
    for (int l = levels - 1; l >= 0; l--) {
      while (pos.next[l] != null && precedes(pos.next[l].value, obj)) {
        pos = pos.next[l];
      }
    }
    return pos;
  }

  /**
   * Returns, per level, the last position whose element precedes obj.
   */
  final DVT_SkipListPosition[] path(Object obj) {
    DVT_SkipListPosition[] update = new DVT_SkipListPosition[MAX_LEVEL];
    DVT_SkipListPosition pos = head;
    for (int l = MAX_LEVEL - 1; l >= 0; l--) {
      while (pos.next[l] != null && precedes(pos.next[l].value, obj)) {
        pos = pos.next[l];
      }
      update[l] = pos;
    }
    return update;
  }

  /**
   * Links obj in after the positions of update.
   */
  final void link(Object obj, DVT_SkipListPosition[] update) {
    int l = 1;
    while (l < MAX_LEVEL && random.nextInt(4) == 0) {
      l++;
    }
    DVT_SkipListPosition pos = new DVT_SkipListPosition(obj, l);
    for (int i = 0; i < l; i++) {
      pos.next[i] = update[i].next[i];
      update[i].next[i] = pos;
    }
    if (l > levels) {
      levels = l;
    }
    size++;
  }

  /**
   * Unlinks the level-0 successor of update[0].
   */
  final void unlink(DVT_SkipListPosition[] update) {
    DVT_SkipListPosition pos = update[0].next[0];
    for (int i = 0; i < pos.next.length; i++) {
      update[i].next[i] = pos.next[i];
    }
    size--;
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    for (int i = 0; i < MAX_LEVEL; i++) {
      head.next[i] = null;
    }
    levels = 1;
    size = 0;
  }

  public DVT_Cursor cursor() {
    return new DVT_Cursor(head);
  }
}
