/*
 * Hooks the skip list insert so that entries with duplicate location ids fold into one
 * LocationEntry.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_BaseSkipList;
import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Set;

/**
 * Set that adds the rank of an entry to an existing entry with the same location id instead of inserting it again.
 */
final class MergingSet extends DVT_Set {
  protected boolean shouldInsert(DVT_BaseSkipList.DVT_SkipListPosition pos, DVT_Comparable obj) {
    LocationEntry entry1;
    LocationEntry entry2;
    boolean result = true;
    // Only the level-0 successor of the insert position is checked, so an equal id is found only
    // when the set is ordered by location id; elements must be LocationEntry.
    if (pos.next[0] != null) {
      entry1 = (LocationEntry)pos.next[0].value;
      entry2 = (LocationEntry)obj;

      if (entry1.locationId == entry2.locationId) {
        result = false;
        entry1.rank.add(entry2.rank.getValue());
      }
    }
    return result;
  }
}
