/*
 * Holds one node's user data: its page and collection packed into a single int, an optional anchor, and
 * its subpage indexes.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

/**
* This class is used for maintaining user data for paths through the
* search result space, and pages found in those paths.
*/
final class SitemapNodeData
{
	/**
	 * page must fit in 18 bits (0–262143) and collection in 7 bits (0–127); larger values spill into
	 * the other field.
	 */
	int packed;                 // bits 0-17 = page, bits 18-24 = collection
	String anchor;              // anchor appended to the document address
	int[] children;             // subpages of node
	
	/**
	* Constructor.
	* @param page The page index.
	* @param collection The collection.
	*/
	SitemapNodeData (int page, int collection)
	{
		// For page 5 and collection 2, packed = 524288 | 5 = 524293, and the readers get back 524293 &
		// 0x3FFFF = 5 and (524293 >>> 18) & 0x7F = 2.
		packed = (collection << 18) | page;
	}
}
