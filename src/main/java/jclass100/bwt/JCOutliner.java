/*
 * Scrolled multi-column window that shows a tree of JCOutlinerNodes through a JCOutlinerComponent.
 * Node, selection, listener and style calls are passed on to that component, and setComponent also
 * sets its border, bevel and row spacing. Scrollbar line steps are set when each scrollbar is
 * configured. After keyboard scrolling, the component's current node is moved to the first or last
 * node drawn.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Event;
import java.util.Vector;

import jclass100.util.JCSortInterface;

/**
 * A tree list shown in a multi-column scrolled window.
 * 
 * @see JCOutlinerNode
 * @see JCOutlinerNodeStyle
 */
public class JCOutliner extends JCMultiColumnWindow implements JCOutlinerInterface {
	private static int	instanceCount	= 0;
	JCOutlinerComponent	component;

	public void addListener(JCItemListener listener) {
		component.registerItemListener(listener);
	}

	public void refreshTree(JCOutlinerNode node) {
		component.refreshTree(node);
	}

	public JCOutlinerNodeStyle getNodeStyle() {
		return component.getDefaultStyle();
	}

	// preferred height computed without a fixed row count
	protected int getContentHeight() {
		// Sets the fixed row count to 0 only while measuring, so the preferred height covers every
		// row, then restores it.
		int save = getFixedRowCount();
		component.fixedRowCount = 0;

		int rval = component.computePreferredHeight();
		component.fixedRowCount = save;

		return rval;
	}

	public int getFixedRowCount() {
		return component.getFixedRowCount();
	}
	
/**
 * Create an JCOutliner object. 
 *
 * @param applet  The applet that this beans is being created under.
 */ 	
	public JCOutliner(JCOutlinerNode list, Applet applet, String name) {
		super(applet,name);
		if(name == null)
			setName("outliner"+(instanceCount++));
		// The component is created with the window's name, which has already been generated when
		// none was given.
		setComponent(new JCOutlinerComponent(list, applet,getName()));
		
		// only a direct instance sets up the applet context here
		if (getClass().getName().equals("jclass100.bwt.JCOutliner"))
			 init(applet);
	}
	
/**
 * Create an JCOutliner object. 
 */ 	
	public JCOutliner() {
		this(null, null, null);
	}

	/**
	 * Create a JCOutliner from the supplied JCOutlinerNode tree structure.
	 * 
	 * @param node
	 *            the root of the tree of JCOutlinerNodes
	 */
	public JCOutliner(JCOutlinerNode node) {
		this(node, null, null);
	}

	// moves the current node along with keyboard scrolling
	protected void moveVertically(JCScrollableInterface widget, JCAdjustmentEvent ev, int newValue) {
		super.moveVertically(widget, ev, newValue);

		Vector nodes = component.drawnNodes;
		// Nothing to move when no nodes are drawn.
		if (nodes.size() == 0)
			return;

		JCOutlinerNode first = (JCOutlinerNode) nodes.elementAt(0);
		JCOutlinerNode last = (JCOutlinerNode) nodes.elementAt(Math.max(0, nodes.size() - 1));

		// HOME and PGUP select the first drawn node; END and PGDN select the last. Other keys
		// leave the current node alone.
		switch (currentKey) {
		case Event.HOME :
		case Event.PGUP :
			component.setCurrentNode(first, null);
			break;

		case Event.END :
		case Event.PGDN :
			component.setCurrentNode(last, null);
			break;
		}
	}

	/**
	 * @param trackCurrent Controls if the selection follows the current node.
	 */
	public void setTrackCurrent(boolean trackCurrent) {
		component.setTrackCurrent(trackCurrent);
	}

	protected void onHorizontalConfigured() {
		// Horizontal scrolling moves 20 pixels per line step.
		getHorizontalScrollbar().setUnitIncrement(20);
	}

	/**
	 * Passes the node, type and flag on to the component's changeFolderType.
	 * 
	 * @param node
	 *            the node
	 * @param newType
	 *            the new type to set
	 * @param forced
	 *            flag passed on to the component
	 * @return the component's result
	 */
	public boolean changeFolderType(JCOutlinerNode node, int newType, boolean forced) {
		return component.changeFolderType(node, newType, forced);
	}

	public void setComponent(JCOutlinerComponent component) {
			// The component's applet, one-pixel border and bevel, and row spacing are set before
			// it becomes the delegate. The back reference in window is set afterwards.
			this.component = component;
			component.setApplet(applet);
			component.setBorderWidth(1);
			component.setBevelWidth(1);
			component.setRowSpacing(1);

		setDelegate(component);

		component.window = this;

		if (isDisplayable()) {
			validate();
		}

		// The component's enabled state follows this window's.
		component.enable(isEnabled());
	}

	/**
	 * controls whether the root node is drawn.
	 * @param visible true to draw the root node.
	 */
	public void setRootVisible(boolean visible) {
		component.setRootVisible(visible);
	}

	/**
	 * Sets the component's row spacing.
	 * @param width Pixels.
	 */
	public void setRowSpacing(int width) {
		// The value sets the component's row spacing, the same setting setComponent gives 1.
		component.setRowSpacing(width);
	}

	protected void onVerticalConfigured() {
		// Vertical scrolling moves one row height per line step.
		getVerticalScrollbar().setUnitIncrement(component.rowHeight);
	}
	
    /**
     * Empty, so header clicks do not reorder the tree.
     */
    public void sort(int column, JCSortInterface sorter, int direction) { }
}
