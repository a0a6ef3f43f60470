/*
 * Byte array held in memory and read through one seekable input, which starts at byte 0. The
 * array is used as given, not copied. The stream is open until that input is closed.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.IOException;

public class DVT_MemoryStream {
  private DVT_RandomAccessDataInputStream input;
  private boolean open = true;

  /**
   * increment is the growth step for writing, which reading does not use.
   */
  public DVT_MemoryStream(byte[] data, int increment) {
    input = new DVT_RandomAccessDataInputStream(data) {
      public void close() throws IOException {
        open = false;
        super.close();
      }
    };
  }

  public boolean isOpen() {
    return open;
  }

  public DVT_RandomAccessDataInputStream getInput() {
    return input;
  }
}
