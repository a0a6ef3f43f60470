/*
 * First step of the text pipeline: splits text into runs of word characters, lowercases each word
 * and keeps the words that are not stop words. The index carries its stopper in stfn.dat, written
 * by writeExternal as int n, n x UTF stop word, int r, r x (char first, char last) ranges of word
 * characters, so that queries split and drop words as the index builder did.
 */
package com.ralrivel.sapplet.lib.search.filter;

import com.ralrivel.sapplet.lib.types.DVT_LockingException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;

public class DVT_Stopper implements Externalizable {
  private static final String[] ENGLISH = {
    "a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "from", "has", "have", "he",
    "her", "his", "i", "if", "in", "is", "it", "its", "of", "on", "or", "she", "so", "that", "the",
    "their", "there", "they", "this", "to", "was", "we", "were", "what", "which", "will", "with",
    "you"
  };

  private Hashtable stopWords = new Hashtable();
  /**
   * Indexed by char value; true marks a word character.
   */
  private boolean[] wordChars = new boolean[65536];

  /**
   * Starts with the English stop words, and letters and digits as word characters.
   */
  public DVT_Stopper() {
    for (int i = 0; i < ENGLISH.length; i++) {
      stopWords.put(ENGLISH[i], ENGLISH[i]);
    }
    for (int c = 0; c < wordChars.length; c++) {
      wordChars[c] = Character.isLetterOrDigit((char) c);
    }
  }

  public boolean[] getWordChars() {
    return wordChars;
  }

  /**
   * Adds the words of text[offset..offset+length) that are not stop words to out, lowercased.
   * Returns true, also when every word was dropped.
   */
  public boolean filter(char[] text, int offset, int length, DVT_CountedText out)
      throws DVT_LockingException {
    out.reserve(length, (length + 1) / 2);
    char[] word = new char[length];
    int end = offset + length;
    int i = offset;
    while (i < end) {
      while (i < end && !wordChars[text[i]]) {
        i++;
      }
      int n = 0;
      while (i < end && wordChars[text[i]]) {
        word[n++] = Character.toLowerCase(text[i++]);
      }
      if (n > 0 && !stopWords.containsKey(new String(word, 0, n))) {
        out.add(word, 0, n);
      }
    }
    return true;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeInt(stopWords.size());
    for (Enumeration e = stopWords.keys(); e.hasMoreElements();) {
      out.writeUTF((String) e.nextElement());
    }
    int ranges = 0;
    for (int c = 0; c < wordChars.length; c++) {
      if (wordChars[c] && (c == 0 || !wordChars[c - 1])) {
        ranges++;
      }
    }
    out.writeInt(ranges);
    for (int c = 0; c < wordChars.length; c++) {
      if (wordChars[c] && (c == 0 || !wordChars[c - 1])) {
        int last = c;
        while (last + 1 < wordChars.length && wordChars[last + 1]) {
          last++;
        }
        out.writeChar(c);
        out.writeChar(last);
      }
    }
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    Hashtable words = new Hashtable();
    for (int n = in.readInt(); n > 0; n--) {
      String word = in.readUTF();
      words.put(word, word);
    }
    boolean[] chars = new boolean[65536];
    for (int r = in.readInt(); r > 0; r--) {
      char first = in.readChar();
      char last = in.readChar();
      for (int c = first; c <= last; c++) {
        chars[c] = true;
      }
    }
    stopWords = words;
    wordChars = chars;
  }
}
