/*
 * Factory for LongIndexSearcher tables; SearchIndex.loadTables instantiates it reflectively for
 * types 1 and 8 with the index and properties.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.types.DVT_ObjectFactory;

import java.util.Hashtable;

public final class DVT_POF4 implements DVT_ObjectFactory {
  private Hashtable options;
  private SearchableIndex index;

  public DVT_POF4(SearchableIndex target, Hashtable properties) {
    index = target;
    options = properties;
  }

  public Object create() {
    return new LongIndexSearcher(index, options);
  }
}
