/*
 * Lays out a content component in a viewport and places vertical and horizontal scrollbars beside
 * it, choosing which bars to show from the scroll policy and the content's preferred size. layout
 * computes the viewport, clamps each bar's value to the new scroll range, reconfigures both bars,
 * then reshapes the content and the bars. Bar changes come back through adjustmentValueChanged and
 * become scrolling of the content. ViewportPanel content scrolls itself; JCScrollableInterface
 * content is shifted by copying its still-visible pixels and repainting only the exposed strip.
 * Subclasses can reserve space above the viewport through getHeaderHeight and computeOffset.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;

import jclass100.base.BaseComponent;

/**
  * JCScrolledWindow
  * <p>A container that shows its content in a viewport with optional
  * horizontal and vertical scrollbars.
  */
public class JCScrolledWindow extends JCContainer implements JCAdjustmentListener {

    /**
     * @serial
     */
    private JCScrollbar verticalScrollbar = new JCScrollbar(Scrollbar.VERTICAL);

    /**
     * @serial
     */
    private JCScrollbar horizontalScrollbar = new JCScrollbar(Scrollbar.HORIZONTAL);
    
    /**
     * Holds the key being handled only while keyDown forwards the event to a scrollbar; it is
     * reset to 0 afterwards.
     */
    int currentKey;
    /**
     * Shared by all instances to build default names.
     */
    private static int instanceCount = 0;
    /**
     * Set to a new ViewportPanel by the constructor; add() forwards children only while it is one.
     */
    protected Component content;
    /**
     * Scratch rectangle reused by moveHorizontally and moveVertically to hold the area being
     * scrolled.
     */
    Rectangle clipBounds = new Rectangle();
    /**
     * @serial
     */
    int scrollPolicy;
    /**
     * @serial
     */
    int scrollbarSpacing;


    // overridden to forward added components to the viewport panel,
    // if the content is one.
    public Component add(Component component) {
	// Children go into the viewport, not into this container; for other content the component is
	// added nowhere but is still returned.
	if(content instanceof ViewportPanel) {
	    ViewportPanel vp = (ViewportPanel)content;
	    vp.add(component);
	}
	return component;
    }

    // adds the component as a child unless it already is one.
    protected void ensureAdded(Component component) {
	// The parent check keeps a component from being added twice, e.g. when addNotify runs again
	// after the constructor has already added the scrollbars.
	if(component.getParent() != this)
	    super.add(component);
    }

    // overridden to add the content as a child.
    public void addNotify() {
	// The content is added before super.addNotify so that its peer is created together with this
	// container's.
	ensureAdded(content);
	super.addNotify();
    }

    public void adjustmentValueChanged(JCAdjustmentEvent e) {
	// The scroll target is picked by event source, and the value is read back from the bar itself.
	if(e.getSource() == verticalScrollbar)
	    scrollContentVertically(e, verticalScrollbar.getValue());
	else {
	    if(e.getSource() == horizontalScrollbar)
		scrollContentHorizontally(e, horizontalScrollbar.getValue());
	}
    }

    // returns the horizontal scroll bar
    public JCScrollbar getHorizontalScrollbar() {
	return horizontalScrollbar;
    }

    // overridden to also set up the scrolled window support
    protected void refreshLook() {
	super.refreshLook();
	ScrolledWindowSupport.setup(this);
    }

    public int getScrollPolicy() {
	return scrollPolicy;
    }

    public int getScrollbarSpacing() {
	return scrollbarSpacing;
    }

    public JCScrollbar getVerticalScrollbar() {
	return verticalScrollbar;
    }

    // returns the child component
    public Component getContent() {
	return content;
    }

    // returns the height of the content
    protected int getContentHeight() {
	// Preferred size is used because layout reshapes the content to the viewport size, so its
	// current size would never exceed the viewport and no scrolling would be needed.
	return JCComponent.preferredSizeOf(content).height;
    }

    // returns the width of the content
    protected int getContentWidth() {
	return JCComponent.preferredSizeOf(content).width;
    }

    // returns the height of other components like headers
    protected int getHeaderHeight() {
	// Only affects whether bars are needed in layout; subclasses override it to reserve space
	// above the viewport.
	return 0;
    }

    /*
     * Constructors
     */
    /**
      * Create a new, default JCScrolledWindow.
      */    
    public JCScrolledWindow() {
	this(null, null);
    }

    /**
      * Create a JCScrolledWindow from an applet reference and a name.
      */    
    public JCScrolledWindow(Applet applet, String name) {
	super(applet, name);
	if(name == null) {
	    // Default names run scrolledwindow0, scrolledwindow1 and so on.
	    setName("scrolledwindow" + instanceCount++);
	}
	// remove the container layout.
	setLayout(null);
	// Create a panel that lets us clip and scroll the content.
	content = new ViewportPanel();

	// The exact class-name test means subclasses skip this call here.
	if(getClass().getName().equals("jclass100.bwt.JCScrolledWindow")) {
	    init(applet);
	}
	// Both bars become direct children of this window, beside the content, and report their
	// adjustments back to it.
	ensureAdded(verticalScrollbar);
	verticalScrollbar.addAdjustmentListener(this);
        ensureAdded(horizontalScrollbar);
	horizontalScrollbar.addAdjustmentListener(this);
	verticalScrollbar.scrolledWindow = this;
	horizontalScrollbar.scrolledWindow = this;
    }

    /**
     * HOME, END, PGDN and PGUP go to the vertical bar, LEFT and RIGHT to the horizontal bar; any
     * other key returns false, leaving the event unhandled.
     */
    public boolean keyDown(Event e, int key) {
	currentKey = key;
	boolean b = false;
	switch(key) {
	case Event.HOME:
	case Event.END:
	case Event.PGDN:
	case Event.PGUP:
	    b = verticalScrollbar.postEvent(e);
	    break;
	case Event.RIGHT:
	case Event.LEFT:
	    b = horizontalScrollbar.postEvent(e);
	    break;
	}
	currentKey = 0;
	return b;
    }

    public void layout(){

	// make sure our peer exists.
	if(!isDisplayable())
	    return;

	int horizontalBarWidth = 0;
        int verticalBarHeight = 0;
	int viewportX;
	int viewportY;
	int viewportWidth;
	int viewportHeight;
	boolean hasHorizontal;
	boolean hasVertical;

	// headerHeight only enters the scrollbar decision below; the viewport itself is shifted later
	// by computeOffset.
	int headerHeight = getHeaderHeight();
	int contentWidth = getContentWidth();
	int contentHeight = getContentHeight();

	synchronized(this) {
	    // start with just the padding that we can get from the bounds
	    int contentAreaWidth = size().width - JCComponent.insetsOf(this).left - JCComponent.insetsOf(this).right;
	    int contentAreaHeight = size().height - JCComponent.insetsOf(this).top - JCComponent.insetsOf(this).bottom;
	    // adjWidth and adjHeight are trial viewport sizes, refined by the passes below only to
	    // decide which bars are shown.
	    int adjHeight = contentAreaHeight - headerHeight;
	    int adjWidth = contentAreaWidth;

	    // find out if we have horizontal or vertical scrollbars
	    // (policy 0: as needed, 1: always, 2: none, 3: vertical only, 4: horizontal only)
	    if(scrollPolicy == 2) {
		hasHorizontal = false;
		hasVertical = false;
	    }
	    else if(scrollPolicy == 1) {
		hasHorizontal = true;
		hasVertical = true;
	    }
	    else {
		
		// see if we need scroll bars
		if((adjHeight < contentHeight || adjWidth < contentWidth) || scrollPolicy != 0) {
		    
		    // if we need vertical scrollbars, subtract the space they'll take up
		    hasVertical = scrollPolicy != 4;
		    // Policy 3 rules out the horizontal bar and policy 4 the vertical one; the passes
		    // below can drop either bar when the content fits.
		    hasHorizontal = scrollPolicy != 3;
		    
		    /*
		     * 1st pass: see if we need to remove space for the vertical scrollbar and the horizontal scrollbar
		     * 2nd pass: see if we still need to remove space for the vertical bar
		     * 3rd pass: see if we still need to remove space for the horizontal bar
		     */
		    boolean needsVertical = (contentHeight > adjHeight) || (scrollPolicy == 3);
		    boolean needsHorizontal = (contentWidth > adjWidth) || (scrollPolicy == 4);
		    // The first pass takes bar space away for whichever dimension already overflows.
		    if(needsHorizontal) {
			adjHeight -= 16 + scrollbarSpacing;
		    }
		    if(needsVertical) {
			adjWidth -= 16 + scrollbarSpacing;
		    }
		    // Second pass: a horizontal bar may have shortened the viewport enough to need the
		    // vertical bar; if the content still fits, the full width is restored and the vertical
		    // bar is dropped.
		    if(contentHeight > adjHeight || (scrollPolicy == 3)) {
			adjWidth = contentAreaWidth - 16 - scrollbarSpacing;
		    }
		    else {
			adjWidth = contentAreaWidth;
			hasVertical = false;
		    }
		    // Example with spacing 0, area 200x100, content 190x120: vertical is needed, adjWidth
		    // becomes 184, and 190 > 184, so the horizontal bar is needed too and adjHeight
		    // becomes 84.
		    if(contentWidth > adjWidth || (scrollPolicy == 4)) {
			adjHeight = contentAreaHeight - 16 - scrollbarSpacing;
		    }
		    else hasHorizontal = false;
		}
		else
		    hasVertical = hasHorizontal = false;
	    }

	    // carve out corresponding space for the scrollbars
	    viewportWidth = contentAreaWidth;
	    // The viewport is recomputed from the final flags alone; the trial sizes above were only
	    // used for the decision.
	    viewportHeight = contentAreaHeight;
	    if(hasHorizontal) viewportHeight -= 16 + scrollbarSpacing;
	    if(hasVertical) viewportWidth -= 16 + scrollbarSpacing;

	    // lengths of the scrollbars that are shown
	    horizontalBarWidth = hasHorizontal ? (hasVertical ? viewportWidth : contentAreaWidth) : 0;
	    // A lone bar spans the whole content area; with both bars, each stops at the viewport
	    // edge, leaving the corner square empty.
	    verticalBarHeight = hasVertical ? (hasHorizontal ? viewportHeight : contentAreaHeight) : 0;

	    // this is the start of the viewport
	    viewportX = JCComponent.insetsOf(this).left;
	    viewportY = JCComponent.insetsOf(this).top;
	}

	// The base returns 0; a subclass returns header space, which moves the viewport down and
	// shortens both it and the vertical bar.
	int offset = computeOffset(viewportX, viewportY, viewportWidth);

	// shrink the viewport to make room for any exterior objects like headers.
	viewportY += offset;
	viewportHeight -= offset;
	verticalBarHeight -= offset;

	int verticalPosition;
	int visibleAmount;
	int maximum;
	synchronized(this) {

	    verticalPosition = verticalScrollbar.getValue();
	    int oldPosition = verticalPosition;
	    // Clamps the old value to the new range, e.g. value 300 with content 500 and viewport 250
	    // becomes 250; content shorter than the viewport gives a negative limit, so max() yields
	    // 0.
	    verticalPosition = Math.max(0, Math.min(verticalPosition, contentHeight - viewportHeight));

	    // if vertical offset has changed, then trigger a scroll
	    if(verticalPosition != oldPosition) {
		// A null event marks a scroll caused by layout rather than by the user.
		scrollContentVertically(null, verticalPosition);
	    }

	    // for the extents we're shrinking the viewport size by the padding so that
	    // we adjust the scrolling accordingly.
	    visibleAmount = viewportHeight;
	    maximum = contentHeight;
	    // Subtracting the border and margins from both visible amount and maximum leaves the
	    // scrollable distance, maximum minus visible, unchanged.
	    if(content instanceof JCComponent) {
		BaseComponent component = (JCComponent)content;
		int offsetSize = component.getBorderWidth() * 2 + component.getMargin().top + component.getMargin().bottom;
		visibleAmount -= offsetSize;
		maximum -= offsetSize;
	    }
	}  
	// The bar is configured after the lock is released.
	configureVerticalBar(verticalPosition, visibleAmount, 0, maximum);

	int horizontalPosition;
	synchronized(this) {

	    horizontalPosition = horizontalScrollbar.getValue();
	    int oldPosition = horizontalPosition;
	    // Same clamp as the vertical case, using widths.
	    horizontalPosition = Math.max(0, Math.min(horizontalPosition, contentWidth - viewportWidth));

	    // if horizontal offset has changed, then trigger a scroll
	    if(horizontalPosition != oldPosition) {
		scrollContentHorizontally(null, horizontalPosition);
	    }
	    // for the extents we're shrinking the viewport size by the padding so that
	    // we adjust the scrolling accordingly.
	    visibleAmount = viewportWidth;
	    maximum = contentWidth;
	    if(content instanceof JCComponent) {
		BaseComponent component = (JCComponent)content;
		int offsetSize = component.getBorderWidth() * 2 + component.getMargin().left + component.getMargin().right;
		visibleAmount -= offsetSize;
		maximum -= offsetSize;
	    }
	}
	configureHorizontalBar(horizontalPosition, visibleAmount, 0, maximum);

	// The content is placed first because both bars are positioned relative to its resulting
	// location and size.
	setContentBounds(viewportX, viewportY, viewportWidth, viewportHeight);

	Point loc = content.location();
	Dimension dim = content.size();

	if(hasVertical) {
	    // The vertical bar sits scrollbarSpacing to the right of the content, is 16 pixels wide
	    // and is as tall as computed above.
	    JCComponent.reshape(verticalScrollbar, loc.x + dim.width + scrollbarSpacing, loc.y, 16, verticalBarHeight);
	}
	// The boolean show() also hides the bar when it is not needed.
	verticalScrollbar.show(hasVertical);
	
	if(hasHorizontal) {
	    JCComponent.reshape(horizontalScrollbar, loc.x, loc.y + dim.height + scrollbarSpacing, horizontalBarWidth, 16);
	}
	horizontalScrollbar.show(hasHorizontal);
    }

    /**
     * Example: content 200 tall, policy 1, spacing 2 gives 218; no content or a zero height falls
     * back to 100.
     */
    protected int getPreferredHeight() {
	int h = 0;
	if(content != null)
	    h = JCComponent.preferredSizeOf(content).height;
	if(h > 0)
	    return h + getScrollbarReserve();
	return 100;
    }

    protected int getPreferredWidth() {
	int w = 0;
	if(content != null)
	    w = JCComponent.preferredSizeOf(content).width;
	if(w > 0)
	    return w + getScrollbarReserve();
	return 100;
    }

    /**
     * Hook that returns the header space to insert above the viewport; the base reserves none.
     */
    protected int computeOffset(int x, int y, int width) {
	return 0;
    }
    
    protected void setContentBounds(int x, int y, int width, int height) {
	JCComponent.reshape(content, x, y, width, height);
    }

    // returns amount of space needed for scrollbars
    int getScrollbarReserve() { 
	// Only the always-show policy reserves room; bars shown as needed take their space from the
	// viewport.
	return scrollPolicy == 1 ? 16 + scrollbarSpacing : 0; 
    }

    /**
     * ViewportPanel content scrolls itself; JCScrollableInterface content is repainted through
     * moveHorizontally; other content is left unchanged.
     */
    protected void scrollContentHorizontally(JCAdjustmentEvent e, int value) {
	if(content instanceof ViewportPanel) {
	    ViewportPanel viewport = (ViewportPanel)content;
	    viewport.scrollHorizontally(value);
	}
	else if(content instanceof JCScrollableInterface) {
	    JCScrollableInterface si = (JCScrollableInterface)content;
	    moveHorizontally(si, e, value);
	}
    }

    protected void moveHorizontally(JCScrollableInterface si, JCAdjustmentEvent e, int value) {
	// Example: drawing width 100, delta 30: n = 70, the strip at x+30 is copied 30 pixels left,
	// and only the 30-pixel strip at x+70 is repainted. A delta of -30 copies from x to the right
	// and repaints at x.
	int delta = value - si.getHorizontalOffset();
	int ad = Math.abs(delta);
	Component target = (Component)si;
	si.setHorizontalOffset(value);
	Graphics g = null;
	JCComponent c = null;
	if(target instanceof JCComponent) {
	    c = (JCComponent)target;
	    // resize only changes the size, so for plain components clipBounds keeps the x and y from
	    // its previous use.
	    c.getDrawingArea(clipBounds);
	}
	else clipBounds.resize(target.size().width, target.size().height);
	// When the shift is at least the visible width, nothing can be reused and the whole target is
	// repainted.
	if(ad < clipBounds.width) {
	    int n = clipBounds.width - ad;
	    if(c != null) {
		g = c.getGraphics();
		c.copyRegion(g, clipBounds.x + Math.max(delta,0), clipBounds.y, n, clipBounds.height, -delta, 0);
		c.paintRegion(clipBounds.x + (delta > 0 ? n : 0), clipBounds.y, ad, clipBounds.height);
	    }
	    else {
		g = target.getGraphics();
		g.copyArea(clipBounds.x + Math.max(delta,0), clipBounds.y, n, clipBounds.height, -delta, 0);
		target.repaint(clipBounds.x + (delta > 0 ? n : 0), clipBounds.y, ad, clipBounds.height);
	    }
	    // The Graphics was created here, so it is disposed here.
	    g.dispose();
	}
	else target.repaint();
    }

    /**
     * Same copy-and-repaint scheme as moveHorizontally, along y, using the clip height instead of
     * the width.
     */
    protected void moveVertically(JCScrollableInterface si, JCAdjustmentEvent e, int value) {
	int delta = value - si.getVerticalOffset();
	int ad = Math.abs(delta);
	Component target = (Component)si;
	si.setVerticalOffset(value);
	Graphics g = null;
	JCComponent c = null;
	if(target instanceof JCComponent) {
	    c = (JCComponent)target;
	    c.getDrawingArea(clipBounds);
	}
	else clipBounds.resize(target.size().width, target.size().height);
	if(ad < clipBounds.height) {
	    int n = clipBounds.height - ad;
	    if(c != null) {
		g = c.getGraphics();
		c.copyRegion(g, clipBounds.x, clipBounds.y + Math.max(delta,0), clipBounds.width, n, 0, -delta);
		c.paintRegion(clipBounds.x, clipBounds.y + (delta > 0 ? n : 0), clipBounds.width, ad);
	    }
	    else {
		g = target.getGraphics();
		g.copyArea(clipBounds.x, clipBounds.y + Math.max(delta,0), clipBounds.width, n, 0, -delta);
		target.repaint(clipBounds.x, clipBounds.y + (delta > 0 ? n : 0), clipBounds.width, ad);
	    }
	    g.dispose();
	}
	else target.repaint();
    }

    protected void scrollContentVertically(JCAdjustmentEvent e, int value) {
	if(content instanceof ViewportPanel) {
	    ViewportPanel viewport = (ViewportPanel)content;
	    viewport.scrollVertically(value);
	}
	else if(content instanceof JCScrollableInterface) {
	    JCScrollableInterface si = (JCScrollableInterface)content;
	    moveVertically(si, e, value);
	}
    }

    // accepts a pixel position and sets the vertical bar to it
    public void setVerticalPosition(int value) {
	// Scrolls to the value the bar reports back rather than to the argument, so the content
	// follows whatever value the bar keeps.
	verticalScrollbar.setValueSilently(value);
	scrollContentVertically(null, verticalScrollbar.getValue());
    }
    
    // sets up the horizontal bar with the specified parameters
    protected void configureHorizontalBar(int value, int visible, int min, int max) {
	// The thumb cannot be larger than the range: max 500 with visible 250 gives 250, while max 100
	// with visible 250 gives 100. A page scrolls one thumb length and a unit scrolls 10 pixels.
	int width = Math.min(max - min, visible);
	horizontalScrollbar.setValues(value, width, min, max);
	horizontalScrollbar.setBlockIncrement(width);
	horizontalScrollbar.setUnitIncrement(10);
	onHorizontalConfigured();
    }

    // hook method called after horizontal bar is positioned
    protected void onHorizontalConfigured() {}

    // prevents layout manager from being set
    public final void setLayout(LayoutManager lm) {}

    // sets the scroll policy, which controls when scrollbars are shown.
    public void setScrollPolicy(int policy) {
	// The policy is checked before it is stored, and the layout is redone immediately.
	ScrolledWindowSupport.checkScrollPolicy(policy);
	scrollPolicy = policy;
	layout();
    }
    
    // sets amount of padding between content and scrollbars.
    public void setScrollbarSpacing(int spacing) {
	// Any value is accepted and a relayout follows at once.
	scrollbarSpacing = spacing;
	layout();
    }

    // hook method called after vertical bar is positioned
    protected void onVerticalConfigured() {}

    // sets up the vertical bar with the specified parameters
    protected void configureVerticalBar(int value, int visible, int min, int max) {
	// Vertical counterpart of configureHorizontalBar, with a block increment of one visible
	// height.
	int height = Math.min(max - min, visible);
	verticalScrollbar.setValues(value, height, min, max);
	verticalScrollbar.setBlockIncrement(height);
	verticalScrollbar.setUnitIncrement(10);
	onVerticalConfigured();
    }

}
