/*
 * Block of postings in which each slot has a signature of longs with its length and a word-list
 * offset and length. Each slot's word list is filled on demand; sigPrefix is a block-level bitmap
 * tested before any slot.
 */
package com.ralrivel.sapplet.lib.search.index;

class SignatureList extends Postings {

    SignatureList(int i, short word0, short word1) {
        super(i, word0);
        wordListOffsets = new int[i];
        wordListLengths = new int[i];
        sigPrefix = new long[word1];
        sigs = new long[i][];
        wordLists = new int[i][];
        sigLens = new byte[i];
    }

    int wordListOffsets[];
    int wordListLengths[];
    long sigPrefix[];
    long sigs[][];
    int wordLists[][];
    byte sigLens[];
}
