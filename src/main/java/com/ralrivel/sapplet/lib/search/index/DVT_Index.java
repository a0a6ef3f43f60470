/*
 * Public face of a SearchIndex built over a data store: searches run one at a time, and a search
 * whose wait for its turn is interrupted fails with a DVT_LockingException.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.types.DVT_LockingException;
import com.ralrivel.sapplet.lib.utility.DVT_Lock;

import java.util.Hashtable;

public class DVT_Index {
  private SearchIndex index;
  private DVT_Lock lock = new DVT_Lock();

  /**
   * Loads the whole index from store; properties are the index attributes (pafn.dat).
   */
  public DVT_Index(DVT_IndexDataStore store, Hashtable properties) {
    index = (SearchIndex) new DVT_POF2(store, properties).create();
  }

  public DVT_IndexSearchResult searchIndex(int type, String name, Hashtable options, Object query)
      throws DVT_LockingException {
    return searchIndexSubset(type, name, options, query, null);
  }

  /**
   * Searches only the document rows in subset; a null subset searches every document.
   */
  public DVT_IndexSearchResult searchIndexSubset(int type, String name, Hashtable options,
      Object query, int[] subset) throws DVT_LockingException {
    try {
      lock.lock();
    } catch (InterruptedException e) {
      throw new DVT_LockingException("search interrupted");
    }
    try {
      return index.searchIndexSubset(type, name, options, query, subset);
    } finally {
      lock.unlock();
    }
  }
}
