/*
 * Pairs an image with its path key so it can sit in a key set; every comparison casts its argument
 * to a String key and compares lexicographically.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.lib.container.DVT_Keyable;

import java.awt.Image;

final class CachedImage implements DVT_Keyable {
	Image	image;
	String	key;

	public int compareKey(Object that) { return key.compareTo((String)that); }
	public boolean keyEquals(Object that) { return key.compareTo((String)that) == 0; }
	public boolean keyGreater(Object that) { return key.compareTo((String)that) > 0; }
	public Object getKey() { return key; }
	public boolean keyLess(Object that) { return key.compareTo((String)that) < 0; }
	CachedImage(Image i, String s) {
		image = i;
		key = s;
	}
}
