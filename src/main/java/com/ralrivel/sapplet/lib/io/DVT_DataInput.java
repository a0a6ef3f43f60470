/*
 * Reads primitives and primitive arrays straight from an ObjectInput, big-endian, one element at a
 * time, so the same ObjectInput continues right after the last value read. readFully(short[]) turns
 * an IOException into a RuntimeException, for readers that declare none.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.IOException;
import java.io.ObjectInput;

public class DVT_DataInput {
  private ObjectInput in;

  public DVT_DataInput(ObjectInput in) {
    this.in = in;
  }

  public int readInt() throws IOException {
    return in.readInt();
  }

  public short readShort() throws IOException {
    return in.readShort();
  }

  public String readUTF() throws IOException {
    return in.readUTF();
  }

  public void readFully(int[] a, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      a[i] = in.readInt();
    }
  }

  public void readFully(short[] a, int off, int len) {
    try {
      for (int i = off; i < off + len; i++) {
        a[i] = in.readShort();
      }
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void readLongs(long[] a, int off, int len) throws IOException {
    for (int i = off; i < off + len; i++) {
      a[i] = in.readLong();
    }
  }
}
