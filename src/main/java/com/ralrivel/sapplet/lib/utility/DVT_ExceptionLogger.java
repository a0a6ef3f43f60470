/*
 * Writes a throwable with its level and the caller's error code to System.err. It is called from
 * catch blocks, OutOfMemoryError handlers included, so it never throws.
 */
package com.ralrivel.sapplet.lib.utility;

public final class DVT_ExceptionLogger {
  private DVT_ExceptionLogger() {
  }

  public static void log(Throwable t, int code) {
    write("log", t, code);
  }

  public static void logException(Throwable t, int code) {
    write("exception", t, code);
  }

  public static void logError(Throwable t, int code) {
    write("error", t, code);
  }

  public static void logFatal(Throwable t, int code) {
    write("fatal", t, code);
  }

  private static void write(String level, Throwable t, int code) {
    try {
      System.err.println(level + " " + code + ": " + t);
      t.printStackTrace();
    } catch (Throwable ignored) {
      // nothing more can be done here
    }
  }
}
