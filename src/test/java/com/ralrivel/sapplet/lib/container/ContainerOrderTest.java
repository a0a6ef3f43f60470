/*
 * Checks the ordering and duplicate rules of the container classes. DVT_Set keeps elements
 * ascending and refuses an equal one, and an override of shouldInsert sees where each insert would
 * land. DVT_KeyBag walks highest key first and keeps ties, DVT_KeySet finds elements by key, and
 * DVT_Stack is last in, first out with null on empty. walk turns any cursor walk into a
 * space-separated string.
 */
package com.ralrivel.sapplet.lib.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrivel.sapplet.lib.types.DVT_Float;
import com.ralrivel.sapplet.lib.types.DVT_Integer;
import com.ralrivel.sapplet.lib.types.DVT_String;

import org.junit.Test;

public class ContainerOrderTest {
  /**
   * DVT_Integer prints by its int value and anything else by toString; an empty container yields
   * "".
   */
  private static String walk(DVT_Container c) {
    StringBuilder s = new StringBuilder();
    for (DVT_Cursor cur = c.cursor(); cur.isValid(); cur.next()) {
      Object o = cur.current();
      s.append(o instanceof DVT_Integer ? "" + ((DVT_Integer) o).getValue() : o.toString()).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  public void setIsAscendingAndRejectsDuplicates() {
    DVT_Set set = new DVT_Set();
    for (int v : new int[] {50, 3, 17, 1, 99, 42, 8}) {
      assertTrue(set.add(new DVT_Integer(v)));
    }
    DVT_Integer again = new DVT_Integer(17);
    // A second 17 is refused with false. find then still returns the first stored 17, not the
    // rejected instance.
    assertFalse(set.add(again));
    assertEquals("1 3 8 17 42 50 99", walk(set));
    assertEquals(7, set.size());
    assertTrue(set.contains(new DVT_Integer(42)));
    assertFalse(set.contains(new DVT_Integer(43)));
    assertFalse(set.find(new DVT_Integer(17)) == again);

    // DVT_String.compareTo is always 0: the set must order by lessThan, not compareTo
    DVT_Set names = new DVT_Set();
    names.add(new DVT_String("pear"));
    names.add(new DVT_String("apple"));
    assertFalse(names.add(new DVT_String("pear")));
    assertEquals("apple pear", walk(names));

    DVT_Set gone = new DVT_Set();
    gone.add(new DVT_Integer(3));
    gone.add(new DVT_Integer(99));
    gone.add(new DVT_Integer(4));
    // removeAll drops 3 and 99; 4 is not in the set and is ignored.
    set.removeAll(gone);
    assertEquals("1 8 17 42 50", walk(set));
  }

  @Test
  public void insertHookDecidesWhatADuplicateDoes() {
    final int[] calls = new int[1];
    DVT_Set counting = new DVT_Set() {
      // pos.next[0] is the node the new value would sit before. Adding 1 lands before 2 but is not
      // equal to it, so only the repeated 2 is counted, giving 1.
      protected boolean shouldInsert(DVT_BaseSkipList.DVT_SkipListPosition pos, DVT_Comparable obj) {
        if (pos.next[0] != null && ((DVT_Comparable) pos.next[0].value).equalTo(obj)) {
          calls[0]++;
        }
        return super.shouldInsert(pos, obj);
      }
    };
    counting.add(new DVT_Integer(2));
    counting.add(new DVT_Integer(1));
    assertFalse(counting.add(new DVT_Integer(2)));
    assertEquals(1, calls[0]);
  }

  @Test
  public void keyBagWalksHighestKeyFirstAndKeepsTies() {
    DVT_KeyBag bag = new DVT_KeyBag();
    for (float f : new float[] {0.5f, 3f, 1f, 3f, 2f}) {
      final DVT_Float key = new DVT_Float(f);
      bag.insert(new DVT_Keyable() {
        public Object getKey() {
          return key;
        }
      });
    }
    assertEquals(5, bag.size());
    StringBuilder s = new StringBuilder();
    DVT_Cursor c = bag.cursor();
    // The bag is walked through bag.first and bag.next with its own cursor rather than
    // cursor.next.
    for (bag.first(c); c.isValid(); bag.next(c)) {
      s.append(((DVT_Float) ((DVT_Keyable) c.current()).getKey()).getValue()).append(' ');
    }
    assertEquals("3.0 3.0 2.0 1.0 0.5", s.toString().trim());
  }

  @Test
  public void keySetFindsByGetKeyAndStackIsLastInFirstOut() {
    DVT_KeySet keys = new DVT_KeySet();
    DVT_String a = new DVT_String("images/a.gif");
    keys.add(a);
    keys.add(new DVT_String("images/b.gif"));
    assertSame(a, keys.find("images/a.gif"));
    assertNull(keys.find("images/c.gif"));

    DVT_Stack stack = new DVT_Stack();
    // An empty stack answers pop and peek with null instead of throwing.
    assertNull(stack.pop());
    assertNull(stack.peek());
    stack.push("x");
    stack.push("y");
    assertEquals("y", stack.peek());
    assertEquals(2, stack.size());
    assertEquals("y", stack.pop());
    assertEquals("x", stack.pop());
    assertTrue(stack.isEmpty());
  }
}
