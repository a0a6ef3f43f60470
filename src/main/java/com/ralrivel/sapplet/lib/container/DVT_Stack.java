/*
 * Last-in first-out stack; pop and peek give null when it is empty, and a cursor walks it from the
 * top down.
 */
package com.ralrivel.sapplet.lib.container;

public class DVT_Stack implements DVT_Container {
  private DVT_BaseSkipList.DVT_SkipListPosition top = new DVT_BaseSkipList.DVT_SkipListPosition(null, 1);
  private int size;

  public DVT_Stack() {
  }

  public void push(Object obj) {
    DVT_BaseSkipList.DVT_SkipListPosition pos = new DVT_BaseSkipList.DVT_SkipListPosition(obj, 1);
    pos.next[0] = top.next[0];
    top.next[0] = pos;
    size++;
  }

  public Object pop() {
    DVT_BaseSkipList.DVT_SkipListPosition pos = top.next[0];
    if (pos == null) {
      return null;
    }
    top.next[0] = pos.next[0];
    size--;
    return pos.value;
  }

  public Object peek() {
    return top.next[0] == null ? null : top.next[0].value;
  }

  public void clear() {
    top.next[0] = null;
    size = 0;
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public DVT_Cursor cursor() {
    return new DVT_Cursor(top);
  }
}
