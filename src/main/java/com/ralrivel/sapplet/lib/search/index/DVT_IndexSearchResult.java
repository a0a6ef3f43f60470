/*
 * Result of one table search. A document search fills totalHits, docIds (document rows, best
 * first when ranked), and when ranked weights, matchCounts (matched word counts), pageCount,
 * maxScore and minScore. A word search (type 7 or ExtResults) fills wordIds, wordScores,
 * maxWordScore and minWordScore.
 */
package com.ralrivel.sapplet.lib.search.index;

public class DVT_IndexSearchResult {
  public int totalHits;
  public int[] docIds;
  public float[] weights;
  public int[] matchCounts;
  public int pageCount;
  public float maxScore;
  public float minScore;
  public int[] wordIds;
  public float[] wordScores;
  public float maxWordScore;
  public float minWordScore;

  public DVT_IndexSearchResult() {
  }
}
