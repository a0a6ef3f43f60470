/*
 * Checked exception for locking errors, so any method that throws it must declare it, and each
 * caller must catch it or declare it in turn.
 */
package com.ralrivel.sapplet.lib.types;

/**
 		Exception indicating that a locking error has occurred.
*/
public class DVT_LockingException extends Exception {

	/**
 		Creates a new DVT_LockingException instance with no message passed to the superclass.
	*/
	public DVT_LockingException() {
		super();
	}

	/**
 		Creates a new DVT_LockingException instance with <i>message</i> passed to the superclass.
	*/
	public DVT_LockingException(java.lang.String message) {
		super(message);
	}
}
