/*
 * Where an index reads its parts: the signature groups (getDataInput), the search tables as an
 * object stream (getBufferedDataInput) and the per-document word lists (getRandomAccessInput).
 * compact, flush and close release the word lists, the groups and the tables respectively.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.io.DVT_DataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataInputStream;

import java.io.IOException;

public interface DVT_IndexDataStore {
  DVT_DataInputStream getDataInput();

  DVT_DataInputStream getBufferedDataInput();

  DVT_RandomAccessDataInputStream getRandomAccessInput() throws IOException;

  DVT_NameStorage getNameStorage();

  void compact();

  void flush();

  void close();
}
