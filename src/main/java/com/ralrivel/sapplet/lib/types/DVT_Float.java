/*
 * Mutable float holder ordered through DVT_Comparable; add and setValue change it in place and
 * return the same object, so calls can be chained.
 */
package com.ralrivel.sapplet.lib.types;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;

import java.io.Serializable;

public class DVT_Float implements DVT_Comparable, Serializable, Cloneable {
	private float value;

	public DVT_Float add(float number) {
		value += number;

		return this;
	}

	public Object clone() {
		return new DVT_Float(value);
	}

	public int compareTo(Object obj) {
		float value = ((DVT_Float) obj).getValue();

		// Returns 1 when this value is larger, 0 when they are equal and -1 otherwise, so a NaN on
		// either side gives -1.
		return value < this.value ? 1 : value == this.value ? 0 : -1;
	}

	public DVT_Float() {
	}

	public DVT_Float(float value) {
		this.value = value;
	}

	public boolean equalTo(Object obj) {
		return value == ((DVT_Float) obj).value;
	}

	public float getValue() {
		return value;
	}

	public boolean greaterThan(Object obj) {
		return value > ((DVT_Float) obj).value;
	}

	public boolean lessThan(Object obj) {
		return value < ((DVT_Float) obj).value;
	}

	public DVT_Float setValue(float value) {
		this.value = value;

		return this;
	}
}
