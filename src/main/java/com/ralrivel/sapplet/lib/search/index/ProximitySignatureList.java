/*
 * Signature block that also keeps, for each slot, the short masks loaded with its word list.
 */
package com.ralrivel.sapplet.lib.search.index;

final class ProximitySignatureList extends SignatureList {

    ProximitySignatureList(int i, short word0, short word1) {
        super(i, word0, word1);
        proxMasks = new short[i][];
    }

    short proxMasks[][];
}
