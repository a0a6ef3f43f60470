/*
 * Word hash shared by the query side and the index builder: 32-bit FNV-1a over the chars of a
 * word. DVT_DocumentInfo.addressHashes holds these values, and the low 24 bits are the word fingerprints
 * that DVT_RequestFormatter hands to the index.
 */
package com.ralrivel.sapplet.lib.utility;

public final class DVT_Hasher {
  private DVT_Hasher() {
  }

  public static int hash(char[] chars) {
    int h = 0x811c9dc5;
    for (int i = 0; i < chars.length; i++) {
      h ^= chars[i];
      h *= 16777619;
    }
    return h;
  }
}
