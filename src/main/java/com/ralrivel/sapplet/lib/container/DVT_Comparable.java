/*
 * Order of a value among values of its own class; the sorted containers order ascending by
 * lessThan/greaterThan and match by equalTo.
 */
package com.ralrivel.sapplet.lib.container;

public interface DVT_Comparable {
  boolean equalTo(Object obj);

  boolean greaterThan(Object obj);

  boolean lessThan(Object obj);
}
