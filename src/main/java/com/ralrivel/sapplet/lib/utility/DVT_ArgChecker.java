/*
 * Argument checks shared by the library: a null argument throws NullPointerException, and an
 * offset and length outside an array throw IndexOutOfBoundsException.
 */
package com.ralrivel.sapplet.lib.utility;

public final class DVT_ArgChecker {
  private DVT_ArgChecker() {
  }

  public static void checkNotNull(Object arg) {
    if (arg == null) {
      throw new NullPointerException();
    }
  }

  public static void checkBounds(byte[] array, int offset, int length) {
    checkNotNull(array);
    checkBounds(array.length, offset, length);
  }

  public static void checkBounds(char[] array, int offset, int length) {
    checkNotNull(array);
    checkBounds(array.length, offset, length);
  }

  private static void checkBounds(int size, int offset, int length) {
    if (offset < 0 || length < 0 || offset > size - length) {
      throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + size);
    }
  }
}
