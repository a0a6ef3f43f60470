/*
 * Per-signature record of parallel arrays giving, for each entry, an index type, a name index and
 * a block index; the arrays stay null when the size is not positive.
 */
package com.ralrivel.sapplet.lib.search.index;

final class SignatureGroup {

    SignatureGroup(int i) {
        mask = 0L;
        if (i > 0) {
            indexTypes = new byte[i];
            nameIndexes = new short[i];
            blockIndexes = new short[i];
        }
    }

    byte indexTypes[];
    short nameIndexes[];
    short blockIndexes[];
    long mask;
}
