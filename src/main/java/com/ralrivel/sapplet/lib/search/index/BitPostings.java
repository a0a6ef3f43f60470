/*
 * Posting block that adds one array of longs, sized to the slot count.
 */
package com.ralrivel.sapplet.lib.search.index;

final class BitPostings extends Postings {

    BitPostings(int i, short word0) {
        super(i, word0);
        bits = new long[i];
    }

    BitPostings() {
    }

    long bits[];
}
