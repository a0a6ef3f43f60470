/*
 * Runs the search through the model, either refining within the view's currentResults or searching
 * everything. It then hands the resulting index array to a SearchCompletion through the model's
 * invokeLater. Exceptions and running out of memory are logged and reported in the status panel rather
 * than passed on.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

final class SearchTask
	implements Runnable
{
	// Constructors

	SearchTask(DVT_QueryView owner, DVT_QueryItem items[], boolean refine)
	{
		super();

		this.owner = owner;
		this.items = items;
		this.refine = refine;
	}
	
	// Instance Methods

	public void run()
	{
		try
		{
			int indexes[] = null;
	
			if (refine)
			{
				indexes = owner.model.search(items, owner.currentResults);
			}
			else
			{
				indexes = owner.model.searchAll(items);
			}
	
			owner.model.invokeLater(new SearchCompletion(owner, indexes));
		}
		catch (Exception e)
		{
			DVT_ExceptionLogger.logException(e, 10800030);
	
			owner.statusPanel.setStatus("Internal error - check log");
		}
		catch (OutOfMemoryError e)
		{
			DVT_ExceptionLogger.logError(e, 10800030);
			owner.statusPanel.setStatus("Applet out of memory");
		}
	}

	// Instance Variables

	DVT_QueryItem items[];
	boolean refine;
	private final DVT_QueryView owner;
}
