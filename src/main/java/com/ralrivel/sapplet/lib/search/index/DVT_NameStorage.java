/*
 * Maps integer indexes to entry names, singly or into a caller's array.
 */
package com.ralrivel.sapplet.lib.search.index;

/**
 * Abstraction of entry name storage.
 */
public interface DVT_NameStorage {
  int fillNames(int[] indeces, String[] names);
  String getName(int index);
}
