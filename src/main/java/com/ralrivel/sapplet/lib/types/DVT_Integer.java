/*
 * Mutable int holder ordered through DVT_Comparable; add and setValue change it in place and
 * return the same object for chaining.
 */
package com.ralrivel.sapplet.lib.types;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;

import java.io.Serializable;

public class DVT_Integer implements DVT_Comparable, Serializable, Cloneable {
	private int value;

	public DVT_Integer add(int number) {
		value += number;

		return this;
	}

	public Object clone() {
		return new DVT_Integer(value);
	}

	public int compareTo(Object obj) {
		int value = ((DVT_Integer) obj).getValue();

		// Returns 1 when this value is larger, 0 when equal and -1 when smaller; comparing the
		// ints directly avoids the overflow a subtraction could hit.
		return value < this.value ? 1 : value == this.value ? 0 : -1;
	}

	public DVT_Integer() {
	}

	public DVT_Integer(int value) {
		this.value = value;
	}

	public boolean equalTo(Object obj) {
		return value == ((DVT_Integer) obj).value;
	}

	public int getValue() {
		return value;
	}

	public boolean greaterThan(Object obj) {
		return value > ((DVT_Integer) obj).value;
	}

	public boolean lessThan(Object obj) {
		return value < ((DVT_Integer) obj).value;
	}

	public DVT_Integer setValue(int value) {
		this.value = value;

		return this;
	}
}
