/*
 * Links the outliner's column model to DVT_MultiColumnData, which does the real cell painting. The
 * outliner calls paintCell for each cell, which hands the cell on to the helper's paintCell. The
 * constructor builds that helper from the column ids and model, and sets numColumns to the number
 * of ids.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_MultiColumnData;

import java.awt.Graphics;
import java.awt.Rectangle;

import jclass100.bwt.JCMultiColumnInterface;
import jclass100.bwt.OutlinerMultiColumnData;

/**
* Column data interface.
*/
final class SitemapColumnData extends OutlinerMultiColumnData
{
	DVT_MultiColumnData columnData;             ///< Reference to the raw data.
	
	/**
	* Paints a single cell.
	* @param gc The graphics context.
	* @param cellData The cell data.
	* @param cell The cell bounding rectangle.
	*/
	@Override
	public synchronized void paintCell (Graphics gc, Object cellData, Rectangle cell)
	{
		// Synchronized on this instance, so calls to paintCell through this object run one at a
		// time.
		columnData.paintCell(gc, cellData, cell);
	}
	
	/**
	* Constructor.
	* @param intf The parent interface.
	* @param columnIds The array of column identifiers.
	* @param model The data model.
	*/
	public SitemapColumnData (JCMultiColumnInterface intf, int[] columnIds, DVT_AppletModel model)
	{
		super(intf);
		columnData = new DVT_MultiColumnData(this, intf, columnIds, model);
		// Sets numColumns to the number of column ids, matching the count used by SitemapComponent.
		numColumns = columnIds.length;
	}
}
