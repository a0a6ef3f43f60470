package com.ralrivel.sapplet.lib.search.index;

import java.util.Hashtable;

interface SearchableIndex extends DVT_IndexConstants {

    public abstract DVT_IndexSearchResult searchIndex(int i, String s, Hashtable hashtable,
                                                      Object obj);

    public abstract DVT_IndexSearchResult searchIndexSubset(int i, String s, Hashtable hashtable,
                                                            Object obj, int ai[]);

    public abstract Object getSignatureGroups();
}
