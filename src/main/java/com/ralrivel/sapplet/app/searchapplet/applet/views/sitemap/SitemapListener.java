/*
 * Reacts to site-map outliner events. It fills in a folder's children the first time a given state
 * event arrives, and on a click it opens the node's document in a chosen frame. Child nodes are
 * made through DVT_MapView using the column flags and count kept here. A click also records the opened
 * address in mapView.currentAddress.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.lib.types.DVT_String;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.applet.AppletContext;
import java.net.MalformedURLException;
import java.net.URL;

import jclass100.bwt.JCItemEvent;
import jclass100.bwt.JCOutliner;
import jclass100.bwt.JCOutlinerEvent;
import jclass100.bwt.JCOutlinerFolderNode;
import jclass100.bwt.JCOutlinerListener;

/**
* This class listens to outliner events in the site map.
*/
final class SitemapListener implements JCOutlinerListener
{
	DVT_AppletModel model;              ///< Reference to the applet model.
	AppletContext appletContext;        ///< Reference to the applet context.
	/**
	 * Taken from the DOCUMENTFRAME parameter, or "_self" when that is missing or empty.
	 */
	String target;                      ///< Targeted frame to which document will post.
	/**
	 * The number of map columns, as built by DVT_MapView from MAPHEADERS.
	 */
	int columnCount;                    ///< Column count passed on to created nodes.
	boolean[] columnFlags;              ///< Column flags passed on to created nodes.
	JCOutliner outliner;                ///< Reference to this outliner.
	DVT_MapView mapView;                ///< Reference to the map view.
	
	/**
	* Not used.
	*/
	public void itemStateChanged (JCItemEvent event)
	{
	}
	
	/**
	* Called when a node's state changes; fills in a folder's children
	* when they are first needed.
	* @param event The causal event.
	*/
	public void onFolderStateChangeBegin(JCOutlinerEvent event)
	{
		boolean changed = false;
		// Assumes the event's node is a JCOutlinerFolderNode; any other kind of node makes this
		// cast throw.
		JCOutlinerFolderNode node = (JCOutlinerFolderNode) event.getNode();
		SitemapNodeData userData = (SitemapNodeData) node.getUserData();
		if (userData != null)
		{
			if (event.getNewState() == 5)
			{
				// Children are added only while node.getChildren() is null.
				if (node.getChildren() == null)
				{
					int page = userData.packed & 0x3FFFF;
					int collection = (userData.packed >>> 18) & 0x7F;
					String[] anchors = model.getAnchors(page, collection);
					int anchorCount = anchors.length;
				
					// add anchor nodes
					if (anchorCount != 0)
					{
						// Anchor nodes are sorted, then added in order before any subpage nodes,
						// and each one reuses the folder's page and collection.
						DVT_MapView.sortStrings(anchors);
						for (int i = 0; i < anchorCount; ++i)
						{
							node.addChild(DVT_MapView.createPageNode (
								node, page, null, page, collection, anchors[i], columnFlags, columnCount, model));
						}
					}
				
					// add subpage nodes
					int[] children = userData.children;
					// A null or empty children array means there are no subpages.
					if (children != null && children.length != 0)
					{
						DVT_MapView.addPageNodes(children, collection, node, node, page, columnFlags, columnCount, model);
					}
					changed = true;
				}
			}
			else if (event.getNewState() == 1)
			{
				changed = true;
				node.setChildren (null);
			}
		}
		if (changed)
		{
			outliner.refreshTree (node);
		}
	}
	
	/**
	* Not used.
	*/
	public void onFolderStateChangeEnd(JCOutlinerEvent event)
	{
	}
	
	/**
	* Not used.
	*/
	public void onNodeSelectBegin(JCOutlinerEvent event)
	{
	}
	
	/**
	* Shows the document of a clicked node in the target frame.
	* @param event The causal event.
	*/
	public void onNodeSelectEnd(JCOutlinerEvent event)
	{
		// All other values of event.getStateChange() are ignored.
		if (event.getStateChange() == 1)
		{
			SitemapNodeData userData = (SitemapNodeData) event.getNode().getUserData();
			if (userData != null)
			{
				int page = userData.packed & 0x3FFFF;
				int collection = (userData.packed >>> 18) & 0x7F;
				String address = model.getPageAddress (page, collection);
				String anchor = userData.anchor;
				if (anchor != null)
				{
					DVT_String workString = new DVT_String(address);
					workString.append('#');
					workString.append(anchor);
					address = workString.toString();
				}
				URL urlInstance = null;
				try
				{
					urlInstance = new URL(model.getApplet().getDocumentBase(), address);
				}
				catch (MalformedURLException exception)
				{
					// A bad address is logged, and nothing is opened or recorded.
					DVT_ExceptionLogger.logException(exception, 11000010);
				}
				if (urlInstance != null)
				{
					// The address is recorded before the document is shown.
					mapView.currentAddress = urlInstance.toExternalForm();
		            appletContext.showDocument(urlInstance, target);
				}
			}
		}
	}
	
	/**
	* Constructor.
	* @param model The applet model.
	* @param columnFlags Column flags passed on to created nodes.
	* @param columnCount Column count passed on to created nodes.
	* @param mapView The owner view.
	* @param outliner Reference to this outliner.
	*/
	SitemapListener (DVT_AppletModel model, boolean[] columnFlags, int columnCount, DVT_MapView mapView, JCOutliner outliner)
	{
		this.model = model;
		this.columnFlags  = columnFlags;
		this.columnCount = columnCount;
		this.outliner = outliner;
		this.mapView = mapView;
		appletContext = model.getApplet().getAppletContext();
		
		// get target frame
        String frameName = model.getParameter("DOCUMENTFRAME");
        if (frameName == null || frameName.length() == 0)
        {
            frameName = "_self";
        }
        target = frameName;
	}
}
