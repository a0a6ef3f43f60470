package com.ralrivel.sapplet.lib.search.index;

class SignatureList extends Postings {

    SignatureList(int i, short word0, short word1) {
        super(i, word0);
        blockIds = new int[i];
        blockCounts = new int[i];
        sigPrefix = new long[word1];
        sigs = new long[i][];
        docIds = new int[i][];
        sigLens = new byte[i];
    }

    int blockIds[];
    int blockCounts[];
    long sigPrefix[];
    long sigs[][];
    int docIds[][];
    byte sigLens[];
}
