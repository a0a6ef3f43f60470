/*
 * Common root of the index types (SearchableIndex, SearchTable).
 */
package com.ralrivel.sapplet.lib.search.index;

public interface DVT_IndexConstants {
}
