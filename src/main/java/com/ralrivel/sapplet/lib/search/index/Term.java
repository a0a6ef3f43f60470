/*
 * Named entry with a document count and an optional id array; getIds returns a copy of the ids, or
 * null when there are none.
 */
package com.ralrivel.sapplet.lib.search.index;

final class Term {
    boolean compressed;

    int[] getIds() {
        int ai[] = null;
        if (ids != null) {
            int i = ids.length;
            ai = new int[i];
            System.arraycopy(ids, 0, ai, 0, i);
        }
        return ai;
    }

    Term(String s, boolean flag, int i, int ai[]) {
        name = s;
        compressed = flag;
        docCount = i;
        ids = ai;
    }

    String name;
    int docCount;
    int ids[];
}
