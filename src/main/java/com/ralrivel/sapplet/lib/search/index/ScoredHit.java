/*
 * Search hit ordered by its float score, so a DVT_KeyBag sorts hits by score. It also records the
 * document id and match count, plus the block index and slot position of the word list that
 * produced it. The extended-results pass uses those two to reach that word list again.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Keyable;
import com.ralrivel.sapplet.lib.types.DVT_Float;

final class ScoredHit
        implements DVT_Keyable {

    public boolean isKeyEqual(Object obj) {
        return score.equalTo(obj);
    }

    public boolean isKeyGreater(Object obj) {
        return score.greaterThan(obj);
    }

    public boolean isKeyLess(Object obj) {
        return score.lessThan(obj);
    }

    public Object getKey() {
        return score;
    }

    ScoredHit(int docId, float score, int matchCount, int blockIndex, int blockPos) {
        this.docId = docId;
        this.score = new DVT_Float(score);
        this.matchCount = matchCount;
        this.blockIndex = blockIndex;
        this.blockPos = blockPos;
    }

    int docId;
    int blockIndex;
    int blockPos;
    int matchCount;
    DVT_Float score;
}
