/*
 * Lock that one thread holds at a time; unlock releases it, and does nothing when it is not held.
 */
package com.ralrivel.sapplet.lib.utility;

public class DVT_Lock {
  private boolean locked;

  public DVT_Lock() {
  }

  public synchronized void lock() throws InterruptedException {
    while (locked) {
      wait();
    }
    locked = true;
  }

  public synchronized void unlock() {
    locked = false;
    notifyAll();
  }
}
