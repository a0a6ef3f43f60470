/*
 * Second step of the text pipeline: a small English suffix stemmer that shortens each word in
 * place, so that inflected forms meet on one stem (garden, gardens, gardening, gardened -> garden;
 * make, makes, making -> mak). Plurals lose s/es (ies -> y), then ed/ing go when a stem with a vowel
 * of three or more letters remains (eed -> ee after a vowel, doubled consonants undoubled), then a final e after a
 * consonant goes from words of four or more letters.
 */
package com.ralrivel.sapplet.lib.search.filter;

public class DVT_Stemmer {
  public DVT_Stemmer() {
  }

  /**
   * Stems every word of text in place; returns true.
   */
  public boolean stem(DVT_CountedText text) {
    char[] chars = text.chars();
    for (int i = 0; i < text.count(); i++) {
      text.setLength(i, stem(chars, text.start(i), text.length(i)));
    }
    return true;
  }

  /**
   * Returns the length of the stem of chars[start..start+len), writing a changed ending in place.
   */
  static int stem(char[] w, int s, int len) {
    if (ends(w, s, len, "sses")) {
      len -= 2;
    } else if (len > 4 && (ends(w, s, len, "ies") || ends(w, s, len, "ied"))) {
      len -= 2;
      w[s + len - 1] = 'y';
      return len;
    } else if (len > 3 && ends(w, s, len, "s") && !ends(w, s, len, "ss")
        && !ends(w, s, len, "us") && !ends(w, s, len, "is")) {
      len--;
    }
    int cut = 0;
    if (ends(w, s, len, "eed")) {
      if (hasVowel(w, s, len - 3)) {
        len--;
      }
    } else if (ends(w, s, len, "ed")) {
      cut = 2;
    } else if (ends(w, s, len, "ing")) {
      cut = 3;
    }
    if (cut > 0 && len - cut >= 3 && hasVowel(w, s, len - cut)) {
      len -= cut;
      char c = w[s + len - 1];
      if (c == w[s + len - 2] && !isVowel(w, s, len - 1) && c != 'l' && c != 's' && c != 'z') {
        len--;
      }
    }
    if (len >= 4 && w[s + len - 1] == 'e' && !isVowel(w, s, len - 2)) {
      len--;
    }
    return len;
  }

  private static boolean ends(char[] w, int s, int len, String suffix) {
    int n = suffix.length();
    if (n > len) {
      return false;
    }
    for (int i = 0; i < n; i++) {
      if (w[s + len - n + i] != suffix.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  private static boolean hasVowel(char[] w, int s, int len) {
    for (int i = 0; i < len; i++) {
      if (isVowel(w, s, i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * a, e, i, o, u, and y after the first letter.
   */
  private static boolean isVowel(char[] w, int s, int i) {
    char c = w[s + i];
    return c == 'a' || c == 'e' || c == 'i' || c == 'o' || c == 'u' || (c == 'y' && i > 0);
  }
}
