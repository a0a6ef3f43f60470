/*
 * Pairs a parsed parameter value with the parameter name so it can sit in a key set; the value may
 * be null, which caches a missing or malformed parameter.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.lib.container.DVT_Keyable;

final class ParameterCacheEntry implements DVT_Keyable {
	String	key;
	Object	value;

	public Object getKey() { return key; }
	ParameterCacheEntry(String k, Object v) {
		key = k;
		value = v;
	}
}
