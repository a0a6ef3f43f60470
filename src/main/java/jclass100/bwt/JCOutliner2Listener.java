/*
 * Adds expand and collapse callbacks to JCOutlinerListener, each receiving a JCOutlinerEvent.
 */
package jclass100.bwt;

/**
 * Listener for JCOutlinerEvents.
 */
public interface JCOutliner2Listener extends JCOutlinerListener {
	public void    nodeExpanded(JCOutlinerEvent event);
	public void    nodeCollapsed(JCOutlinerEvent event);
}
