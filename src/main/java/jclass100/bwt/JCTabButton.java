/*
 * Draws one tab of a JCTabManager as a button whose outline is a polygon built from the tab style
 * (0 square corners, 1 slanted sides) and the placement (1 top, 5 bottom). Inside a TabPanel, the
 * tab reports the panel's peer as its own, gets its graphics by clipping the parent's, and
 * forwards repaints to the panel with coordinates translated by BWTUtil.toContainerPoint.
 * Visibility and validity are kept in the shown and layoutValid flags. A press selects the tab
 * through the manager, and setSelected grows the selected tab by borderWidth to raise it above the
 * others.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class JCTabButton extends JCButton {

    /**
     * Set in addNotify when the parent is a TabPanel; while null, the tab falls back to ordinary
     * button behaviour.
     */
    TabPanel tabPanel;

    JCTabManager tabManager;
    Component tabComponent;

    /** @serial */
    boolean layoutValid = false;

    /** @serial */
    protected boolean selected = false;

    /** @serial */
    int tabStyle;

    /**
     * Rebuilt on every reshape and used for hit testing, filling and the outline.
     */
    protected Polygon shape;

    // painting flags

    /** @serial */
    boolean raised = false;

    /**
     * Width of a border drawn around the tab's button; tabs draw none.
     */
    int buttonBorderWidth;

    /** @serial */
    boolean shown = true;

    /**
     * An explicit tabFont wins; otherwise the bold variant of the manager font at the same size is
     * used for the selected tab.
     */
    static Font deriveBoldFont(JCTabManager manager) {
	if(manager.tabFont != null) return manager.tabFont;
	Font plain = manager.getFont();
	return new Font(plain.getName(), Font.BOLD, plain.getSize());
    }

    /**
     * During painting, paintGraphics is copied; otherwise the parent's Graphics is narrowed to
     * this tab's area, and null is returned if the parent has none.
     */
    public Graphics getGraphics() {
	if(paintGraphics != null)
	    return paintGraphics.create();
	Graphics g = getParent().getGraphics();
	if(g == null)
	    return null;
	Rectangle b = bounds();
	Point p = BWTUtil.toContainerPoint(getParent(), this, 0, 0);
	Graphics h = g.create(p.x, p.y, b.width, b.height);
	g.dispose();
	return h;
    }

    public boolean isDisplayable() {
	if(tabPanel != null) {
	    return tabPanel.isDisplayable();
	}
	return super.isDisplayable();
    }

    public boolean gotFocus(Event e, Object what){
        // Scrolls the focused tab into view, then sends the previously focused tab a LOST_FOCUS
        // through the panel and records this one as focused.
        if(isFocusTraversable())
        	tabManager.scrollToTab(tabManager.getTabIndex(this));
	if(isFocusTraversable() && tabPanel != null) {
	    if(tabPanel.focusedTab != this)
		tabPanel.forwardEvent(tabPanel.focusedTab, e, Event.LOST_FOCUS);
	    tabPanel.focusedTab = this;
	}
	return super.gotFocus(e, what);
    }

    public void hide() {
	super.hide();
	// The panel area is repainted only on the change from shown to hidden.
	if(tabPanel != null && shown) {
	    shown = false;
	    Rectangle b = bounds();
	    tabPanel.repaint(b.x, b.y, b.width, b.height);
	}
    }

    public boolean inside(int x, int y) {
	// The hit test uses the polygon, so clicks outside a slanted side miss; a disabled tab never
	// reports a hit.
	if(isEnabled() && shape != null && shape.inside(x, y))
	    return true;
	return false;
    }

    /**
     * Only clears layoutValid and passes the invalidation to a parent that is still valid.
     */
    public void invalidate() {
	layoutValid = false;
	if((getParent() != null) && getParent().isValid())
	    getParent().invalidate();
    }

    public boolean isShowing() {
	if(shown && isDisplayable()) {
	    if(getParent() != null) {
		return getParent().isShowing();
	    }
	    return true;
	}
	return false;
    }

    public boolean isValid() {
	// Valid only with a peer and after validate has run since the last invalidate.
	if(!isDisplayable() || !layoutValid)
	    return false;
	return true;
    }

    public boolean isVisible() {
	return shown;
    }

    /*
     * Class variables
     */
    /* added for instance count */
    private static int instanceCount = 0;

    /*
     * Contructors
     */
    /**
     * Create a JCTabButton for a tab manager.
     */
    public JCTabButton(JCTabManager tabManager) {
	this(tabManager, null, null);
    }
    
    /**
     * Create a JCTabButton with an applet reference and a name.
     */
    public JCTabButton(JCTabManager tabManager, Applet applet, String name) {
	// The button label is null; the tab content comes from the manager.
	super(null, applet, name);
	if(name == null) {
	    setName("tabbutton" + instanceCount++);
	}
	this.tabManager = tabManager;
	traversable = true;
        buttonBorderWidth = 0;
	bevelWidth = 0;
	// -999 is a sentinel meaning the alignment is taken from the manager's tab padding at layout
	// time.
	alignment = -999;
	tabStyle = tabManager.getTabStyle();
	if(getClass().getName().equals("jclass100.bwt.JCTabButton")) {
	    init(applet);
	}

	// add some margins for spacing
	margin = new Insets(-1, 5, -1, 5);
    }

    /**
     * Font, background and foreground missing on the tab are taken from the panel; with tab offset
     * 0 the tab takes the page component's background.
     */
    public void addNotify() {
	if(getParent() instanceof TabPanel) {
	    tabPanel = (TabPanel)getParent();
	    tabPanel.registerTab(this);
	    if(getFont() == null) setFont(tabPanel.getFont());
	    if(getBackground() == null) setBackground(tabPanel.getBackground());
	    if(getForeground() == null) setForeground(tabPanel.getForeground());
	    layoutValid = false;
	}
	if(applet == null)
	    applet = BWTUtil.getApplet(this);
	appletContext = getAppletContext();
	if(tabManager.getTabOffset() == 0 && tabComponent != null && tabComponent.getBackground() != null) {
	    setBackground(tabComponent.getBackground());
	}
    }

    /**
     * A press selects this tab; release deliberately does nothing.
     */
    public void firePress(Event e) {
	tabManager.selectTab(tabManager.getTabIndex(this), true);
    }

    public void fireRelease(Event e) {
	
    }


    public synchronized void layout() {
	
	if (!isDisplayable()) {
	    return;
	}

	/* hack for forcing alignment */
	int oldAlignment = alignment;
	// The sentinel is replaced only for the duration of super.layout and then restored, so each
	// layout rereads the current padding.
	if(alignment == -999)
	    alignment = tabManager.getTabPadding();
	super.layout();
	alignment = oldAlignment;
    }

    /**
     * Left empty so the tab draws no button bevel.
     */
    protected void paintBevel(Graphics g, boolean raised) {	
    }

    // tab style 0: corners, 1: flat
    protected void paintBorder(Graphics g) {
	if(tabStyle == 0)
	    paintCorners(g);
	else if(tabStyle == 1)
	    paintFlat(g);
    }

    // placement 1: tabs on top, 5: tabs on bottom
    private void drawOutline(Graphics g) {
	// Indices follow buildShape's point order: 0 and 3 are the ends on the baseline, 1 and 2 the
	// corners of the far edge.
	int []xpoints = shape.xpoints;
	int []ypoints = shape.ypoints;

	// The leading side and far edge are drawn in the shadow color, and the trailing side in black.
	g.setColor(BWTUtil.shadowColor(getBackground()));
	if(tabManager.getTabPlacement() == 1) {
	    g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]);
	    g.drawLine(xpoints[1], ypoints[1], xpoints[2]-1, ypoints[2]);
	}
	else if(tabManager.getTabPlacement() == 5) {
	    g.drawLine(xpoints[0], ypoints[0], xpoints[1], ypoints[1]-1);
	    g.drawLine(xpoints[1], ypoints[1]-1, xpoints[2]-1, ypoints[2]-1);
	}

	g.setColor(Color.black);
	if(tabManager.getTabPlacement() == 1) {
	    g.drawLine(xpoints[2]-1, ypoints[2], xpoints[3]-1, ypoints[3]-1);
	}
	else if(tabManager.getTabPlacement() == 5) {
	    if(tabStyle == 1)
		g.drawLine(xpoints[2], ypoints[2]-1, xpoints[3], ypoints[3]-1);
	    else g.drawLine(xpoints[2]-1, ypoints[2]-3, xpoints[3]-1, ypoints[3]-2);
	}
    }

    protected void paintCorners(Graphics g) {
	drawOutline(g);
	
	// cancel out the corners with the color of the panel background
	g.setColor(getParent().getBackground());
	int []xpoints = shape.xpoints;
	int []ypoints = shape.ypoints;
	if(tabManager.getTabPlacement() == 1) {
	    g.drawRect(xpoints[1], ypoints[1], 1, 1);
	    g.drawRect(xpoints[2]-2, ypoints[2], 1, 1);
	    g.setColor(BWTUtil.shadowColor(getBackground()));
	    g.drawLine(xpoints[1]+1, ypoints[1]+1, xpoints[1]+1, ypoints[1]+1);
	    g.setColor(Color.black);
	    g.drawLine(xpoints[2]-2, ypoints[2]+1, xpoints[2]-2, ypoints[2]+1);
	}
	else {
	    g.drawRect(xpoints[1], ypoints[1]-2, 1, 1);
	    g.drawRect(xpoints[2]-2, ypoints[2]-2, 1, 1);
	    g.setColor(BWTUtil.shadowColor(getBackground()));
	    g.drawLine(xpoints[1]+1, ypoints[1]-2, xpoints[1]+1, ypoints[1]-2);
	    g.setColor(Color.black);
	    g.drawLine(xpoints[2]-2, ypoints[2]-2, xpoints[2]-2, ypoints[2]-2);
	}
    }

    protected void paintFlat(Graphics g) {
	drawOutline(g);
    }

    protected synchronized void paintContent(Graphics g) {
	// Only the tab matching the manager's selected index is drawn bold.
	if(tabManager.getTabButton(tabManager.getSelectedIndex()) == this)
	    g.setFont(deriveBoldFont(tabManager));
	else g.setFont(getFont());
	super.paintContent(g);
    }

    protected void fillBackground(Graphics g) {
	// Filling the polygon keeps the background inside the tab shape.
	g.fillPolygon(shape);
    }


    /**
     * Flat tabs are widened by their height for the slanted sides.
     */
    protected int computePreferredWidth() {
	// Example: base width 60 and height 20 give 80, room for the two slants of height/2 each.
	int w = super.computePreferredWidth();
	if(tabStyle == 1)
	    w += computePreferredHeight();
	return w;
    }

    public void repaint(int x, int y, int width, int height) {
	// The painting flag stops re-entry if repainting leads back here.
	if(!isDisplayable() || !isShowing() || width <= 0 || height <= 0 || painting)
	    return;
	int w, h;
	w = size().width;
	h = size().height;
	if (x < w && y < h) {
	    try{
		painting = true;

		// Clips the request to the tab, e.g. width 50 with x 40 and width 30 leaves width 10.
		if (x + width > w) {
		    width = w - x;
		}
		if (y + height > h) {
		    height = h - y;
		}
		if (x + width >= 0 && y + height >= 0) {
		    // Inside a panel the mapped area is repainted on the panel; otherwise the tab paints
		    // itself directly.
		    if(tabPanel != null) {
			Point p = BWTUtil.toContainerPoint(tabPanel, this, x, y);
			tabPanel.repaint(p.x, p.y, width, height);
		    }
		    else {
			Graphics g = getGraphics();
			g.clipRect(x,y,width,height);
			paint(g);
			g.dispose();
		    }
		}
	    }catch(Exception e){
		painting = false;
	    }
	    painting = false;
	}
    }

    public void reshape(int x, int y, int width, int height) {
	if(width < 0 || height < 0)
	    return;
	boolean resized;
	synchronized(this) {
	    // The shape is rebuilt before the unchanged-bounds return, so it always matches the
	    // current style and size.
	    buildShape(tabStyle, width, height);
	    resized = (size().width != width || size().height != height);
	    if(!resized && location().x == x && location().y == y)
		return;
	    if((!isDisplayable()) || (tabPanel == null)) {
		super.reshape(x, y, width, height);
		return;
	    }
	}
	/*
	 * Repaint case.
	 */
	Rectangle oldRect = bounds();
	// The superclass repaint is suppressed because the panel repaint of the old and new areas
	// below covers it.
	repaintOnReshape = false;
	try {
	    super.reshape(x, y, width, height);
	}
	catch(Exception e){
	    repaintOnReshape = true;
	}
	repaintOnReshape = true;
	Rectangle newRect = bounds();
	if(resized) invalidate();
	if(getParent().isValid()) getParent().invalidate();
	// Disjoint old and new bounds are repainted separately; overlapping ones are repainted as
	// their union.
	if (!newRect.intersects(oldRect)) {
	    tabPanel.repaint(oldRect);
	    repaint();
	}
	else {
	    Rectangle union = newRect.union(oldRect);
	    tabPanel.repaint(union);
	}
    }

    protected void setSelected(boolean b) {
	selected = b;
	if(!isDisplayable())
	    return;
	int tabBottom = 0;
	if(tabManager.getTabPlacement() == 1)
	    tabBottom = borderWidth;
	// Raising with borderWidth 2 turns x 10, width 60, height 20 into x 8, y 0, width 64, height
	// 22; lowering reverses this and sets y to borderWidth for top tabs, or 0 otherwise.
	if(b && !raised) {
	    raised = true;
	    JCComponent.reshape(this, location().x - borderWidth, 0, size().width + (2 * borderWidth), size().height + borderWidth);
	} else if(!b && raised) {
	    raised = false;
	    JCComponent.reshape(this, location().x + borderWidth, tabBottom, size().width - (2 * borderWidth), size().height - borderWidth);
	}
	// Selecting also refreshes the tab in its panel and repaints it.
	if(b)
	    reregister();
    }

    public void setTabComponent(Component c) {
	tabComponent = c;
	// Lets the page area refresh the tab for the new component once the manager has one.
	if(tabManager != null && tabManager.pageArea != null)
	    tabManager.pageArea.addPage(tabComponent);
	if(tabManager.getTabOffset() == 0 && tabComponent != null && tabComponent.getBackground() != null) {
	    setBackground(tabComponent.getBackground());
	}
    }

    /**
     * Points run baseline start, far-edge start, far-edge end, baseline end; the far edge is y 0
     * for top tabs and y height for bottom tabs.
     */
    void buildShape(int tabStyle, int width, int height) {
	this.tabStyle = tabStyle;
	shape = new Polygon();
	switch(this.tabStyle) {
	case 0:
	    switch(tabManager.getTabPlacement()) {
	    case 1:
		shape.addPoint(0, height);
		shape.addPoint(0, 0);
		shape.addPoint(width, 0);
		shape.addPoint(width, height);
		break;
	    case 5:
		shape.addPoint(0, 0);
		shape.addPoint(0, height);
		shape.addPoint(width, height);
		shape.addPoint(width, 0);
		break;
	    }
	    break;
	case 1:
	    switch(tabManager.getTabPlacement()) {
	    case 1:
		shape.addPoint(0, height);
		// Slanted sides are inset by half the height, e.g. 10 pixels for a height of 20.
		shape.addPoint(height/2, 0);
		shape.addPoint(width - height/2, 0);
		shape.addPoint(width, height);
		break;
	    case 5:
		shape.addPoint(0, 0);
		shape.addPoint(height/2, height);
		shape.addPoint(width - height/2, height);
		shape.addPoint(width, 0);
		break;
	    }
	    break;
	}
    }

    public void show() {
	super.show();
	// Only the change from hidden to shown triggers a repaint.
	if(tabPanel != null && !shown) {
	    shown = true;
	    repaint();
	}
    }

    public void reregister() {
	if(getParent() instanceof TabPanel) {
	    ((TabPanel)getParent()).refreshTab(this);
	    repaint();
	}
    }

    public void validate() {
	// The layout runs lazily, at most once per invalidation, and only once a peer exists.
	if(!layoutValid && isDisplayable()) {
	    layout();
	    layoutValid = true;
	}
    }

}
