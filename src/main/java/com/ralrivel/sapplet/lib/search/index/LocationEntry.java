/*
 * Package-level twin of DVT_LocationRank with fields open to MergingSet: equality and ordering use
 * the location id, and keyed comparisons use the rank object that getKey returns.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Keyable;
import com.ralrivel.sapplet.lib.types.DVT_Float;

/**
 * A location id and rank pairing.
 */
final class LocationEntry implements DVT_Keyable, DVT_Comparable {
  int locationId;
  DVT_Float rank;

  /**
   * Adds the other entry's rank into this one and leaves the other entry unchanged.
   */
  void addRankFrom(LocationEntry entry) {
    rank.add(entry.rank.getValue());
  }

  public boolean equalTo(Object obj) {
    return locationId == ((LocationEntry)obj).locationId;
  }

  public boolean keyEqualTo(Object obj) {
    return rank.equalTo(obj);
  }

  public boolean greaterThan(Object obj) {
    return locationId > ((LocationEntry)obj).locationId;
  }

  public boolean keyGreaterThan(Object obj) {
    return rank.greaterThan(obj);
  }

  public Object getKey() {
    return rank;
  }

  public boolean lessThan(Object obj) {
    return locationId < ((LocationEntry)obj).locationId;
  }

  public boolean keyLessThan(Object obj) {
    return rank.lessThan(obj);
  }

  // allow re-use of location entries by external resetting
  void reset(int id, float entryRank) {
    locationId = id;
    // Updates the existing DVT_Float in place, so anything already holding getKey's object sees
    // the new rank.
    rank.setValue(entryRank);
  }

  LocationEntry(int id, float entryRank) {
    locationId = id;
    rank = new DVT_Float(entryRank);
  }
}
