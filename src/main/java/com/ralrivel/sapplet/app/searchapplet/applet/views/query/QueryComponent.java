/*
 * Search-criteria panels that are also views: one method turns the current inputs into query
 * items, the other clears those inputs.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;

interface QueryComponent
	extends DVT_ViewInterface
{
	// Instance Methods
	
	DVT_QueryItem[] getQueryItems();
	
	void clearQuery();
}
