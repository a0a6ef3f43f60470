/*
 * Checks the data readers against bytes written by the JDK's DataOutputStream and
 * ObjectOutputStream, which write big-endian. Trickle forces the readers to loop until a value is
 * complete. Over an object stream, the adapt stream and DVT_DataInput must consume exactly the
 * requested bytes, so a later readObject still finds its value. The memory stream seeks by byte
 * offset, and closing its input closes it.
 */
package com.ralrivel.sapplet.lib.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class ReaderBytesTest {
  /** Hands out at most one byte per bulk read, like a slow stream. */
  private static final class Trickle extends ByteArrayInputStream {
    Trickle(byte[] b) {
      super(b);
    }

    /**
     * Caps every bulk read at one byte, so any reader that assumes one read fills its buffer gets
     * short values.
     */
    public synchronized int read(byte[] b, int off, int len) {
      return super.read(b, off, Math.min(len, 1));
    }
  }

  @Test
  public void dataInputStreamIsBigEndianFillsReadsAndStopsWhereAsked() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(0x01020304);
    // writeUTF writes a two-byte length, then modified UTF-8, where ä takes two bytes.
    out.writeUTF("Gärten");
    out.writeShort(-2);
    out.writeLong(0x1122334455667788L);
    out.write(new byte[] {4, 16, 64});
    out.writeInt(7);
    out.writeInt(-8);
    out.writeByte(99);
    byte[] data = bytes.toByteArray();

    Trickle source = new Trickle(data);
    DVT_DataInputStream in = new DVT_DataInputStream(source);
    assertEquals(0x01020304, in.readInt());
    assertEquals("Gärten", in.readUTF());
    assertEquals(-2, in.readShort());
    long[] l = new long[2];
    // Fills only l[1] from the next eight bytes; l[0] stays 0.
    in.readArray(l, 1, 1);
    assertEquals(0x1122334455667788L, l[1]);
    byte[] b = new byte[3];
    assertEquals(3, in.read(b, 0, 3));
    assertArrayEquals(new byte[] {4, 16, 64}, b);
    int[] ints = new int[2];
    in.readArray(ints, 0, 2);
    assertArrayEquals(new int[] {7, -8}, ints);
    // Exactly one byte, the 99, remains, so reading two ints took 8 bytes and no more.
    assertEquals(1, source.available());
  }

  @Test
  public void readersOverAnObjectStreamLeaveItAtTheNextValue() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    // Object streams write primitives in block-data records. 1018 + 4 = 1022 bytes, so the next
    // ten bytes start two short of 1024.
    out.write(new byte[1018]);
    out.writeInt(123456);
    out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
    out.writeShort(300);
    out.writeShort(-1);
    out.writeLong(5L);
    out.writeObject("after");
    out.close();

    ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    InputStream adapt = new DVT_DataInputAdaptStream(objects);
    DVT_DataInputStream in = new DVT_DataInputStream(adapt);
    in.read(new byte[1018], 0, 1018);
    assertEquals(123456, in.readInt());
    byte[] ten = new byte[10];
    assertEquals(10, in.read(ten, 0, 10)); // crosses the 1024-byte block boundary
    assertEquals(10, ten[9]);
    // Closing both wrappers must leave objects readable; the reads below go on from it.
    adapt.close();
    in.close();

    DVT_DataInput data = new DVT_DataInput(objects);
    short[] s = new short[2];
    data.readFully(s, 0, 2);
    assertArrayEquals(new short[] {300, -1}, s);
    long[] l = new long[1];
    data.readLongs(l, 0, 1);
    assertEquals(5L, l[0]);
    // Succeeds only if the two shorts and the long took exactly 12 bytes and left the stream at
    // the object.
    assertEquals("after", objects.readObject());
  }

  @Test
  public void memoryStreamSeeksByByteOffsetAndClosesItsInput() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(11);
    out.writeInt(22);
    out.writeShort(33);
    DVT_MemoryStream memory = new DVT_MemoryStream(bytes.toByteArray(), 100);
    DVT_RandomAccessDataInputStream in = memory.getInput();
    // Offset 4 skips the first int, so the next int read is 22, followed by the short 33.
    in.seek(4);
    int[] i = new int[1];
    in.readArray(i, 0, 1);
    assertEquals(22, i[0]);
    short[] s = new short[1];
    in.readArray(s, 0, 1);
    assertEquals(33, s[0]);
    in.seek(0);
    assertEquals(11, in.readInt());
    assertTrue(memory.isOpen());
    // Closing the input from getInput is expected to close the memory stream itself.
    in.close();
    assertFalse(memory.isOpen());
  }
}
