/*
 * DVT_Keyable elements found by their String key; a second element with a key already held is
 * not stored.
 */
package com.ralrivel.sapplet.lib.container;

import java.util.Hashtable;

public class DVT_KeySet {
  private Hashtable elements = new Hashtable();

  public DVT_KeySet() {
  }

  /**
   * Returns true when obj was stored.
   */
  public boolean add(DVT_Keyable obj) {
    if (elements.containsKey(obj.getKey())) {
      return false;
    }
    elements.put(obj.getKey(), obj);
    return true;
  }

  /**
   * Returns the element whose getKey() equals key, or null.
   */
  public Object find(Object key) {
    return elements.get(key);
  }
}
