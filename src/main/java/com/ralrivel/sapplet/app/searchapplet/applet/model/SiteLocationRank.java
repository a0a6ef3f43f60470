/*
 * Adds the index of the site that produced a ranked location to that location.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.lib.search.index.DVT_LocationRank;

final class SiteLocationRank extends DVT_LocationRank {
	int siteIndex;

	SiteLocationRank(int docId, float rank,int siteIndex) {
		super(docId,rank);
		this.siteIndex = siteIndex;
	}
}
