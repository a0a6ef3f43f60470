/*
 * Dispatches the query view's button commands. Search and refine gather query items from the
 * search panel and, once the options dialog exists, from its builder panel, stamp each item with
 * the builder's site id, disable the buttons and post a SearchTask to the model. Clear and undo
 * move result sets between currentResults and undoResults so that one earlier result set can be
 * restored. More builds the builder dialog on first use, and help opens a page relative to the
 * applet's document base.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PanelDialog;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import jclass100.bwt.JCActionEvent;
import jclass100.bwt.JCActionListener;

final class QueryActionListener
	implements JCActionListener
{
	// Constructors
	
	QueryActionListener(DVT_QueryView owner)
	{
		super();

		this.owner = owner;
	}		
	
	// Instance Methods

	public void actionPerformed(JCActionEvent event)
	{
		String actionCommand = event.getCommand();

		if (actionCommand.equals("search") || actionCommand.equals("refine"))
		{
			boolean search = actionCommand.equals("search");
			boolean refine = actionCommand.equals("refine");

			if ((search && owner.searchButton.isEnabled()) ||
					(refine && owner.refineButton.isEnabled()))
			{
				DVT_QueryItem queryItems[] =
					owner.searchPanel.getQueryItems();
				int searchLength = 0;
				// Integer.MIN_VALUE stays as the site index when no builder panel exists; the panels
				// also use this value when they create their own items.
				int siteIndex = Integer.MIN_VALUE;

				if (owner.builderPanel != null)
				{
					siteIndex = owner.builderPanel.currentSiteId();
					
					if (queryItems != null)
					{
						searchLength = queryItems.length;
					}

					DVT_QueryItem moreItems[] =
						owner.builderPanel.getQueryItems();

					if (moreItems != null)
					{
						int moreLength = moreItems.length;

						if (moreLength != 0)
						{
							// An empty search-panel result is replaced outright by the builder's
							// array. Otherwise both arrays are joined with the search-panel items
							// first, so 2 items plus 3 items give a 5-element array.
							if (searchLength == 0)
							{
								queryItems = moreItems;
							}
							else
							{
								DVT_QueryItem array[] = 
									new DVT_QueryItem[searchLength +
									moreLength];

								System.arraycopy(queryItems, 0, array, 0,
									searchLength);
								System.arraycopy(moreItems, 0, array,
									searchLength, moreLength);

								queryItems = array;
							}
						}
					}
				}

				// The length is counted again because queryItems may now be the builder's array or
				// the joined one.
				searchLength = 0;

				if (queryItems != null)
				{
					searchLength = queryItems.length;
				}

				if (searchLength == 0)
				{
					owner.statusPanel.setStatus("No search criteria");

					return;
				}

				for (int i = 0; i < searchLength; i++)
					queryItems[i].siteIndex = siteIndex;

				// The buttons stay disabled until something else enables them again; refine tells
				// the task to search within currentResults instead of everything.
				owner.searchButton.setEnabled(false);
				owner.refineButton.setEnabled(false);
				owner.moreButton.setEnabled(false);
				owner.model.postRunnable(new SearchTask(owner, queryItems,
					refine));
				owner.statusPanel.setStatus("Searching...");
			}
		}
		else if (actionCommand.equals("clear"))
		{
			owner.searchPanel.clearQuery();

			if (owner.builderPanel != null)
			{
				owner.builderPanel.itemList.removeAll();
				owner.builderPanel.firstValueField.setText("");
				owner.builderPanel.secondValueField.setText("");
			}

			// Clearing keeps the last results as the undo target, in the same way a completed
			// search does. With no results left there is nothing to refine.
			if (owner.currentResults != null)
			{
				owner.undoResults = owner.currentResults;
				owner.undoButton.setEnabled(true);
				owner.currentResults = null;
			}
			owner.refineButton.setEnabled(false);

			if (owner.resultsInline)
				owner.pageList.resetSortState();

			owner.statusPanel.setStatus("");
		}
		else if (actionCommand.equals("more"))
		{
			// Build a QueryBuilder panel in a dialog

			if (owner.optionsDialog == null)
			{
				Color background = owner.getBackground();
				QueryBuilderPanel options = new QueryBuilderPanel(
					owner.model, owner.fieldNames, owner.fieldTypes,
					owner.siteIndexes);

				options.setBackground(background);
				// builderPanel is set only here, so the builder's items and site id join searches
				// only after more has been used once.
				owner.builderPanel = options;
				owner.optionsDialog = new DVT_PanelDialog(
					"Site Surfer - Search Criteria", 500, 400, options,
					owner.model);
				options.ownerWindow = owner.optionsDialog;
			}

			owner.optionsDialog.show();
		}
		else if (actionCommand.equals("help"))
		{
			try
			{
				URL base = owner.model.getApplet().getDocumentBase();
				URL location = new URL(base, owner.helpUrl);
	
				owner.model.getApplet().getAppletContext().showDocument(
					location, owner.helpFrame);
			}
			catch (MalformedURLException e)
			{
				DVT_ExceptionLogger.logException(e, 10800030);
			}
		}
		else if (actionCommand.equals("undo"))
		{
			// Undo swaps the sets back: the saved undoResults become currentResults again and are
			// shown. The undo button is then disabled because only one level is kept.
			owner.currentResults = owner.undoResults;
			owner.undoResults = null;
			owner.undoButton.setEnabled(false);
			owner.setResults(owner.currentResults);
		}
	}

	// Instance Variables

	private final DVT_QueryView owner;
}
