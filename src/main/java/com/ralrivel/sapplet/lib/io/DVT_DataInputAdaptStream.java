/*
 * Lets an ObjectInput be read as an InputStream, so a DVT_DataInputStream can parse the raw block
 * data inside an object stream. Closing it leaves the ObjectInput open, since later tables go on
 * reading from it.
 */
package com.ralrivel.sapplet.lib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;

public class DVT_DataInputAdaptStream extends InputStream {
  private ObjectInput in;

  public DVT_DataInputAdaptStream(ObjectInput in) {
    this.in = in;
  }

  public int read() throws IOException {
    return in.read();
  }

  public int read(byte[] b, int off, int len) throws IOException {
    return in.read(b, off, len);
  }

  public void close() {
    // the ObjectInput belongs to the caller
  }
}
