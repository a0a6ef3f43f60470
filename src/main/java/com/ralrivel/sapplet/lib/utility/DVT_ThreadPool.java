/*
 * Runs posted jobs in order on a fixed number of daemon worker threads. Jobs posted before start
 * wait in the queue; shutdown stops the workers, waiting up to the given milliseconds for each,
 * and drops the jobs not yet begun.
 */
package com.ralrivel.sapplet.lib.utility;

import java.util.Vector;

public class DVT_ThreadPool {
  private Vector queue = new Vector();
  private Thread[] workers;
  private boolean stopped;

  /**
   * Makes size workers, started now when start is true, otherwise by start().
   */
  public DVT_ThreadPool(int size, boolean start) {
    workers = new Thread[size];
    if (start) {
      start();
    }
  }

  public synchronized void start() {
    for (int i = 0; i < workers.length; i++) {
      if (workers[i] == null) {
        workers[i] = new Thread(new Runnable() {
          public void run() {
            work();
          }
        }, "DVT_ThreadPool-" + i);
        workers[i].setDaemon(true);
        workers[i].start();
      }
    }
  }

  public void post(Runnable job) {
    synchronized (queue) {
      queue.addElement(job);
      queue.notify();
    }
  }

  public void shutdown(int millis) {
    synchronized (queue) {
      stopped = true;
      queue.removeAllElements();
      queue.notifyAll();
    }
    for (int i = 0; i < workers.length; i++) {
      try {
        if (workers[i] != null) {
          workers[i].join(millis);
        }
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private void work() {
    while (true) {
      Runnable job;
      synchronized (queue) {
        while (queue.isEmpty() && !stopped) {
          try {
            queue.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        if (stopped) {
          return;
        }
        job = (Runnable) queue.elementAt(0);
        queue.removeElementAt(0);
      }
      try {
        job.run();
      } catch (RuntimeException e) {
        DVT_ExceptionLogger.logException(e, 1200020);
      }
    }
  }
}
