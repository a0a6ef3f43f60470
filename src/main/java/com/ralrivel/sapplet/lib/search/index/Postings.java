/*
 * Base posting block: an id array plus the number of slots in use.
 */
package com.ralrivel.sapplet.lib.search.index;

class Postings {
    Postings(int i, short word0) {
        ids = new int[i];
        count = word0;
    }

    Postings() {
    }

    short count;
    int ids[];
}
