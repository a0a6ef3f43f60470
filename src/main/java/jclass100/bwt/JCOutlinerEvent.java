/*
 * Item event that carries a JCOutlinerNode, created either as a select or deselect change or as a
 * folder state event with state 101. Both forms use id ItemEvent.ITEM_STATE_CHANGED and set
 * nodeEvent.
 */
package jclass100.bwt;

import java.awt.event.ItemEvent;

/**
 * User event for notification of JCOutlinerNode state changes.
 * @see JCOutliner
 */
public class JCOutlinerEvent extends JCItemEvent {
	public int getNewState() {
		return newState;
	}
	// -999 while no state is set
	int newState = -999;

	public JCOutlinerNode getNode() {
		return (JCOutlinerNode) getItem();
	}

	public JCOutlinerEvent (JCOutlinerInterface source, JCOutlinerNode node, boolean isSelectedState) {
		super(source, ItemEvent.ITEM_STATE_CHANGED, node, isSelectedState ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
		nodeEvent = true;
	}

	/**
	 * Only this constructor sets newState; events from the selection constructor keep -999.
	 */
	public JCOutlinerEvent (JCOutlinerInterface source, JCOutlinerNode node, int newState) {
		super(source, ItemEvent.ITEM_STATE_CHANGED, node, 101);
		nodeEvent = true;
		this.newState = newState;
	}


	boolean nodeEvent;
}
