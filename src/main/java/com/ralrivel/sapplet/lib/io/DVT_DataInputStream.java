/*
 * Big-endian data reader in java.io.DataInput form, with bulk readers for int, long and short
 * arrays. Every read(byte[], int, int) fills the whole request unless the stream ends, and nothing
 * is read ahead, so the caller can go on reading the underlying stream right after.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DVT_DataInputStream extends DataInputStream {
  public DVT_DataInputStream(InputStream in) {
    super(new Filling(in));
  }

  /**
   * Reads len ints into a[off..off+len).
   */
  public final void readArray(int[] a, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      a[i] = readInt();
    }
  }

  /**
   * Reads len longs into a[off..off+len).
   */
  public final void readArray(long[] a, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      a[i] = readLong();
    }
  }

  /**
   * Reads len shorts into a[off..off+len).
   */
  public final void readArray(short[] a, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      a[i] = readShort();
    }
  }

  /**
   * Passes reads through, repeating a short block read until it is filled or the stream ends.
   */
  private static final class Filling extends FilterInputStream {
    Filling(InputStream in) {
      super(in);
    }

    public int read(byte[] b, int off, int len) throws IOException {
      int done = 0;
      while (done < len) {
        int n = in.read(b, off + done, len - done);
        if (n < 0) {
          return done == 0 ? -1 : done;
        }
        done += n;
      }
      return done;
    }
  }
}
