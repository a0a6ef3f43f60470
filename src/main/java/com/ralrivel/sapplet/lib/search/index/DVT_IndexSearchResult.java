/*
 * Result of one table search. A document search fills totalHits, counts (document rows, best
 * first when ranked), and when ranked weights, docIndices (matched word counts), pageCount,
 * maxScore and avgScore (the lowest score). A word search (type 7 or ExtResults) fills docIds
 * (word ids), scores, minScore (the highest) and totalScore (the lowest).
 */
package com.ralrivel.sapplet.lib.search.index;

public class DVT_IndexSearchResult {
  public int totalHits;
  public int[] counts;
  public float[] weights;
  public int[] docIndices;
  public int pageCount;
  public float maxScore;
  public float avgScore;
  public int[] docIds;
  public float[] scores;
  public float minScore;
  public float totalScore;

  public DVT_IndexSearchResult() {
  }
}
