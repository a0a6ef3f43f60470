/*
 * Reacts to site-map outliner events. It fills in a folder's children the first time a given state
 * event arrives, and on a click it opens the node's document in a chosen frame. Child nodes are
 * made through DVT_MapView using the flags and level kept here. A click also records the opened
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
	 * Not the same as the node's own level: onFolderStateChangeBegin declares a local level that hides this field, and
	 * passes this field on as this.level.
	 */
	int level;                          ///< Level passed on to created nodes.
	boolean[] expandedFlags;            ///< Flags passed on to created nodes.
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
					int level = (userData.packed >>> 18) & 0x7F;
					String[] keywords = model.getFieldValues(page, level);
					int keywordCount = keywords.length;
				
					// add keyword nodes
					if (keywordCount != 0)
					{
						// Keyword nodes are sorted, then added in order before any subpage nodes,
						// and each one reuses the folder's page and level.
						DVT_MapView.sortStrings(keywords);
						for (int iw = 0; iw < keywordCount; ++iw)
						{
							node.addChild(DVT_MapView.createPageNode (
								node, page, null, page, level, keywords[iw], expandedFlags, this.level, model));
						}
					}
				
					// add subpage nodes
					int[] children = userData.children;
					// A null or empty children array means there are no subpages.
					if (children != null && children.length != 0)
					{
						DVT_MapView.addPageNodes(children, level, node, node, page, expandedFlags, this.level, model);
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
				int level = (userData.packed >>> 18) & 0x7F;
				String address = model.getResultText (page, level);
				String url = userData.url;
				if (url != null)
				{
					DVT_String workString = new DVT_String(address);
					workString.append('#');
					workString.append(url);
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
	* @param expandedFlags Flags passed on to created nodes.
	* @param level Level passed on to created nodes.
	* @param mapView The owner view.
	* @param outliner Reference to this outliner.
	*/
	SitemapListener (DVT_AppletModel model, boolean[] expandedFlags, int level, DVT_MapView mapView, JCOutliner outliner)
	{
		this.model = model;
		this.expandedFlags  = expandedFlags;
		this.level = level;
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
