/*
 * Adds a shared stream format and option parsing to SearchTable: load reads every term and its
 * postings blocks, delegating each block's payload to readEntry, and search turns option entries
 * into arguments for searchWithOptions.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.io.DVT_DataInput;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Hashtable;

/**
 * Table that loads its names and postings sequentially from an object stream.
 */
abstract class SearchTableReader extends SearchTable {
  abstract void readEntry(DVT_DataInput input, Postings sink, int entryLength) throws IOException;

  abstract Postings createEntry(int capacity, short initialCount);

  /**
   * Format: int term count, then per term a UTF name, an int document count, an int id count with
   * that many ints, an int block count, and per block a short length, that many ids, then
   * readEntry's data.
   */
  public void load(ObjectInput input) throws IOException {
    DVT_DataInput dataInput = new DVT_DataInput(input);
    count = 0;

    int indexCount = dataInput.readInt();

    names = new Term[indexCount];
    entries = new Postings[indexCount][];
    for (int i = 0; i < indexCount; i++) {
      int[] ids = null;
      String name = dataInput.readUTF();
      int docCount = dataInput.readInt();
      int idCount = dataInput.readInt();
      if (idCount != 0) {
        ids = new int[idCount];
        dataInput.readFully(ids, 0, idCount);
      }

      int entryCount = dataInput.readInt();
      names[i] = new Term(name, false, docCount, ids);

      entries[i] = new Postings[entryCount];
      // Load entries sequentially
      for (int j = 0; j < entryCount; j++) {
        int entryLength = dataInput.readShort();

        Postings entry;
        // All blocks but the last are sized exactly; the last gets blockSize capacity while its
        // count stays the stored length, e.g. length 40 gives capacity 128 and count 40.
        if ((j + 1) < entryCount)
          entry = createEntry(entryLength, (short)entryLength);
        else
          entry = createEntry(blockSize, (short)entryLength);
        dataInput.readFully(entry.ids, 0, entryLength);
        readEntry(dataInput, entry, entryLength);

        entries[i][j] = entry;
      }
    }
  }

  abstract DVT_IndexSearchResult searchWithOptions(int nameIndex,
                                         Hashtable options,
                                         Object query,
                                         DVT_Set sigSet,
                                         DVT_Set idSet,
                                         int searchType,
                                         int max,
                                         boolean rank);

  DVT_IndexSearchResult search(int nameIndex,
                                          Hashtable options,
                                          Object query,
                                          DVT_Set sigSet,
                                          DVT_Set idSet) {
    // Defaults are search type 5, 100 results and no ranking; option values must be Integer or
    // Boolean, or the casts throw.
    int searchType = 5;
    int max = 100;
    boolean rank = false;
    Integer optionValue = (Integer)options.get("SearchType");
    if (optionValue != null)
      searchType = optionValue.intValue();

    optionValue = (Integer)options.get("MaxResults");
    if (optionValue != null) {
      max = optionValue.intValue();
      // A negative MaxResults such as -3 becomes 0.
      if (max < 0)
        max = 0;
    }

    Boolean ranking = (Boolean)options.get("Rank");
    if (ranking != null) {
      rank = ranking.booleanValue();
    }

    return searchWithOptions(nameIndex, options, query, sigSet, idSet, searchType, max, rank);
  }

  /**
   * Sets blockSize before any load call, since load sizes each term's last block with it.
   */
  SearchTableReader(SearchableIndex target, Hashtable properties) {
    super(target);
    // default block size for searching
    blockSize = 128;
  }
}
