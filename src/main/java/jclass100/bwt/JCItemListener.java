package jclass100.bwt;

/**
 * Interface that can be implemented to receive item selected events
 * from a component.
 * 
 *
 */
public interface JCItemListener extends JCEventListener {

	/**
	 * User-defined method to process information about an item
	 * selected in a component.
	 *
	 * @param event Information about the new item.
	 */
	public void itemStateChanged(JCItemEvent event);
}
