/*
 * A memory data store that asks the JVM for a garbage collection after every flush, close and
 * compact; collectGarbage makes the same request whenever GC_ENABLED is set.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.DVT_DocumentInfo;
import com.ralrivel.sapplet.app.searchapplet.DVT_MemoryDataStore;

final class GarbageCollectingDataStore extends DVT_MemoryDataStore {
	private static final boolean GC_ENABLED = true;

	public void flush() {
		super.flush();
		System.gc();
	}
	public void close() {
		super.close();
		System.gc();
	}
	public void compact() {
		super.compact();
		System.gc();
	}

	static void collectGarbage() {
		if (GC_ENABLED) System.gc();
	}

	GarbageCollectingDataStore(DVT_DocumentInfo info,byte[] dataBytes,byte[] indexBytes, byte[] positionBytes) {
		super(info,dataBytes,indexBytes,positionBytes);
	}
}
