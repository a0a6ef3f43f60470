/*
 * Holds one index site: its URL and index, the document table and properties that Index1Loader
 * reads from index1.jar, and the data store and evaluator that IndexLoader sets up from index2.jar.
 * The getters map the site-map questions onto the document table.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.DVT_DocumentInfo;
import com.ralrivel.sapplet.app.searchapplet.DVT_MemoryDataStore;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

final class ModelState {
	DVT_AppletModelImpl	model;
	/**
	 * The site's base URL; it always ends with a slash, and the index files and page addresses
	 * are resolved against it.
	 */
	URL					url;
	/**
	 * The site index, sent with every event and packed into search results.
	 */
	int					siteIndex;
	DVT_DocumentInfo	documentInfo;
	DVT_DocumentInfo	baseStore;
	DVT_MemoryDataStore	store;
	QueryEvaluator		evaluator;
	Object				indexData;
	/**
	 * The site's properties from index1.jar: view classes and mappings, field names and search
	 * options.
	 */
	Hashtable			properties;
	int					pageCount;
	boolean				searchEnabled;
	boolean				hasSiteIndex;
	boolean				hasLinkMap;
	boolean				failed;
	/**
	 * Set by IndexLoader once index2.jar is loaded; guards against loading it twice.
	 */
	boolean				loaded;
	boolean				index1Loaded;
	boolean				index2Loaded;

	static final int[]		EMPTY_POSITIONS = new int[0];
	static final String[]	EMPTY_VALUES = new String[0];

	/**
	 * The page address, made absolute against the site URL.
	 */
	String getPageAddress(int docIndex) {
		String name = documentInfo.addresses[docIndex];
		try { return new URL(url,name).toString(); }
		catch (IOException exception) { return name; }
	}
	/**
	 * Rows of the pages linked from docIndex; empty without link data.
	 */
	int[] getLinksFrom(int docIndex) {
		if (!documentInfo.hasLinks) return EMPTY_POSITIONS;
		return documentInfo.links[docIndex];
	}
	/**
	 * Names of the anchors in docIndex; empty without link data.
	 */
	String[] getAnchors(int docIndex) {
		if (!documentInfo.hasLinks) return EMPTY_VALUES;
		return documentInfo.anchors[docIndex];
	}
	/**
	 * The linked top-level pages of the site map, or null without link data.
	 */
	int[] getLinkedPages() { return documentInfo.linkedPages; }
	/**
	 * The pages no link reaches, or null without link data.
	 */
	int[] getUnlinkedPages() { return documentInfo.unlinkedPages; }

	/**
	 * Searches this site. With previousResults (packed results of an earlier search) only this site's
	 * rows among them are searched, and a site with none of them gives null; positions receives
	 * those rows. A site whose index2.jar is not loaded gives null.
	 */
	DVT_Set search(DVT_QueryItem[] queries, int[] previousResults, int[] positions) {
		int[] sample = null;
		int shown = 0;
		int i;
		int v;

		if (!index2Loaded) return null;
		if (previousResults != null) {
			for (i = 0; i < previousResults.length; ++i) {
				v = previousResults[i];
				if ((v >> 18 & 0x7F) == siteIndex) positions[shown++] = v & 0x3FFFF;
			}
			if (shown == 0) return null;
			sample = positions;
		}
		return evaluator.evaluateQuery(queries,sample,shown);
	}

	/**
	 * Opens name relative to the site URL; null when it cannot be opened.
	 */
	InputStream openResource(String name) {
		try { return new URL(url,name).openStream(); }
		catch (IOException exception) {
			DVT_ExceptionLogger.logError(exception,10600060);
			return null;
		}
	}

	/**
	 * Reads the rest of the current zip entry.
	 */
	static byte[] readBytes(DataInputStream dis) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = dis.read(buffer)) != -1) bytes.write(buffer,0,n);
		return bytes.toByteArray();
	}

	ModelState(URL u, int siteIndex, Applet a, DVT_AppletModelImpl m) {
		url = u;
		this.siteIndex = siteIndex;
		model = m;
	}
}
