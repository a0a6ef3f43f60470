/*
 * Stores 2048 buckets of sorted short key/value pairs, filled by readExternal from all counts
 * followed by each bucket's keys and values; lookup returns 0 for absent keys.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.io.DVT_DataInput;

import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Sparse lookup of short values by int key, bucketed by the low 11 bits of the key.
 */
final class ShortTable implements ShortLookup {
  short[][] keys;
  short[][] values;
  short[] counts;

  public short lookup (int key) {
    short result = 0;
    // Only the low 24 bits of the key count: key 6149 gives bucket 5 and search value 3.
    int hash = (key & 0x7ff);
    short search = (short)((key >>> 11) & 0x1fff);

    int count = counts[hash];
    if (count != 0) {
      short[] hashGroup = keys[hash];

      // Keys in a bucket must be ascending, since both scans stop at the first key past search; a
      // stored value of 0 cannot be told apart from a miss.
      if (search > 4096) {
        // search backwards for high keys
        for (int i = count - 1; i >= 0; i--) {
          if (hashGroup[i] <= search) {
            if (hashGroup[i] == search)
              result = values[hash][i];
            break;
          }
        }
      } else
      for (int i = 0; i < count; i++) {
        if (hashGroup[i] >= search) {
          if (hashGroup[i] == search)
            result = values[hash][i];
          break;
        }
      }
    }

    return result;
  }

  ShortTable() {
    keys = new short[2048][];
    counts = new short[2048];
    values = new short[2048][];
  }

  public void readExternal (ObjectInput ois) {
    DVT_DataInput input = new DVT_DataInput(ois);
    input.readFully(counts, 0, 2048);
    for (int i = 0; i < 2048; i++) {
      int count = counts[i];
      keys[i] = new short[count];
      values[i] = new short[count];
      input.readFully(keys[i], 0, count);
      input.readFully(values[i], 0, count);
    }
  }

  public void writeExternal (ObjectOutput oos) {
  }
}
