/*
 * The base of the JClass100 components: a heavyweight Canvas painted in the JDK 1.0 style. paint
 * fills the background, draws the frame (highlight ring, bevel, then border, from the outside in)
 * and calls paintContent clipped to the area inside the frame, optionally through a shared offscreen
 * image.
 * Repaint requests are painted at once on the calling thread. The preferred size is the content
 * size from computePreferredWidth/Height plus frame and margins, unless setPreferredSize fixed it.
 * Static helpers find the applet, frame and window of a component and translate points.
 */
package jclass100.base;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Hashtable;

import jclass100.util.JCEnvironment;

/**
 * BaseComponent is the abstract base of the JClass100 components.
 */
public abstract class BaseComponent extends Canvas {

	/** The component name. */
	protected String name;
	/** The applet this component belongs to; found from the parents in addNotify if null. */
	protected transient Applet applet;
	/** The context of the applet, set in addNotify. */
	protected transient AppletContext appletContext;

	/**
	 * Total width of the frame around the content: highlight ring, bevel and border. It is
	 * recomputed by preparePaint.
	 */
	public int frameWidth;
	/** Width of the focus highlight ring outside the bevel. */
	public int highlightWidth = 0;
	/** Style of the border, as a Border type: IN sunken, OUT raised, BUTTON_OUT raised button. */
	protected int borderType = Border.IN;
	/** Width of the bevel between the highlight ring and the border. */
	protected int bevelWidth = 0;
	/** Colour of the focus highlight; null uses the foreground. */
	protected Color highlight;
	/** Spacing between the frame and the content. */
	protected Insets margin = new Insets(0, 0, 0, 0);
	/** Whether the component takes keyboard focus. */
	protected boolean traversable = true;
	/** Set when a layout was skipped and must be done before painting. */
	protected boolean layoutNeeded = false;
	/** Whether paint draws through an offscreen image. */
	protected boolean doubleBuffered = true;
	/** Whether reshape repaints the component after a change of size. */
	protected boolean repaintOnReshape = true;
	/** The Graphics of the paint in progress, or null. */
	protected transient Graphics paintGraphics;
	/** The clip of the paint in progress, or null. */
	protected transient Rectangle clipRect;
	/** The offscreen image of the paint in progress, or null. */
	protected transient Image offscreenImage;
	/** Set by subclasses while they paint, to stop re-entry. */
	protected boolean painting = false;
	/** The time of the last mouse press. */
	protected long savedTime;
	/** The default attribute table. */
	public static Object defaultAttributes = null;

	/** Whether the component has the keyboard focus. */
	transient boolean hasFocus = false;
	/** Fixed preferred width and height; -999 uses the computed value. */
	int preferredWidth = -999;
	int preferredHeight = -999;
	Object userData;

	/** Offscreen images shared by the components painted on one thread. */
	static Hashtable threadImages = new Hashtable();

	public BaseComponent() {
		super();
	}

	public void addNotify() {
		super.addNotify();
		if (applet == null)
			applet = findApplet(this);
		appletContext = getAppletContext();
	}

	public void removeNotify() {
		super.removeNotify();
		afterRemoveNotify();
	}

	/** Cleanup once the peer is gone. */
	protected void afterRemoveNotify() {
		offscreenImage = null;
	}

	//
	// ATTRIBUTES
	//

	public abstract int getBorderWidth();

	public abstract void setBorderWidth(int width);

	public int getBevelWidth() {
		return bevelWidth;
	}

	public void setBevelWidth(int width) {
		bevelWidth = width;
		repaint();
	}

	public Insets getMargin() {
		return margin;
	}

	public void setMargin(Insets margin) {
		this.margin = margin;
		repaint();
	}

	public Color getHighlight() {
		return highlight;
	}

	public void setHighlight(Color color) {
		highlight = color;
		repaint();
	}

	public void setDoubleBuffered(boolean b) {
		doubleBuffered = b;
	}

	public boolean isTraversable() {
		return traversable;
	}

	public boolean isFocusTraversable() {
		return traversable;
	}

	public AppletContext getAppletContext() {
		return lookupAppletContext(applet);
	}

	public void setApplet(Applet applet) {
		this.applet = applet;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	/**
	 * Fix the preferred size; -999 for either dimension keeps the computed value.
	 */
	public void setPreferredSize(int width, int height) {
		preferredWidth = width;
		preferredHeight = height;
		revalidateParent();
	}

	//
	// GEOMETRY
	//

	/**
	 * Set r to the area inside the frame and the margins.
	 */
	public void computeContentBounds(Rectangle r) {
		preparePaint();
		r.reshape(frameWidth + margin.left, frameWidth + margin.top,
			Math.max(0, size().width - 2 * frameWidth - margin.left - margin.right),
			Math.max(0, size().height - 2 * frameWidth - margin.top - margin.bottom));
	}

	public Rectangle getContentBounds() {
		Rectangle r = new Rectangle();
		computeContentBounds(r);
		return r;
	}

	/**
	 * Set r to the area that scrolls: the content area.
	 */
	public void getDrawingArea(Rectangle r) {
		computeContentBounds(r);
	}

	/** Return the clip of the paint in progress; outside a paint, the content area. */
	public Rectangle getClipRect() {
		return (clipRect != null) ? clipRect : getContentBounds();
	}

	/** Per-paint setup: brings frameWidth up to date. */
	public void preparePaint() {
		frameWidth = highlightWidth + bevelWidth + getBorderWidth();
	}

	public Object getLock() {
		return this;
	}

	public Dimension preferredSize() {
		preparePaint();
		int w = (preferredWidth != -999) ? preferredWidth
			: computePreferredWidth() + 2 * frameWidth + margin.left + margin.right;
		int h = (preferredHeight != -999) ? preferredHeight
			: computePreferredHeight() + 2 * frameWidth + margin.top + margin.bottom;
		return new Dimension(w, h);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	/** Preferred width of the content. */
	protected int computePreferredWidth() {
		return 20;
	}

	/** Preferred height of the content. */
	protected int computePreferredHeight() {
		return 20;
	}

	/**
	 * Invalidate the component and lay out the parent again, after a change of preferred size.
	 */
	public void revalidateParent() {
		invalidate();
		Container parent = getParent();
		if (parent != null && isDisplayable()) {
			parent.invalidate();
			parent.validate();
		}
	}

	public void reshape(int x, int y, int width, int height) {
		boolean resized = (width != size().width || height != size().height);
		super.reshape(x, y, width, height);
		if (resized) {
			layout();
			if (repaintOnReshape)
				repaint();
		}
	}

	//
	// FOCUS
	//

	public boolean gotFocus(Event evt, Object what) {
		if (!hasFocus) {
			hasFocus = true;
			repaint();
		}
		return false;
	}

	public boolean lostFocus(Event evt, Object what) {
		if (hasFocus) {
			hasFocus = false;
			repaint();
		}
		return false;
	}

	//
	// PAINTING
	//

	public void update(Graphics g) {
		paint(g);
	}

	public void paint(Graphics g) {
		synchronized (getLock()) {
			if (g == null || getBackground() == null)
				return;
			paintGraphics = g;
			clipRect = g.getClipRect();
			if (clipRect == null)
				clipRect = new Rectangle(size());

			Graphics gfx = g;
			// Painting goes to the shared offscreen image when one can be had; otherwise straight
			// to the screen.
			if (doubleBuffered) {
				offscreenImage = getThreadImage(this, size().width, size().height);
				if (offscreenImage != null) {
					gfx = offscreenImage.getGraphics();
					gfx.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}
			}

			gfx.setColor(getBackground());
			fillBackground(gfx);
			paintFrame(gfx);

			gfx.setFont(getFont());
			gfx.setColor(getForeground());
			// The clip keeps the content off the frame only: the margins are spacing for the
			// preferred size, so a label wider than a fixed size may still use them.
			Graphics cg = gfx.create();
			cg.clipRect(frameWidth, frameWidth, size().width - 2 * frameWidth,
				size().height - 2 * frameWidth);
			paintContent(cg);
			cg.dispose();

			if (gfx != g) {
				gfx.dispose();
				g.drawImage(offscreenImage, 0, 0, null);
			}
			paintGraphics = null;
			clipRect = null;
			offscreenImage = null;
		}
	}

	/**
	 * Paint the rectangle now, on the calling thread.
	 */
	public void paintRegion(int x, int y, int width, int height) {
		if (!isDisplayable() || !isShowing() || width <= 0 || height <= 0)
			return;
		Graphics g = getGraphics();
		if (g == null)
			return;
		g.clipRect(x, y, width, height);
		paint(g);
		g.dispose();
	}

	public void repaint() {
		repaint(0, 0, size().width, size().height);
	}

	public void repaint(int x, int y, int width, int height) {
		paintRegion(x, y, width, height);
	}

	/**
	 * Copy an area of the component by (dx, dy).
	 */
	public void copyRegion(Graphics g, int x, int y, int width, int height, int dx, int dy) {
		g.copyArea(x, y, width, height, dx, dy);
	}

	protected void fillBackground(Graphics g) {
		g.fillRect(0, 0, size().width, size().height);
	}

	/**
	 * Paint the highlight ring, the bevel and the border.
	 */
	protected void paintFrame(Graphics g) {
		preparePaint();
		if (highlightWidth > 0) {
			Color c = (highlight != null) ? highlight : getForeground();
			g.setColor(hasFocus ? c : getBackground());
			for (int i = 0; i < highlightWidth; i++)
				g.drawRect(i, i, size().width - 2 * i - 1, size().height - 2 * i - 1);
		}
		paintBevel(g, hasFocus);
		paintBorder(g);
	}

	/**
	 * Paint the bevel rings, in the highlight colour while highlighted.
	 */
	protected void paintBevel(Graphics g, boolean highlighted) {
		g.setColor((highlighted && highlight != null) ? highlight : getBackground());
		for (int i = highlightWidth; i < highlightWidth + bevelWidth; i++)
			g.drawRect(i, i, size().width - 2 * i - 1, size().height - 2 * i - 1);
	}

	/**
	 * Paint the border inside the bevel, in the style given by borderType.
	 */
	protected void paintBorder(Graphics g) {
		int b = highlightWidth + bevelWidth;
		Border.drawBorder(g, borderType, getBorderWidth(), b, b,
			size().width - 2 * b, size().height - 2 * b, getBackground(), null);
	}

	protected void paintContent(Graphics g) {
	}

	//
	// STATIC HELPERS
	//

	public static Applet findApplet(Component c) {
		return JCEnvironment.getApplet(c);
	}

	public static AppletContext lookupAppletContext(Applet applet) {
		return JCEnvironment.getAppletContext(applet);
	}

	/** Return the Frame that holds the component, or null. */
	public static Frame getFrame(Component c) {
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		return (Frame) c;
	}

	/** Return the Window that holds the component, or null. */
	public static Window getWindow(Component c) {
		while (c != null && !(c instanceof Window))
			c = c.getParent();
		return (Window) c;
	}

	/**
	 * Return an offscreen image of at least width x height, shared by all components painted on
	 * the current thread; null if the component cannot create images.
	 */
	public static Image getThreadImage(Component c, int width, int height) {
		Image image = (Image) threadImages.get(Thread.currentThread());
		if (image != null && image.getWidth(null) >= width && image.getHeight(null) >= height)
			return image;
		if (image != null) {
			width = Math.max(width, image.getWidth(null));
			height = Math.max(height, image.getHeight(null));
		}
		image = c.createImage(Math.max(1, width), Math.max(1, height));
		if (image != null)
			threadImages.put(Thread.currentThread(), image);
		return image;
	}

	/** Translate a point of the container into the coordinates of the component inside it. */
	public static Point toComponentPoint(Container container, Component c, int x, int y) {
		Point p = toContainerPoint(container, c, 0, 0);
		return new Point(x - p.x, y - p.y);
	}

	/** Translate a point of the component into the coordinates of the container holding it. */
	public static Point toContainerPoint(Container container, Component c, int x, int y) {
		for (; c != null && c != container; c = c.getParent()) {
			x += c.location().x;
			y += c.location().y;
		}
		return new Point(x, y);
	}
}
