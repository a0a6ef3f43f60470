/*
 * Reads applet parameters as colors, integers or comma-separated string arrays and caches each
 * parsed result by key. Null results are cached too, so a missing or malformed parameter is parsed
 * only once. Lookups and inserts lock on cache, but parsing runs outside the lock. Each key has to
 * be read through a single typed getter, because the cached value is cast to that getter's type.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.lib.container.DVT_KeySet;

import java.applet.Applet;
import java.awt.Color;
import java.util.StringTokenizer;

final class ParameterCache {
	DVT_KeySet	cache;
	Applet		applet;

	/**
	 * Expects exactly three comma-separated integers from 0 to 255: "255,0,128" gives a color,
	 * while "255, 0, 128" gives null because parseInt rejects the spaces the tokenizer leaves in
	 * place.
	 */
	Color getColor(String key) {
		ParameterCacheEntry entry;
		String s;
		Color color;
		StringTokenizer tokenizer;
		int r, g, b;
		int tokenCount;

		entry = null;
		color = null;
		synchronized (cache) {
			entry = (ParameterCacheEntry)cache.find(key);
		}
		if (entry != null) color = (Color)entry.value;
		else {
			s = applet.getParameter(key);
			if (s != null && s.length() != 0) {
				tokenizer = new StringTokenizer(s,",");
				tokenCount = tokenizer.countTokens();
				if (tokenCount == 3) {
					try {
						r = Integer.parseInt(tokenizer.nextToken());
						g = Integer.parseInt(tokenizer.nextToken());
						b = Integer.parseInt(tokenizer.nextToken());
						if (r >= 0 && g >= 0 && b >= 0 && r <= 255 && g <= 255 && b <= 255) color = new Color(r,g,b);
					} catch (NumberFormatException e) { }	
				}
			}
			synchronized (cache) {
				cache.add(new ParameterCacheEntry(key,color));
			}
		}
		return color;		
	}

	/**
	 * An empty or non-numeric value yields null, and that null is what gets cached.
	 */
	Integer getInteger(String key) {
		ParameterCacheEntry entry;
		Integer value;
		String s = null;

		entry = null;
		value = null;
		synchronized (cache) {
			entry = (ParameterCacheEntry)cache.find(key);
		}
		if (entry != null) value = (Integer)entry.value;
		else {
			s = applet.getParameter(key);
			if (s != null && s.length() != 0) {
				try { value = Integer.valueOf(s); }
				catch (NumberFormatException exception) {
					value = null;
				}
			}
			synchronized (cache) {
				cache.add(new ParameterCacheEntry(key,value));
			}
		}
		return value;
	}

	/**
	 * Splits on commas and trims each piece, so "a, b" gives {"a","b"}; the tokenizer skips empty
	 * pieces, so "a,,b" also gives two entries.
	 */
	String[] getStringArray(String key) {
		int i;
		String s, token;
		StringTokenizer t;
		String[] result;
		ParameterCacheEntry entry;

		result = null;
		entry = null;
		synchronized (cache) {
			entry = (ParameterCacheEntry)cache.find(key);
		}
		if (entry != null) result = (String[])entry.value;
		else {
			s = applet.getParameter(key);
			if (s != null && s.length() != 0) {
				t = new StringTokenizer(s,",");
				i = 0;
				result = new String[t.countTokens()];
				while (t.hasMoreTokens()) {
					token = t.nextToken(); 
					result[i++] = token.trim();
				}
			}
			synchronized (cache) {
				cache.add(new ParameterCacheEntry(key,result));
			}
		}
		return result;		
	}
	/**
	 * Reads the applet directly, so nothing is cached.
	 */
	String getParameter(String key) { return applet.getParameter(key); }
	ParameterCache(Applet a) {
		applet = a;
		cache = new DVT_KeySet();
	}
}
