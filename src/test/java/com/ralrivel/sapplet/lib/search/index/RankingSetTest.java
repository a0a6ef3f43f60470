/*
 * Checks how location ranks combine. MergingSet folds entries with the same location id by adding
 * their ranks. DVT_IndexRankingSet's addAll, intersect, require and removeAll act as or, and,
 * required and not, adding ranks where ids meet. walk prints id=rank in cursor order, which is
 * ascending id.
 */
package com.ralrivel.sapplet.lib.search.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;

import org.junit.Test;

public class RankingSetTest {
  private static String walk(DVT_Set set) {
    StringBuilder s = new StringBuilder();
    for (DVT_Cursor c = set.cursor(); c.isValid(); c.next()) {
      DVT_LocationRank r = (DVT_LocationRank) c.current();
      s.append(r.getLocationId()).append('=').append(r.getRank()).append(' ');
    }
    return s.toString().trim();
  }

  private static DVT_IndexRankingSet set(int... idsAndRanks) {
    DVT_IndexRankingSet s = new DVT_IndexRankingSet();
    for (int i = 0; i < idsAndRanks.length; i += 2) {
      s.add(new DVT_LocationRank(idsAndRanks[i], idsAndRanks[i + 1]));
    }
    return s;
  }

  @Test
  public void mergingSetFoldsEqualLocationIds() {
    MergingSet merging = new MergingSet();
    merging.add(new LocationEntry(9, 1f));
    merging.add(new LocationEntry(4, 2f));
    // The repeated id 9 is refused as a new entry and its rank is added to the stored one: 1 + 5 =
    // 6.
    assertFalse(merging.add(new LocationEntry(9, 5f)));
    assertEquals(2, merging.size());
    DVT_Cursor c = merging.cursor();
    assertEquals(4, ((LocationEntry) c.current()).locationId);
    c.next();
    assertEquals(6f, ((LocationEntry) c.current()).rank.getValue(), 0f);
  }

  @Test
  public void booleanCombinations() {
    DVT_IndexRankingSet or = set(1, 1, 3, 1);
    // Id 3 is in both sets, so its ranks add: 1 + 2 = 3.
    or.addAll(set(3, 2, 5, 2));
    assertEquals("1=1.0 3=3.0 5=2.0", walk(or));

    DVT_IndexRankingSet and = set(1, 1, 3, 1, 5, 1);
    and.intersect(set(3, 2, 7, 2));
    // Only id 3 is in both, and it keeps the sum 3; ids 1, 5 and 7 go.
    assertEquals("3=3.0", walk(and));

    DVT_IndexRankingSet required = set(1, 1, 3, 1);
    required.require(set(3, 2, 7, 2));
    // The argument's ids all stay: 3 gets 1 + 2 = 3 and 7 keeps 2. Ids only in the receiver, 1
    // here, are dropped.
    assertEquals("3=3.0 7=2.0", walk(required));

    DVT_IndexRankingSet not = set(1, 1, 3, 1, 5, 1);
    not.removeAll(set(3, 9));
    // Id 3 is removed whatever rank the argument gives it.
    assertEquals("1=1.0 5=1.0", walk(not));
  }
}
