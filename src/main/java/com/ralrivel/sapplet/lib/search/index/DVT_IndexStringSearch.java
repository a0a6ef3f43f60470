/*
 * Runs word searches on the type-0 table (InvertedIndex) of a DVT_Index. The word fingerprints are
 * sorted and made unique first, as the table's matching needs. A subset limits the search to those
 * document rows; null means all. A failed search gives an empty result.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.types.DVT_LockingException;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.util.Arrays;
import java.util.Hashtable;

public class DVT_IndexStringSearch {
  private DVT_Index index;

  public DVT_IndexStringSearch(DVT_Index index) {
    this.index = index;
  }

  /**
   * Documents holding all the words (all) or any of them, best first when rank is set.
   */
  public DVT_IndexSearchResult search(String field, int[] words, boolean all, boolean rank, int max) {
    return search(field, words, all, rank, max, null);
  }

  public DVT_IndexSearchResult search(String field, int[] words, boolean all, boolean rank, int max,
      int[] subset) {
    return run(field, all ? 6 : 5, rank, false, words, null, max, subset);
  }

  /**
   * Documents holding all the words near each other, ranked.
   */
  public DVT_IndexSearchResult searchNear(String field, int[] words, int max) {
    return searchNear(field, words, max, null);
  }

  public DVT_IndexSearchResult searchNear(String field, int[] words, int max, int[] subset) {
    return run(field, 8, true, false, words, null, max, subset);
  }

  /**
   * Concept search: a ranked search for any of the words also finds the words typical of its best
   * documents, and the documents are then searched for all of them, the found words weighted
   * below the asked ones by their scores.
   */
  public DVT_IndexSearchResult searchConcept(String field, int[] words, int max) {
    return searchConcept(field, words, max, null);
  }

  public DVT_IndexSearchResult searchConcept(String field, int[] words, int max, int[] subset) {
    DVT_IndexSearchResult first = run(field, 5, true, true, words, null, max, subset);
    if (first.wordIds == null || first.wordIds.length == 0 || first.maxWordScore <= 0) {
      return first;
    }
    int n = words.length;
    int[] more = new int[n + first.wordIds.length];
    float[] weights = new float[more.length];
    System.arraycopy(words, 0, more, 0, n);
    Arrays.fill(weights, 0, n, 1f);
    for (int i = 0; i < first.wordIds.length; i++) {
      more[n + i] = first.wordIds[i];
      weights[n + i] = 0.5f * first.wordScores[i] / first.maxWordScore;
    }
    return run(field, 5, true, false, more, weights, max, subset);
  }

  /**
   * Builds the query of unique ascending word ids, keeping for each id the highest weight (1 when
   * weights is null), and searches.
   */
  private DVT_IndexSearchResult run(String field, int type, boolean rank, boolean extResults,
      int[] words, float[] weights, int max, int[] subset) {
    int[] order = words.clone();
    Arrays.sort(order);
    int n = 0;
    for (int i = 0; i < order.length; i++) {
      if (n == 0 || order[n - 1] != order[i]) {
        order[n++] = order[i];
      }
    }
    int[] ids = new int[n];
    float[] idWeights = new float[n];
    System.arraycopy(order, 0, ids, 0, n);
    for (int i = 0; i < words.length; i++) {
      int k = Arrays.binarySearch(ids, words[i]);
      float w = weights == null ? 1f : weights[i];
      if (w > idWeights[k]) {
        idWeights[k] = w;
      }
    }
    Hashtable options = new Hashtable();
    options.put("SearchType", new Integer(type));
    options.put("Rank", Boolean.valueOf(rank));
    options.put("ExtResults", Boolean.valueOf(extResults));
    options.put("MaxResults", new Integer(max));
    try {
      return index.searchIndexSubset(0, field, options, new Object[] {ids, idWeights}, subset);
    } catch (DVT_LockingException e) {
      DVT_ExceptionLogger.logError(e, 1300050);
      return new DVT_IndexSearchResult();
    }
  }
}
