/*
 * Walks a chain of skip list positions along level 0: first() stands on the first element,
 * isValid() tells whether it stands on one, next() moves on and current() returns the element.
 */
package com.ralrivel.sapplet.lib.container;

public class DVT_Cursor {
  private DVT_BaseSkipList.DVT_SkipListPosition head;
  private DVT_BaseSkipList.DVT_SkipListPosition position;

  DVT_Cursor(DVT_BaseSkipList.DVT_SkipListPosition head) {
    this.head = head;
    position = head.next[0];
  }

  public void first() {
    position = head.next[0];
  }

  public boolean isValid() {
    return position != null;
  }

  public void next() {
    position = position.next[0];
  }

  public Object current() {
    return position.value;
  }
}
