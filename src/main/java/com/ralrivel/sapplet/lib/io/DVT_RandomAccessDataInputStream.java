/*
 * DVT_DataInputStream over a byte array that can be positioned anywhere with seek.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.ByteArrayInputStream;

public class DVT_RandomAccessDataInputStream extends DVT_DataInputStream {
  private Bytes bytes;

  public DVT_RandomAccessDataInputStream(byte[] data) {
    this(new Bytes(data));
  }

  private DVT_RandomAccessDataInputStream(Bytes bytes) {
    super(bytes);
    this.bytes = bytes;
  }

  /**
   * Moves to the absolute byte offset position of the array.
   */
  public void seek(int position) {
    bytes.seek(position);
  }

  private static final class Bytes extends ByteArrayInputStream {
    Bytes(byte[] data) {
      super(data);
    }

    synchronized void seek(int position) {
      pos = position;
    }
  }
}
