/*
 * Factory whose every create() call constructs, and thereby fully loads, a new SearchIndex over
 * the same data store and property table.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.types.DVT_ObjectFactory;

import java.util.Hashtable;

public final class DVT_POF2 implements DVT_ObjectFactory {
  private DVT_IndexDataStore dataStore;
  private Hashtable options;

  public DVT_POF2(DVT_IndexDataStore store, Hashtable properties) {
    dataStore = store;
    options = properties;
  }

  public Object create() {
    return new SearchIndex(dataStore, options);
  }
}
