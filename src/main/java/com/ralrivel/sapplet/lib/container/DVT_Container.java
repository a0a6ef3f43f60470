/*
 * Container of elements that a DVT_Cursor walks in the container's own order.
 */
package com.ralrivel.sapplet.lib.container;

public interface DVT_Container {
  int size();

  boolean isEmpty();

  DVT_Cursor cursor();
}
