/*
 * Pool of int buffers handed out by size; a request larger than the pool's limit fails with a
 * DVT_LockingException, and released buffers up to keepLength are kept for reuse.
 */
package com.ralrivel.sapplet.lib.utility;

import com.ralrivel.sapplet.lib.types.DVT_LockingException;

import java.util.Vector;

public class DVT_IntArrayPool {
  private int id;
  private int maxLength;
  private int keepLength;
  private int maxKept;
  private Vector free = new Vector();

  public DVT_IntArrayPool(int id, int maxLength, int keepLength, int maxKept) {
    this.id = id;
    this.maxLength = maxLength;
    this.keepLength = keepLength;
    this.maxKept = maxKept;
  }

  /**
   * Returns a buffer of at least length ints, a kept one when one is large enough.
   */
  public synchronized int[] get(int length) throws DVT_LockingException {
    if (length > maxLength) {
      throw new DVT_LockingException("pool " + id + ": " + length + " ints over " + maxLength);
    }
    for (int i = free.size() - 1; i >= 0; i--) {
      int[] buffer = (int[]) free.elementAt(i);
      if (buffer.length >= length) {
        free.removeElementAt(i);
        return buffer;
      }
    }
    return new int[length];
  }

  public synchronized void release(int[] buffer) {
    if (buffer != null && buffer.length <= keepLength && free.size() < maxKept) {
      free.addElement(buffer);
    }
  }
}
