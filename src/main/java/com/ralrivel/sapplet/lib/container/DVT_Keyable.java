/*
 * Value stored under a key: DVT_KeyBag orders by the key (a DVT_Comparable), DVT_KeySet finds by
 * it (a String).
 */
package com.ralrivel.sapplet.lib.container;

public interface DVT_Keyable {
  Object getKey();
}
