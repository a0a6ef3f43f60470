/*
 * Ranked search result: DVT_LocationRank entries in location id order. Adding a location already
 * held adds its rank to the held entry. The parser tags each set with the tree level of the group
 * that made it and with whether it lists documents to exclude.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_BaseSkipList;
import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;

public class DVT_IndexRankingSet extends DVT_Set {
  private int treeId;
  private boolean exclude;

  public DVT_IndexRankingSet() {
  }

  public DVT_IndexRankingSet(int treeId, boolean exclude) {
    this.treeId = treeId;
    this.exclude = exclude;
  }

  protected boolean shouldInsert(DVT_BaseSkipList.DVT_SkipListPosition pos, DVT_Comparable obj) {
    if (pos.next[0] != null && ((DVT_LocationRank) pos.next[0].value).equalTo(obj)) {
      ((DVT_LocationRank) pos.next[0].value).addRank(((DVT_LocationRank) obj).getRank());
      return false;
    }
    return true;
  }

  public int getTreeId() {
    return treeId;
  }

  public void setTreeId(int value) {
    treeId = value;
  }

  public boolean isExclude() {
    return exclude;
  }

  public void setExclude(boolean value) {
    exclude = value;
  }

  /**
   * AND: keeps the locations also in other, each with other's rank added.
   */
  public void intersect(DVT_Set other) {
    retain(other, true);
  }

  /**
   * Required terms: keeps only the locations of other, with the ranks held here added to theirs.
   */
  public void require(DVT_Set other) {
    retain(other, false);
    addAll(other);
  }

  private void retain(DVT_Set other, boolean addRanks) {
    DVT_LocationRank[] kept = new DVT_LocationRank[size()];
    int n = 0;
    for (DVT_Cursor c = cursor(); c.isValid(); c.next()) {
      DVT_LocationRank rank = (DVT_LocationRank) c.current();
      DVT_LocationRank match = (DVT_LocationRank) other.find(rank);
      if (match != null) {
        if (addRanks) {
          rank.addRank(match.getRank());
        }
        kept[n++] = rank;
      }
    }
    clear();
    for (int i = 0; i < n; i++) {
      add(kept[i]);
    }
  }
}
