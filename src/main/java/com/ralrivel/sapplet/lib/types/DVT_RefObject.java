/*
 * Mutable holder for one object reference, null when built with no argument. Its accessors are
 * final, so subclasses cannot change how the reference is read or replaced, though they can reach
 * the protected field. Serializing it also requires the held object to be serializable.
 */
package com.ralrivel.sapplet.lib.types;

import java.io.Serializable;

/**
 * This class is essentially a struct for holding a reference to an object.
 */
public class DVT_RefObject implements Serializable {
	protected Object value;

	/**
	 * Creates an instance holding no reference.
	 */
	public DVT_RefObject() {
		value = null;
	}

	public DVT_RefObject(Object value) {
		this.value = value;
	}

	/**
	 * Returns the value.
	 * @return Object
	 */
	public final Object getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * @param value The value to set
	 */
	public final void setValue(Object value) {
		this.value = value;
	}
}
