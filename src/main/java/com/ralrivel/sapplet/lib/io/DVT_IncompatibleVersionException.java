/*
 * Thrown by a reader that meets data of a format version it cannot read.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.IOException;

public class DVT_IncompatibleVersionException extends IOException {
  public DVT_IncompatibleVersionException() {
    super();
  }
}
