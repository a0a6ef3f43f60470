/*
 * Pairs a location id with a mutable float rank so one object can sit in two kinds of containers:
 * the DVT_Comparable methods order and match by location id, while the DVT_Keyable methods compare
 * the rank, which getKey exposes as the live DVT_Float.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Keyable;
import com.ralrivel.sapplet.lib.types.DVT_Float;

public class DVT_LocationRank implements DVT_Comparable, DVT_Keyable {
  private DVT_Float rank;
  private int locationId;

  /**
   * Accumulates into the shared DVT_Float, so a container keyed by rank sees the new value at
   * once.
   */
  public final void addRank(float value) {
    rank.setValue(rank.getValue() + value);
  }

  public DVT_LocationRank(int location, float value) {
    rank = new DVT_Float(value);
    locationId = location;
  }

  /**
   * Casts its argument, so comparing with anything but a DVT_LocationRank throws
   * ClassCastException.
   */
  public final boolean equalTo(Object obj) {
    return locationId == ((DVT_LocationRank)obj).locationId;
  }

  public final boolean keyEqualTo(Object obj) {
    return rank.equalTo(obj);
  }

  public final int getLocationId() {
    return locationId;
  }

  public final float getRank() {
    return rank.getValue();
  }

  public final boolean greaterThan(Object obj) {
    return locationId > ((DVT_LocationRank)obj).locationId;
  }

  public final boolean keyGreaterThan(Object obj) {
    return rank.greaterThan(obj);
  }

  public final Object getKey() {
    return rank;
  }

  public final boolean lessThan(Object obj) {
    return locationId < ((DVT_LocationRank)obj).locationId;
  }

  public final boolean keyLessThan(Object obj) {
    return rank.lessThan(obj);
  }

  public final void setLocationId(int value) {
    locationId = value;
  }

  public final void setRank(float value) {
    rank.setValue(value);
  }
}
