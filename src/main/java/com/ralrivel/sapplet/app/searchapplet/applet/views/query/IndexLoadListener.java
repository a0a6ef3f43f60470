/*
 * Enables the search button and clears the status once the model has reported type 0 progress for
 * "index2.jar" as many times as the view has siteIndexes entries. Error reports are ignored.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModelListener;

final class IndexLoadListener
	implements DVT_AppletModelListener
{
	// Constructors
	
	IndexLoadListener(DVT_QueryView owner)
	{
		super();

		this.owner = owner;
	}
	
	// Instance Methods

	public void onLoadProgress(int type, int percent, String resource)
	{
		if ((type == 0) &&
			resource.equals("index2.jar"))
		{
			loadedCount++;
	
			if (loadedCount >= owner.siteIndexes.length)
			{
				owner.searchButton.setEnabled(true);
				owner.statusPanel.setStatus("");
			}
		}
	}

	public void onError(int category, int number, String message)
	{
		// nop
	}

	// Instance Variables

	int loadedCount;
	private final DVT_QueryView owner;
}
