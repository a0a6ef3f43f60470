/*
 * Contract of the owning index: search by index type and name with an options table and a query
 * object, optionally limited to a signature subset. It also exposes the signature groups, which
 * are read as a SignatureGroup array.
 */
package com.ralrivel.sapplet.lib.search.index;

import java.util.Hashtable;

interface SearchableIndex extends DVT_IndexConstants {

    public abstract DVT_IndexSearchResult searchIndex(int indexType, String name, Hashtable options,
                                                      Object query);

    public abstract DVT_IndexSearchResult searchIndexSubset(int indexType, String name, Hashtable options,
                                                            Object query, int signatures[]);

    public abstract Object getSignatureGroups();
}
