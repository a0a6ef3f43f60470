/*
 * Factory for InvertedIndex tables; SearchIndex.loadTables instantiates it reflectively for type
 * 0, passing the index and its property table.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.types.DVT_ObjectFactory;

import java.util.Hashtable;

public final class DVT_POF3 implements DVT_ObjectFactory {
  private Hashtable options;
  private SearchableIndex index;

  public DVT_POF3(SearchableIndex target, Hashtable properties) {
    index = target;
    options = properties;
  }

  public Object create() {
    return new InvertedIndex(index, options);
  }
}
