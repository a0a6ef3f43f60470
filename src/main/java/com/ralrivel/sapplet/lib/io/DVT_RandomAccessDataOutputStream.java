/*
 * Writing side of DVT_RandomAccessDataInputStream; the applet only reads, so it has no members.
 */
package com.ralrivel.sapplet.lib.io;

public class DVT_RandomAccessDataOutputStream {
}
