/*
 * Reads a signature-file search index for a set of named terms and answers queries against it.
 * load builds, for every name, an array of signature blocks from the serialized stream. read then
 * attaches the random-access stream that holds the word lists, and loads them all up front when
 * preloading. A search hashes the query ids into bit masks of four sizes, skips blocks and slots
 * whose signatures cannot match, loads a candidate slot's word list on demand and scores it with
 * scoreMatch. Hits go into a stack, or into a key bag ordered by score when ranking, and are then
 * copied into a DVT_IndexSearchResult.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Container;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_KeyBag;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.container.DVT_Stack;
import com.ralrivel.sapplet.lib.io.DVT_DataInputAdaptStream;
import com.ralrivel.sapplet.lib.io.DVT_DataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataOutputStream;
import com.ralrivel.sapplet.lib.types.DVT_Float;
import com.ralrivel.sapplet.lib.types.DVT_Integer;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.util.Hashtable;

/**
 * Its methods share this state. names and entries run in parallel by name index. proximity picks
 * the block subclass and decides whether masks are read. read must set dataStream before any word
 * list is loaded lazily.
 */
final class InvertedIndex extends SearchTable implements StreamReader {

    /**
     * Stream layout: format version, name count, signature length and proximity flag. Then, per
     * name: its string, doc count, id array and block count. Then, per block: slot count, ids,
     * offsets, lengths, a 256-long prefix, signature lengths and signatures. Last come the
     * word-space size and the document-frequency table.
     */
    public void load(ObjectInput objectinput) throws IOException, ClassNotFoundException {
        InputStream inputstream = new DVT_DataInputAdaptStream(objectinput);
        DVT_DataInputStream dvt_datainputstream = new DVT_DataInputStream(inputstream);
        try {
            formatVersion = dvt_datainputstream.readInt();
            int i = checkCount(dvt_datainputstream.readInt());
            sigLength = dvt_datainputstream.readInt();
            proximity = dvt_datainputstream.readBoolean();
            names = new Term[i];
            entries = new Postings[i][];
            for (int j = 0; j < i; j++) {
                int ai[] = null;
                String s = dvt_datainputstream.readUTF();
                int k = dvt_datainputstream.readInt();
                int l = checkCount(dvt_datainputstream.readInt());
                if (l != 0) {
                    ai = new int[l];
                    dvt_datainputstream.readArray(ai, 0, l);
                }
                int i1 = checkCount(dvt_datainputstream.readInt());
                names[j] = new Term(s, false, k, ai);
                Postings apostings[] = new Postings[i1];
                entries[j] = apostings;
                for (int j1 = 0; j1 < i1; j1++) {
                    // The short is widened to int for the check and then cast back, so a negative
                    // slot count fails here.
                    short word1 = (short) checkCount(dvt_datainputstream.readShort());
                    SignatureList signaturelist;
                    // Every block except the last is sized exactly to its slot count. The last
                    // block is allocated at blockSize, so it can hold up to that many slots, and a
                    // larger count is rejected. For example, a final block of 10 slots gets arrays
                    // of 64 with count 10.
                    if (j1 + 1 < i1) {
                        signaturelist = newSignatureBlock(word1, word1, (short) 256);
                    } else {
                        if (word1 > blockSize) {
                            throw new IOException("invalid block length: " + word1);
                        }
                        signaturelist = newSignatureBlock(blockSize, word1, (short) 256);
                    }
                    apostings[j1] = signaturelist;
                    dvt_datainputstream.readArray(signaturelist.ids, 0, word1);
                    dvt_datainputstream.readArray(signaturelist.wordListOffsets, 0, word1);
                    dvt_datainputstream.readArray(signaturelist.wordListLengths, 0, word1);
                    dvt_datainputstream.readArray(signaturelist.sigPrefix, 0, 256);
                    // One byte per slot gives how many longs that slot's signature holds; the
                    // search code accepts only 4, 16 or 64.
                    dvt_datainputstream.read(signaturelist.sigLens, 0, word1);
                    for (int l1 = 0; l1 < word1; l1++) {
                        // A negative word-list length or signature length fails the load; the
                        // checked byte then sizes the slot's signature array.
                        checkCount(signaturelist.wordListLengths[l1]);
                        byte byte1 = (byte) checkCount(signaturelist.sigLens[l1]);
                        signaturelist.sigs[l1] = new long[byte1];
                        dvt_datainputstream.readArray(signaturelist.sigs[l1], 0, byte1);
                    }

                }

            }

            // A word space that differs from the constructor's value replaces the mask used to
            // fold ids into docFrequencies. i2 - 1 works as a bit mask when i2 is a power of two;
            // for example, 0x1000000 gives 0xffffff.
            int i2 = dvt_datainputstream.readInt();
            if (i2 != wordSpace) {
                wordSpace = i2;
                wordMask = i2 - 1;
            }
            docFrequencies.readExternal(objectinput);
        }
        finally {
            inputstream.close();
            dvt_datainputstream.close();
        }
    }

    /**
     * Rejects a negative count from the stream with an IOException, so it never sizes an array;
     * zero passes.
     */
    private static int checkCount(int n) throws IOException {
        if (n < 0) {
            throw new IOException("invalid count: " + n);
        }
        return n;
    }

    /**
     * i sizes the per-slot arrays, word0 is the slot count and word1 is the prefix length in
     * longs. proximity selects the subclass that also carries masks.
     */
    private SignatureList newSignatureBlock(int i, short word0, short word1) {
        SignatureList signaturelist = null;
        if (proximity) {
            signaturelist = new ProximitySignatureList(i, word0, word1);
        } else {
            signaturelist = new SignatureList(i, word0, word1);
        }
        return signaturelist;
    }

    /**
     * Reads slot i's word list from dataStream at its stored offset: k ints, then k shorts of
     * masks when proximity is on. seek and read are one step on a shared stream, so they are
     * synchronized on it. An I/O error is logged and rethrown unchecked. read must already have
     * set dataStream.
     */
    void loadWordList(SignatureList signaturelist, int i) {
        int j = signaturelist.wordListOffsets[i];
        int k = signaturelist.wordListLengths[i];
        int ai[] = new int[k];
        short aword0[] = null;
        if (proximity) {
            aword0 = new short[k];
        }
        synchronized (dataStream) {
            try {
                dataStream.seek(j);
                dataStream.readArray(ai, 0, k);
                if (proximity) {
                    dataStream.readArray(aword0, 0, k);
                }
            }
            catch (IOException ioexception) {
                DVT_ExceptionLogger.log(ioexception, 1300040);
                throw new RuntimeException(ioexception.getMessage());
            }
        }
        // The arrays are stored only after a complete read, so a failed read leaves the slot null
        // and the searches try to load it again on next use.
        signaturelist.wordLists[i] = ai;
        if (proximity) {
            ((ProximitySignatureList) signaturelist).proxMasks[i] = aword0;
        }
    }

    /**
     * Each packed entry holds a 24-bit location id in the low bits and an 8-bit weight in the top
     * byte; the weight times f becomes the rank. For example, 0x05000123 with f = 100 gives
     * location 0x123 with rank 500. One LocationEntry is reused until mergingset.add returns true,
     * and only then is a new one made.
     */
    private void addWeightedPostings(MergingSet mergingset, int ai[], float f) {
        LocationEntry locationentry = null;
        for (int i = 0; i < ai.length; i++) {
            int j = ai[i];
            int k = j & 0xffffff;
            int l = j >>> 24 & 0xff;
            float f1 = (float) l * f;
            if (locationentry == null) {
                locationentry = new LocationEntry(k, f1);
            } else {
                locationentry.locationId = k;
                locationentry.rank.setValue(f1);
            }
            if (mergingset.add(locationentry)) {
                locationentry = null;
            }
        }

    }

    /**
     * Copies the merged entries into a key bag. It then keeps up to maxResults location ids whose
     * rank is at least minRank and whose document frequency is below a cutoff, scoring each as
     * rank divided by that frequency. The cutoff starts at 5% of docCount and grows by another 5%
     * each pass, for at most ten passes, stopping after the first pass that accepts anything. For
     * example, docCount 1000 gives cutoffs 50, 100, 150 and so on.
     */
    private void rankCandidates(MergingSet mergingset, DVT_IndexSearchResult dvt_indexsearchresult, int docCount, int maxResults, int minRank) {
        if (!mergingset.isEmpty()) {
            DVT_KeyBag dvt_keybag = new DVT_KeyBag();
            dvt_keybag.addAll(mergingset);
            int l = 0;
            float f = 0.0F;
            // f and f1 track the highest and lowest accepted scores; if nothing is accepted the
            // minimum stays 1000 and the maximum stays 0.
            float f1 = 1000F;
            int ai[] = new int[maxResults];
            float af[] = new float[maxResults];
            boolean flag = false;
            float f2 = 1.0F;
            for (int i1 = 0; i1 < 10 && !flag; i1++) {
                int i2 = (int) (0.05F * (float) docCount * f2);
                DVT_Cursor dvt_cursor = dvt_keybag.cursor();
                dvt_keybag.first(dvt_cursor);
                while (dvt_cursor.isValid() && l < maxResults) {
                    LocationEntry locationentry = (LocationEntry) dvt_cursor.current();
                    if (locationentry.rank.getValue() >= (float) minRank) {
                        int j2 = locationentry.locationId;
                        // Location ids are folded by wordMask before the frequency lookup,
                        // matching how docFrequencies is indexed.
                        short word0 = docFrequencies.lookup(j2 & wordMask);
                        if (word0 < i2) {
                            flag = true;
                            ai[l] = j2;
                            float f3 = locationentry.rank.getValue() / (float) word0;
                            if (f3 > f) {
                                f = f3;
                            }
                            if (f3 < f1) {
                                f1 = f3;
                            }
                            af[l++] = f3;
                        }
                    }
                    dvt_keybag.next(dvt_cursor);
                }
                f2 += 1.0F;
            }

            // The result arrays are trimmed to the number actually accepted.
            dvt_indexsearchresult.wordIds = new int[l];
            dvt_indexsearchresult.wordScores = new float[l];
            dvt_indexsearchresult.maxWordScore = f;
            dvt_indexsearchresult.minWordScore = f1;
            System.arraycopy(ai, 0, dvt_indexsearchresult.wordIds, 0, l);
            System.arraycopy(af, 0, dvt_indexsearchresult.wordScores, 0, l);
        } else {
            // An empty set yields empty arrays and leaves the score bounds at their defaults.
            dvt_indexsearchresult.wordIds = new int[0];
            dvt_indexsearchresult.wordScores = new float[0];
        }
    }

    /**
     * True when every bit set in the first i longs of al is also set in al1, that is, al is a
     * subset of al1; the all-terms searches use it.
     */
    private static boolean allBitsCovered(long al[], long al1[], int i) {
        boolean flag = true;
        for (int j = 0; j < i; j++) {
            long l = al[j];
            long l1 = l & al1[j];
            if (l != l1) {
                flag = false;
                break;
            }
        }

        return flag;
    }

    /**
     * True when the first i longs of the two arrays share at least one set bit; the any-term
     * searches use it.
     */
    private static boolean anyBitsSet(long al[], long al1[], int i) {
        boolean flag = false;
        for (int j = 0; j < i; j++) {
            long l = al[j];
            long l1 = l & al1[j];
            if (l1 != 0L) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    // Matches the query term ids against a block's postings; returns the summed
    // frequencies when ranking, 1 for an unranked match and 0 for no match.
    private int scoreMatch(int ai[], float af[], int ai1[], short aword0[], DVT_Float dvt_float,
                           boolean flag, boolean flag1, boolean flag2) {
        int i = 0;
        float f = 0.0F;
        int j = 0;
        boolean flag3 = false;
        // Duplicate query ids are removed. The merge below then walks the query ids and the word
        // list forward together, moving through the word list until its low 24 bits reach or pass
        // each query id.
        ai = sortedUnique(ai);
        int k = ai.length;
        int l = ai1.length;
        int i1 = 0;
        short aword1[] = null;
        // Masks are collected when a near search needs them, or when a ranked multi-term query
        // runs on proximity data.
        boolean flag4 = flag1 || (k > 1 && proximity && flag);
        if (flag4)
            aword1 = new short[k];
        for (int j1 = 0; j1 < k && !flag3; j1++) {
            int k1 = ai[j1];
            // Stops at the query id, past it, or at the end of the word list. Reaching the end
            // stops all further matching.
            do {
                if (flag3)
                    break;
                if (j == l) {
                    flag3 = true;
                    break;
                }
                int l1 = ai1[j];
                int i2 = l1 & 0xffffff;
                if (i2 == k1) {
                    i1++;
                    if (flag4) {
                        aword1[j1] = aword0[j];
                    }
                    // When ranking, the raw frequency byte is summed, and the score gains weight *
                    // sqrt(freq + 1) / sqrt(docFrequency). For example, weight 2, freq 3 and
                    // docFrequency 16 give 2 * 2 / 4 = 1.
                    if (flag) {
                        int j2 = l1 >>> 24 & 0xff;
                        i += j2;
                        double d = Math.sqrt(docFrequencies.lookup(l1 & wordMask));
                        f += (float) ((double) af[j1] * Math.sqrt(j2 + 1) / d);
                    }
                    j++;
                    break;
                }
                // Passing the id means it is absent from the list; an all-terms search then
                // rejects the whole slot at once.
                if (i2 > k1) {
                    if (flag2) {
                        i1 = 0;
                        i = 0;
                        flag3 = true;
                    }
                    break;
                }
                j++;
            } while (true);
        }

        // No match at all, or an all-terms search that found fewer ids than the query holds,
        // returns 0.
        if (i1 == 0 || (flag2 && i1 != k)) {
            i = 0;
        } else {
            if (flag4) {
                // ANDs the masks of all query ids, starting from -1 so that every bit is kept at
                // first. An id that was not matched leaves its mask at 0, which makes the AND 0.
                short word0 = -1;
                for (int k2 = 0; k2 < k; k2++) {
                    word0 &= aword1[k2];
                }

                // A near search drops the match when no mask bit is shared by all terms; otherwise
                // the ranked score is raised by half.
                if (flag1) {
                    if (word0 == 0) {
                        i1 = 0;
                        i = 0;
                    }
                } else {
                    f *= 1.5F;
                }
            }
            // A ranked match returns the summed frequencies and passes its score back through
            // dvt_float; an unranked match returns 1. A ranked match whose frequency bytes are all
            // 0 still returns 0, which callers treat as no match.
            if (i1 != 0) {
                if (flag) {
                    dvt_float.setValue(f);
                } else {
                    i = 1;
                }
            }
        }
        return i;
    }

    /**
     * Returns the ids without duplicates, in the set cursor's order. Arrays of zero or one element
     * come back untouched. When there are no duplicates, the caller's own array is overwritten in
     * place.
     */
    private int[] sortedUnique(int ai[]) {
        int i = ai.length;
        if (i > 1) {
            DVT_Set dvt_set = new DVT_Set();
            for (int j = 0; j < i; j++) {
                dvt_set.add(new DVT_Integer(ai[j]));
            }

            if (dvt_set.size() != i) {
                ai = new int[dvt_set.size()];
            }
            DVT_Cursor dvt_cursor = dvt_set.cursor();
            int k = 0;
            dvt_cursor.first();
            for (; dvt_cursor.isValid(); dvt_cursor.next()) {
                ai[k++] = ((DVT_Integer) dvt_cursor.current()).getValue();
            }

        }
        return ai;
    }

    /**
     * Dispatches on the SearchType option: 5 is any-term, 6 all-term, 7 signature-group lookup and
     * 8 near; any other value gives an empty result. The defaults are type 5 and 100 results, and
     * a negative MaxResults becomes 0.
     */
    DVT_IndexSearchResult search(int i, Hashtable hashtable, Object obj, DVT_Set sigSet, DVT_Set idSet) {
        int j = 5;
        Integer integer = (Integer) hashtable.get("SearchType");
        if (integer != null) {
            j = integer.intValue();
        }
        int k = 100;
        Integer integer1 = (Integer) hashtable.get("MaxResults");
        if (integer1 != null) {
            k = integer1.intValue();
            if (k < 0)
                k = 0;
        }
        DVT_IndexSearchResult dvt_indexsearchresult;
        switch (j) {
        case 5:
            dvt_indexsearchresult = searchWithOptions(i, hashtable, obj, false, false, k, sigSet, idSet);
            break;

        case 6:
            dvt_indexsearchresult = searchWithOptions(i, hashtable, obj, true, false, k, sigSet, idSet);
            break;

        case 7:
            dvt_indexsearchresult = searchSignatureBlocks(i, hashtable, obj, k);
            break;

        case 8:
            dvt_indexsearchresult = searchNear(i, hashtable, obj, k, sigSet, idSet);
            break;

        default:
            dvt_indexsearchresult = new DVT_IndexSearchResult();
            break;
        }
        return dvt_indexsearchresult;
    }

    /**
     * A near search needs proximity masks, so without them the result is empty. It always ranks,
     * because it passes defaultOptions in place of the caller's options.
     */
    DVT_IndexSearchResult searchNear(int i, Hashtable hashtable, Object obj, int j, DVT_Set sigSet, DVT_Set idSet) {
        DVT_IndexSearchResult dvt_indexsearchresult;
        if (proximity) {
            dvt_indexsearchresult = searchWithOptions(i, defaultOptions, obj, true, true, j, sigSet, idSet);
        } else {
            dvt_indexsearchresult = new DVT_IndexSearchResult();
        }
        return dvt_indexsearchresult;
    }

    /**
     * Scans name i's blocks for slots that match the query: flag asks for all ids and flag1 asks
     * for a near match. obj must be an Object[] holding the query ids and their float weights.
     * When sigSet is given, idSet must also be given; together they limit the scan to the listed
     * block indexes and slot ids.
     */
    DVT_IndexSearchResult searchWithOptions(int i, Hashtable hashtable, Object obj, boolean flag,
                                            boolean flag1, int j, DVT_Set sigSet, DVT_Set idSet) {
        DVT_Stack dvt_stack = null;
        DVT_KeyBag dvt_keybag = null;
        DVT_Float dvt_float = new DVT_Float();
        DVT_IndexSearchResult dvt_indexsearchresult = new DVT_IndexSearchResult();
        if (flag1 && !proximity) {
            return dvt_indexsearchresult;
        }
        Postings apostings[] = entries[i];
        Object obj1[] = (Object[]) obj;
        int ai[] = (int[]) obj1[0];
        float af[] = (float[]) obj1[1];
        int k = apostings.length;
        int l = ai.length;
        int i1 = names[i].docCount;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = sigSet != null;
        DVT_Integer dvt_integer = new DVT_Integer();
        // ExtResults forces ranking, because the extended pass reads hits from the ranked bag.
        Boolean boolean1 = (Boolean) hashtable.get("Rank");
        if (boolean1 != null)
            flag2 = boolean1.booleanValue();
        Boolean boolean2 = (Boolean) hashtable.get("ExtResults");
        if (boolean2 != null) {
            flag3 = boolean2.booleanValue();
            if (flag3)
                flag2 = true;
        }
        DVT_Container dvt_container;
        // Ranked hits go into a key bag ordered by score. Unranked hits go into a stack that ends
        // the scan once j ids are collected.
        if (flag2) {
            dvt_keybag = new DVT_KeyBag();
            dvt_container = dvt_keybag;
        } else {
            dvt_stack = new DVT_Stack();
            dvt_container = dvt_stack;
        }
        // With no query ids the result stays empty.
        if (l > 0) {
            // Each query id sets one bit in each of four masks of 16384, 4096, 1024 and 256 bits,
            // taken from its low 14, 12, 10 and 8 bits. For example, id 0x12345 sets bits 0x2345,
            // 0x345, 0x345 and 0x45.
            long al[] = new long[256];
            long al1[] = new long[64];
            long al2[] = new long[16];
            long al3[] = new long[4];
            for (int j1 = 0; j1 < l; j1++) {
                int i3 = ai[j1];
                setBit(al, 16384, i3 & 0x3fff);
                setBit(al1, 4096, i3 & 0xfff);
                setBit(al2, 1024, i3 & 0x3ff);
                setBit(al3, 256, i3 & 0xff);
            }

            scan:
            for (int k1 = 0; k1 < k; k1++) {
                // dvt_integer is reused as the lookup key, so membership tests allocate nothing.
                if (!flag4 || idSet.contains(dvt_integer.setValue(k1))) {
                    SignatureList signaturelist = (SignatureList) apostings[k1];
                    short word0 = signaturelist.count;
                    if (word0 <= 0)
                        continue;
                    boolean flag5 = false;
                    int ai1[] = signaturelist.ids;
                    // The 16384-bit block prefix is tested first, so a whole block is skipped when
                    // it cannot match.
                    if (flag) {
                        flag5 = allBitsCovered(al, signaturelist.sigPrefix, 256);
                    } else {
                        flag5 = anyBitsSet(al, signaturelist.sigPrefix, 256);
                    }
                    if (!flag5)
                        continue;
                    for (int l1 = 0; l1 < word0; l1++) {
                        if (flag4 && !sigSet.contains(dvt_integer.setValue(ai1[l1])))
                            continue;
                        // The slot's signature length in longs picks the mask it is tested
                        // against: 4 longs (256 bits), 16 (1024) or 64 (4096). Any other length
                        // aborts the search.
                        switch (signaturelist.sigLens[l1]) {
                        case 4:
                            if (flag) {
                                flag5 = allBitsCovered(al3, signaturelist.sigs[l1], 4);
                            } else {
                                flag5 = anyBitsSet(al3, signaturelist.sigs[l1], 4);
                            }
                            break;

                        case 16:
                            if (flag) {
                                flag5 = allBitsCovered(al2, signaturelist.sigs[l1], 16);
                            } else {
                                flag5 = anyBitsSet(al2, signaturelist.sigs[l1], 16);
                            }
                            break;

                        case 64:
                            if (flag) {
                                flag5 = allBitsCovered(al1, signaturelist.sigs[l1], 64);
                            } else {
                                flag5 = anyBitsSet(al1, signaturelist.sigs[l1], 64);
                            }
                            break;

                        default:
                            throw new RuntimeException("bad sig block size");
                        }
                        if (!flag5)
                            continue;
                        // The word list is loaded on first use and stays cached in the block.
                        int ai2[] = signaturelist.wordLists[l1];
                        if (ai2 == null) {
                            loadWordList(signaturelist, l1);
                            ai2 = signaturelist.wordLists[l1];
                        }
                        short aword0[] = null;
                        if (proximity) {
                            aword0 = ((ProximitySignatureList) signaturelist).proxMasks[l1];
                        }
                        int matched;
                        if (flag) {
                            matched = scoreMatch(ai, af, ai2, aword0, dvt_float, flag2, flag1, true);
                        } else {
                            matched = scoreMatch(ai, af, ai2, aword0, dvt_float, flag2, flag1, false);
                        }
                        if (matched == 0)
                            continue;
                        // The ranked score is damped by word-list length with the factor 0.4 + 0.6
                        // / ln(len + 10). Length 0 gives about 0.66, and very long lists approach
                        // 0.4.
                        if (flag2) {
                            float f = dvt_float.getValue();
                            double d = 0.4D + 0.6D / Math.log(signaturelist.wordListLengths[l1] + 10);
                            f = (float) ((double) f * d);
                            dvt_keybag.insert(new ScoredHit(ai1[l1], f, matched, k1, l1));
                            continue;
                        }
                        dvt_stack.push(new DVT_Integer(ai1[l1]));
                        // An unranked search stops once j ids are collected, leaving any later
                        // blocks unscanned.
                        if (dvt_stack.size() >= j)
                            break scan;
                    }

                }
            }

            // At most j hits are copied, and totalHits records that capped count.
            if (!dvt_container.isEmpty()) {
                int i2 = dvt_container.size();
                if (i2 > j)
                    i2 = j;
                int ai4[] = new int[i2];
                dvt_indexsearchresult.totalHits = i2;
                dvt_indexsearchresult.docIds = ai4;
                DVT_Cursor dvt_cursor = dvt_container.cursor();
                if (flag2) {
                    float f1 = 0.0F;
                    float f2 = 1000F;
                    float af1[] = new float[i2];
                    int ai5[] = new int[i2];
                    dvt_indexsearchresult.weights = af1;
                    dvt_indexsearchresult.matchCounts = ai5;
                    // pageCount receives the name's document count.
                    dvt_indexsearchresult.pageCount = i1;
                    int j2 = 0;
                    for (dvt_keybag.first(dvt_cursor); j2 < j && dvt_cursor.isValid(); dvt_keybag.next(dvt_cursor)) {
                        ScoredHit scoredhit = (ScoredHit) dvt_cursor.current();
                        ai4[j2] = scoredhit.docId;
                        float f4 = scoredhit.score.getValue();
                        if (f4 > f1)
                            f1 = f4;
                        if (f4 < f2)
                            f2 = f4;
                        af1[j2] = f4;
                        ai5[j2++] = scoredhit.matchCount;
                    }

                    dvt_indexsearchresult.maxScore = f1;
                    dvt_indexsearchresult.minScore = f2;
                    // Extended results merge the word lists of the first five hits in bag order,
                    // weighted 100, 90, 80, 70 and 60. They then rank up to 20 related locations
                    // with rank at least 20.
                    if (flag3) {
                        MergingSet mergingset = new MergingSet();
                        int k2 = 0;
                        float f5 = 100F;
                        for (dvt_keybag.first(dvt_cursor); dvt_cursor.isValid() && k2 < 5; dvt_keybag.next(dvt_cursor)) {
                            ScoredHit scoredhit1 = (ScoredHit) dvt_cursor.current();
                            Postings postings = apostings[scoredhit1.blockIndex];
                            addWeightedPostings(mergingset, ((SignatureList) postings).wordLists[scoredhit1.blockPos], f5);
                            k2++;
                            f5 += -10F;
                        }

                        rankCandidates(mergingset, dvt_indexsearchresult, i1, 20, 20);
                    }
                } else {
                    int j3 = 0;
                    dvt_cursor.first();
                    while (j3 < i2 && dvt_cursor.isValid()) {
                        ai4[j3++] = ((DVT_Integer) dvt_cursor.current()).getValue();
                        dvt_cursor.next();
                    }
                }
            }
        }
        return dvt_indexsearchresult;
    }

    /**
     * For each query signature id, finds the first entry in its group with type 0 and name index
     * i. It locates that id's slot in the indicated block and merges the slot's word list,
     * weighted by the query weight. The merged locations are then ranked with minimum rank 1 and
     * at most j results.
     */
    DVT_IndexSearchResult searchSignatureBlocks(int i, Hashtable hashtable, Object obj, int j) {
        DVT_IndexSearchResult dvt_indexsearchresult = new DVT_IndexSearchResult();
        Postings apostings[] = entries[i];
        Object aobj[] = (Object[]) obj;
        int ai[] = (int[]) aobj[0];
        float af[] = (float[]) aobj[1];
        int k = ai.length;
        int l = names[i].docCount;
        SignatureGroup asignaturegroup[] = (SignatureGroup[]) index.getSignatureGroups();
        MergingSet mergingset = new MergingSet();
        for (int i1 = 0; i1 < k; i1++) {
            int k1 = ai[i1];
            SignatureGroup signaturegroup = asignaturegroup[k1];
            int j2 = signaturegroup.indexTypes.length;
            for (int k2 = 0; k2 < j2; k2++) {
                if (signaturegroup.indexTypes[k2] != 0 || signaturegroup.nameIndexes[k2] != i)
                    continue;
                Postings postings = apostings[signaturegroup.blockIndexes[k2]];
                SignatureList signaturelist = (SignatureList) postings;
                int ai1[] = postings.ids;
                int k3 = ai1.length;
                for (int i4 = 0; i4 < k3; i4++) {
                    // Only the first slot carrying the id is merged.
                    if (ai1[i4] != k1)
                        continue;
                    int ai2[] = signaturelist.wordLists[i4];
                    if (ai2 == null) {
                        loadWordList(signaturelist, i4);
                        ai2 = signaturelist.wordLists[i4];
                    }
                    addWeightedPostings(mergingset, ai2, af[i1]);
                    break;
                }

                // Only the first matching group entry is used per query id, whether or not its
                // block held the id.
                break;
            }

        }

        rankCandidates(mergingset, dvt_indexsearchresult, l, j, 1);
        return dvt_indexsearchresult;
    }

    /**
     * Sets bit j in a packed long array: the long is j / 64 and the bit is j % 64. For example, j
     * = 130 sets bit 2 of al[2].
     */
    private static void setBit(long al[], int i, int j) {
        int k = j / 64;
        int l = j - k * 64;
        al[k] |= 1L << l;
    }

    /**
     * Attaches the stream that holds the word lists and must follow load, since it walks entries.
     * With Preload set, every slot's list is read now. If the index is also read-only, the offsets
     * and the stream are then dropped, because every list is already in memory.
     */
    public void read(DVT_RandomAccessDataInputStream dvt_randomaccessdatainputstream) {
        dataStream = dvt_randomaccessdatainputstream;
        if (preload) {
            int i = entries.length;
            for (int j = 0; j < i; j++) {
                Postings apostings[] = entries[j];
                int k = apostings.length;
                for (int l = 0; l < k; l++) {
                    SignatureList signaturelist = (SignatureList) apostings[l];
                    short word0 = signaturelist.count;
                    for (int i1 = 0; i1 < word0; i1++) {
                        loadWordList(signaturelist, i1);
                    }

                    if (readOnly) {
                        signaturelist.wordListOffsets = null;
                    }
                }

            }

            if (readOnly) {
                dataStream = null;
            }
        }
    }

    /**
     * Options: Mutable=ReadOnly, the Proximity and Preload flags, and Concept=false, which shrinks
     * the word space to 1 so that every id folds to frequency slot 0. The default word space
     * 0x1000000 gives the mask 0xffffff, matching the 24-bit ids in postings.
     */
    InvertedIndex(SearchableIndex searchableindex, Hashtable hashtable) {
        super(searchableindex);
        formatVersion = 0;
        blockSize = 64;
        readOnly = false;
        preload = false;
        int i = 0x1000000;
        String s = (String) hashtable.get("Mutable");
        if (s != null && s.equals("ReadOnly")) {
            readOnly = true;
        }
        String s1 = (String) hashtable.get("Concept");
        if (s1 != null && s1.equals("false")) {
            i = 1;
        }
        proximity = isFlagTrue(hashtable, "Proximity");
        preload = isFlagTrue(hashtable, "Preload");
        wordSpace = i;
        wordMask = i - 1;
        docFrequencies = new ShortTable();
    }

    /**
     * Only the exact string "true" counts; a missing or different value gives false.
     */
    private static boolean isFlagTrue(Hashtable hashtable, String s) {
        boolean flag = false;
        String s1 = (String) hashtable.get(s);
        if (s1 != null && s1.equals("true"))
            flag = true;
        return flag;
    }

    /**
     * Options used by near searches: ranking on.
     */
    private static final Hashtable defaultOptions;

    static {
        defaultOptions = new Hashtable();
        defaultOptions.put("Rank", new Boolean(true));
    }

    private transient boolean readOnly;
    private transient int formatVersion;
    /**
     * Size of the id space for frequency lookups; wordMask is wordSpace - 1.
     */
    private transient int wordSpace;
    private transient boolean preload;
    private transient boolean proximity;
    private transient DVT_RandomAccessDataInputStream dataStream;
    private transient int sigLength = 4;
    private transient DVT_RandomAccessDataOutputStream outStream;
    private transient int wordMask;
    /**
     * Per-id document frequencies, indexed by id & wordMask and used as divisors when scoring.
     */
    private transient ShortLookup docFrequencies;
}
