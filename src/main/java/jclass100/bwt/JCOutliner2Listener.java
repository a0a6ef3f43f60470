/*
 * Adds callbacks before and after a node is deselected to JCOutlinerListener, each receiving a
 * JCOutlinerEvent.
 */
package jclass100.bwt;

/**
 * Listener for JCOutlinerEvents.
 */
public interface JCOutliner2Listener extends JCOutlinerListener {
	public void    onNodeDeselectBegin(JCOutlinerEvent event);
	public void    onNodeDeselectEnd(JCOutlinerEvent event);
}
