/*
 * SearchIndex.loadPreload calls read on table 0 once, after every table has loaded from the object
 * stream.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataInputStream;

/**
 * Implemented by tables that read their data from the index's random access stream.
 */
interface StreamReader {
  void read(DVT_RandomAccessDataInputStream input);
}
