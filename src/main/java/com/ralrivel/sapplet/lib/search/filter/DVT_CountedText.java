/*
 * Word buffer passed along the text pipeline: DVT_Stopper adds the words it keeps, DVT_Stemmer
 * shortens them in place, and DVT_RequestFormatter reads them. The chars of all words sit one after
 * another in a pooled char buffer, and a pooled int buffer holds each word's start and length.
 */
package com.ralrivel.sapplet.lib.search.filter;

import com.ralrivel.sapplet.lib.types.DVT_LockingException;
import com.ralrivel.sapplet.lib.utility.DVT_CharArrayPool;
import com.ralrivel.sapplet.lib.utility.DVT_IntArrayPool;

public class DVT_CountedText {
  private DVT_CharArrayPool charPool;
  private DVT_IntArrayPool intPool;
  private char[] chars;
  private int[] words;
  private int used;
  private int count;

  public DVT_CountedText(DVT_CharArrayPool charPool, DVT_IntArrayPool intPool) {
    this.charPool = charPool;
    this.intPool = intPool;
  }

  /**
   * Makes room for length more chars and words more words, taking larger buffers from the pools.
   */
  void reserve(int length, int wordCount) throws DVT_LockingException {
    if (chars == null || used + length > chars.length) {
      char[] newChars = charPool.get(used + length);
      if (chars != null) {
        System.arraycopy(chars, 0, newChars, 0, used);
        charPool.release(chars);
      }
      chars = newChars;
    }
    if (words == null || 2 * (count + wordCount) > words.length) {
      int[] newWords = intPool.get(2 * (count + wordCount));
      if (words != null) {
        System.arraycopy(words, 0, newWords, 0, 2 * count);
        intPool.release(words);
      }
      words = newWords;
    }
  }

  /**
   * Appends a word; reserve must have made room for it.
   */
  void add(char[] text, int offset, int length) {
    System.arraycopy(text, offset, chars, used, length);
    words[2 * count] = used;
    words[2 * count + 1] = length;
    used += length;
    count++;
  }

  public int count() {
    return count;
  }

  char[] chars() {
    return chars;
  }

  int start(int i) {
    return words[2 * i];
  }

  int length(int i) {
    return words[2 * i + 1];
  }

  void setLength(int i, int length) {
    words[2 * i + 1] = length;
  }

  public String word(int i) {
    return new String(chars, words[2 * i], words[2 * i + 1]);
  }

  /**
   * Returns both buffers to their pools and empties the text.
   */
  public void release() {
    charPool.release(chars);
    intPool.release(words);
    chars = null;
    words = null;
    used = 0;
    count = 0;
  }
}
