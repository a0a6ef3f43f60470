/*
 * Callback interface that supplies objects on request.
 */
package com.ralrivel.sapplet.lib.types;

public interface DVT_ObjectFactory {
	Object create();
}
