/*
 * Passes the bytes of the stream it wraps through unchanged, with no buffering, so one reader can
 * follow a ZipInputStream from entry to entry: each entry ends with -1, and reading goes on after
 * the next getNextEntry().
 */
package com.ralrivel.sapplet.lib.io;

import java.io.FilterInputStream;
import java.io.InputStream;

public class DVT_TransitionInputStream extends FilterInputStream {
  public DVT_TransitionInputStream(InputStream in) {
    super(in);
  }
}
