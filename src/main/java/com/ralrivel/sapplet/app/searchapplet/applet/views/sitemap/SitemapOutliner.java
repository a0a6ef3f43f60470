/*
 * Holds the site-map component and shows the hovered node's result text in the browser status bar.
 * The constructor wraps a SitemapComponent and sets up the columns. mouseMove hit-tests that
 * component and writes to the status bar only when the hovered node changes.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;

import java.applet.AppletContext;
import java.awt.Event;

import jclass100.bwt.JCOutliner;
import jclass100.bwt.JCOutlinerNode;

/**
* Composite for holding the site map control.
*/
final class SitemapOutliner extends JCOutliner
{
	SitemapComponent sitemapComponent;     ///< Reference to the component.
	DVT_AppletModel model;              ///< Reference to the applet model.
	/**
	 * Starts null, so the status bar is first written only once a node is hovered.
	 */
	JCOutlinerNode lastNode;            ///< Last node.
	AppletContext appletContext;        ///< Reference to the applet context.
	
	/**
	* Handles mouse move events by updating the status bar.
	* @param event The event.
	* @param x The x coordinate.
	* @param y The y coordinate.
	* @return True to listen to the event.
	*/
	@Override
    public boolean mouseMove (Event event, int x, int y)
	{
		// This changes the caller's event in place, moving it up by 20 pixels before the hit test.
		event.y -= 20;
		JCOutlinerNode node = sitemapComponent.findNode(event, true);
		if (node != lastNode)
		{
			lastNode = node;
			// Stays empty when there is no node or no user data, which clears the status bar.
			String text = "";
			if (node != null)
			{
				SitemapNodeData userData = (SitemapNodeData) node.getUserData();
				if (userData != null)
				{
					int page = userData.packed & 0x3FFFF;
					int collection = (userData.packed >>> 18) & 0x7F;
					text = model.getPageAddress (page, collection);
				}
			}
			appletContext.showStatus(text);
		}
		return true;
	}
	
	/**
	* Constructor.
	* @param root The root node.
	* @param model The applet model.
	* @param columnNames The column names.
	* @param mapView The owner view.
	*/
	SitemapOutliner (JCOutlinerNode root, DVT_AppletModel model, String[] columnNames, DVT_MapView mapView)
	{
		super(root);
		this.model = model;
		sitemapComponent = new SitemapComponent(root, model, mapView);
		setComponent(sitemapComponent);
		// Needs a model whose applet is already attached; the listener does the same lookup.
		appletContext = model.getApplet().getAppletContext();
		setTrackCurrent(false);
		addHeaders(columnNames);
		setNumColumns(columnNames.length);
		getNodeStyle().setShowHandles(true);
		setRowSpacing(3);
	}
}
