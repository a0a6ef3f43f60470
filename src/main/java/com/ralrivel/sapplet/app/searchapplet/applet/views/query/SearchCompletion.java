/*
 * Applies a finished search to the query view. It clears the page list and moves any
 * currentResults into undoResults so undo can restore them. It then stores the new results as
 * currentResults and shows them with setResults.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

final class SearchCompletion
	implements Runnable
{
	// Constructors

	SearchCompletion(DVT_QueryView owner, int indexes[])
	{
		super();

		this.owner = owner;
		results = indexes;
	}

	// Instance Methods

	public void run()
	{
		try
		{
			owner.pageList.resetSortState();

			if (owner.currentResults != null)
			{
				owner.undoResults = owner.currentResults;
				owner.undoButton.setEnabled(true);
			}

			// Null and empty results are both stored as null, so an empty result is never kept for
			// a later refine or undo.
			if (results == null)
			{
				owner.currentResults = null;
			}
			else if (results.length == 0)
			{
				owner.currentResults = null;
			}
			else
			{
				owner.currentResults = results;
			}

			owner.setResults(results);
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

	int results[];
	private final DVT_QueryView owner;
}
