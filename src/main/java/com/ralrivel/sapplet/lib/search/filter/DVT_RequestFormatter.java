/*
 * Last step of the text pipeline: turns each word into its 24-bit fingerprint, the low 24 bits of
 * DVT_Hasher.hash, which is the word id the index stores.
 */
package com.ralrivel.sapplet.lib.search.filter;

import com.ralrivel.sapplet.lib.utility.DVT_Hasher;

public class DVT_RequestFormatter {
  public DVT_RequestFormatter() {
  }

  /**
   * Returns one fingerprint per word, in word order; an empty text gives int[0].
   */
  public int[] format(DVT_CountedText text) {
    int[] fingerprints = new int[text.count()];
    for (int i = 0; i < fingerprints.length; i++) {
      fingerprints[i] = DVT_Hasher.hash(text.word(i).toCharArray()) & 0xffffff;
    }
    return fingerprints;
  }
}
