/*
 * Holds per-name terms and blocks of postings, with entries[n] the blocks of names[n]; subclasses
 * implement search and load, and SearchIndex calls load in type order.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Set;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Hashtable;

/**
 * Base class of the index tables.
 */
abstract class SearchTable implements DVT_IndexConstants {
  transient Term[] names;
  transient short blockSize;
  transient Postings[][] entries;
  transient SearchableIndex index;
  transient int count;

  /**
   * Starts with no names or postings, so a table searched before load matches nothing.
   */
  SearchTable(SearchableIndex target) {
    index = target;
    names = new Term[0];
    entries = new Postings[0][];
  }

  abstract DVT_IndexSearchResult search(int nameIndex,
                                         Hashtable options,
                                         Object query,
                                         DVT_Set sigSet,
                                         DVT_Set idSet);

  abstract public void load(ObjectInput input) throws IOException, ClassNotFoundException;
}
