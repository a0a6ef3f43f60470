/*
 * Pairs an int array with the number of leading entries in use; the array may be longer than
 * count.
 */
package com.ralrivel.sapplet.lib.types;

public class DVT_IntBuffer {
	public final int[] values;
	public final int count;

	public DVT_IntBuffer(int count) {
		values = new int[count];
		this.count = count;
	}

	public DVT_IntBuffer(int[] values, int count) {
		this.values = values;
		this.count = count;
	}
}
