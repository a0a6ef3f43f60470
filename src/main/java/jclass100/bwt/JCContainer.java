/*
 * Supplies a panel base class whose paint fills the background and lets subclasses draw through
 * paintContent, optionally via an offscreen image, before the Panel's own painting. Repaint
 * requests are painted at once on the calling thread, clipped to the container, and cascade to
 * child containers and canvases. Preferred size comes from subclass content sizes or fixed
 * overrides plus insets, with a flag guarding against recursion. Enable, disable and focus
 * requests are passed to every child, and init reads a parameter file and applies attributes as
 * JCComponent does.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

import jclass100.util.JCConverter;
import jclass100.util.JCEnvironment;
import jclass100.util.JCFile;
import jclass100.util.JCUtilConverter;

/**
*JCContainer is a general container for JClass100.
*
*/
public class JCContainer extends Panel {

	/**
	 * Set by the constructor or init; if still null, addNotify finds it from the component
	 * hierarchy.
	 */
	protected transient Applet applet;

	static JCConverter converter = new JCConverter();

	/**
	 * Recreated at the current size on each double-buffered paint and copied to the screen at the
	 * end of paint.
	 */
	protected transient Image offscreenImage;
	boolean doubleBuffered;
	/**
	 * True while preferredSize is computing, so a nested call falls back to the Panel size instead
	 * of recursing.
	 */
	transient boolean inPreferredSize;

	/**
	 * When set, this replaces the inherited insets entirely rather than adding to them.
	 */
	Insets margin;
	private String name;
	/**
	 * Clip of the paint in progress, saved so content drawing can read it through getCurrentClip.
	 */
	transient Rectangle currentClip;
	/**
	 * Fixed content sizes used by preferredSize; -999 means no override, and the constructor gives
	 * heightOverride that value.
	 */
	int heightOverride;
	int widthOverride = -999;
	/**
	 * Set by containers that place their children themselves, and by those that paint their whole
	 * area.
	 */
	boolean customLayout;
	boolean opaque;
	Object userData;

	/** The version of JClass100. */
	public static final String version = JCComponent.version;

	/**
	*Add a component to the container if it is not added already.
	*
	*@param component is the component to add.
	*/
	public Component add(Component component) {
		// A component already parented here is returned unchanged, so adding it twice neither
		// reorders nor duplicates it.
		if (component.getParent() != this) {
			return super.add(component);
		}
		else {
			return component;
		}
	}

	public void addNotify() {
		// The peer is created only once, so the addNotify calls made from init do not create a
		// second peer.
		if (!isDisplayable()) {
			super.addNotify();
		}
		
		if (applet == null) {
			applet = BWTUtil.getApplet(this);
		}
		
		/*Disable children */
		if (!isEnabled()) {
			// Children added after the container was disabled are disabled here as well once it
			// gets a peer.
			Component[] components = getComponents();
			for (int i = 0; i < components.length; i++) {
				components[i].disable();
			}
			return;
		}

	}

	/**
	*Disable the container and its children.
	*/
	public void disable() {
		// Returning when the container is already disabled stops the cascade from running again;
		// children are disabled after the container itself.
		if (!isEnabled()) return;

		super.disable();
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].disable();
		}
	}

	/**
	*Enable the container and its children.
	*/
	public void enable() {
		if (isEnabled()) return;

		super.enable();
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].enable();
		}
	}

	/** Fill the container background color. */
	protected void fillBackground(Graphics g) {
		g.fillRect(0, 0, size().width, size().height);
	}

	/** Return the current Applet Context. */
	public AppletContext getAppletContext() {
		return BWTUtil.getAppletContext(applet);
	}

	/** Return the component at the given index. */
	public Component getComponent(int index) {
		Component[] components = getComponents();
		// An index past the end yields null instead of an exception, while a negative index still
		// fails on the array access.
		if (index < components.length) {
			return components[index];
		}
		else {
			return null;
		}
	}

	/**
	*Return the index of the given component.
	*
	*@param component The component whose index is returned.
	*/
	public int indexOf(Component component) {
		Component[] components = getComponents();

		for (int i = 0; i < components.length; i++) {
			if (components[i] == component) {
				return i;
			}
		}

		// -999 marks a component that is not a child of this container.
		return -999;
	}
	
	protected synchronized Graphics getOffscreenGraphics() {
		// A new image is made on every call at the current bounds. A failed creation returns null,
		// which paint takes as the signal to stop double buffering.
		offscreenImage = BWTUtil.createOffscreenImage(this, size().width, size().height);
		if (offscreenImage != null) {
			return offscreenImage.getGraphics();
		}
		else {
			return null;
		}
	}

	/**
	*Get the name of the container.
	*/
	public String getName() {
		if (name != null) {
			return name;
		}
		else {
			return "";
		}
	}

	/**
	*Get the current clip.
	*/
	public Rectangle getCurrentClip() {
		return currentClip;
	}

	String getParam(String paramName) {
		return converter.getString(applet, this, getName(), paramName);
	}

	protected void refreshLook() {
		ContainerAttributes.applyAttributes(this);
	}

	/**
	*Initialize the container.
	*
	*@param applet is the applet this component belongs to.
	*/
	public void init(Applet applet) {
		init(applet, null);
	}

	/**
	*Initialize the container.
	*<p>
	*Initial attributes are read from the parameter file and applied.
	*
	*@param applet is the applet this component belongs to.
	*@param paramFile is the parameter file.
	*/
	public void init(Applet applet, String paramFile) {
		this.applet = applet;

		if (paramFile == null) paramFile = getParam("paramFile");
		if (paramFile != null) {
			JCUtilConverter.applyParams(this, JCFile.readFile(applet, paramFile));
		}

		if (paramFile != null || getAppletContext() != null) {
			refreshLook();
			if (isDisplayable()) {
				addNotify();
				repaint();
			}
		}
	}

	/** Return the insets of the container.  */
	public Insets insets() {
		if (margin != null) {
			return margin;
		}
		else {
			return super.insets();
		}
	}

	/** Return boolean indicating whether the component is showing or not. */
	public boolean isShowing() {
		if (JCEnvironment.isJavaOS()) {
			return true;
		}
		else {
			return super.isShowing();
		}
	}

	/**
	*Create a new JCContainer with an applet and a name.
	*
	*@param applet The applet to which this component belongs to.
	*@param name The component name.
	*/
	public JCContainer(Applet applet, String name) {
		super();
		heightOverride = -999;

		inPreferredSize = false;
		
		doubleBuffered = false;

		this.applet = applet;
		setName(name);	

		if (getClass().getName().equals("jclass100.bwt.JCContainer")) {
			init(applet);	
		}
	}

	/** Construct a container. */
	public JCContainer() {
		this(null, null);
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public void paint(Graphics gfx) {

		Graphics screengfx;
	
		/* Return if there is nowhere to paint to, no background set or if
		   we do not have a parent yet */
		if ((gfx == null) || (getBackground() == null) || (getParent() == null)) {
			return;
		}
		else {
			screengfx = gfx;
		}
		
		/* If there is no cliprect set the rect to the whole size */
		Rectangle cliprect = gfx.getClipRect();
		// A missing clip means the whole container is painted.
		if (cliprect == null) {
			cliprect = new Rectangle(size());
		}

		/* If any of the sides are zero, then there is no area to paint into */
		if ((cliprect.width == 0) || (cliprect.height == 0)) {
			return;
		}

		/* Set the current _clip_ for all to reference easily */
		currentClip = cliprect;

		/* Use the offscreen image if requested. If it cannot be created,
		   stop double buffering and draw to the original graphics context */
		if (doubleBuffered) {
			// Drawing goes to a fresh offscreen image. If one cannot be made, double buffering is
			// switched off for good and painting continues on the screen graphics.
			gfx = getOffscreenGraphics();
			if (gfx == null) {
				/* Fallback to non-double buffered mode */
				doubleBuffered = false;
				gfx = screengfx;
			}
			else {
				/* Replicate the clip in the offscreen image */
				if (cliprect != null) {
					// The offscreen graphics starts unclipped, so the screen clip is copied to
					// keep the content within the requested area.
					gfx.clipRect(cliprect.x, cliprect.y,
					             cliprect.width, cliprect.height);
				}
			}
		}

		/* Paint the background of the component */
		gfx.setColor(getBackground());
		fillBackground(gfx);

		// The colour is reset in case an overriding fillBackground changed it, so paintContent
		// always starts with the background colour.
		if (!gfx.getColor().equals(getBackground())) {
			gfx.setColor(getBackground());
		}

		paintContent(gfx);

		/* Copy the image out to the screen */
		if (doubleBuffered) {
			// The offscreen graphics is released before the image is copied to the screen at the
			// origin.
			gfx.dispose();
			screengfx.drawImage(offscreenImage, 0, 0, null);
		}

		/* Finally call the paint method of the panel */
		if (screengfx != null) {
			// The Panel's own paint runs last, on the screen graphics, after the content.
			super.paint(screengfx);
		}
	}

	/**
	*Paint the content of this component.
	*
	*@param gfx The graphics content.
	*/
	public synchronized void paintContent(Graphics gfx) {
		return;
	}

	protected int getContentHeight() {
		return -1;
	}

	/**
	*Return the preferred size of the component.
	*/
	public Dimension preferredSize() {
		
		int width, height;

		/* Guard against recursion: the content size may itself call
		   preferredSize */
		if (inPreferredSize) {
			return size();
		}
		
		inPreferredSize = true; 
		
		// An override of -999 defers to getContentWidth. A negative result gives the Panel width
		// but at least 20; a known width gets the left and right insets added, e.g. content 100
		// with insets 2 and 3 gives 105.
		width = (widthOverride != -999) ? widthOverride : getContentWidth();
		if (width < 0) {
			width = Math.max(super.preferredSize().width, 20);
		}
		else {
			width += JCComponent.insetsOf(this).left + JCComponent.insetsOf(this).right;
		}

		// Height follows the same rule, using the top and bottom insets.
		height = (heightOverride != -999) ? heightOverride : getContentHeight();
		if (height < 0) {
			height = Math.max(super.preferredSize().height, 20);
		}
		else {
			height += JCComponent.insetsOf(this).top + JCComponent.insetsOf(this).bottom;
		}	
		
		inPreferredSize = false;
	
		return new Dimension(width, height);
	}

	protected int getContentWidth() {
		return -1;
	}

	public void printAll(Graphics gfx) {
		// Double buffering is off while printing, so paint draws straight into the print graphics;
		// the saved setting is then restored.
		boolean saveDoubleBuffered = doubleBuffered;
		doubleBuffered = false;
		super.printAll(gfx);
		doubleBuffered = saveDoubleBuffered;
	}

	public void repaint(Rectangle rect) {
		repaint(rect.x, rect.y, rect.width, rect.height);
	}

	public void repaint(int x, int y, int w, int h) {
		Graphics gfx;
		// Instead of scheduling an update, this paints synchronously: the area is checked and
		// clipped under the lock, and paint runs after the lock is released.
		synchronized(this) {
			if (!isDisplayable() || !isShowing()) {
				return;
			}

			if (w <= 0 || h <= 0) {
				return;
			}
			
			int cw = size().width;
			int ch = size().height;
			// Areas wholly outside the container are dropped and overhanging ones trimmed; e.g. at
			// size 100x50, repaint(80, 10, 40, 60) paints a 20x40 area at (80, 10).
			if (cw <= x || ch <= y || (x + w) < 0 || (y + h) < 0) {
				return;
			}
			if ((x + w) > cw) {
				w = cw - x;
			}
			if ((y + h) > ch) {
				h = ch - y;
			}

			gfx = getGraphics();
			gfx.clipRect(x, y, w, h);
		}
		paint(gfx);
		gfx.dispose();
	}

	public void repaint() {
		Component[] children;
		if (!isDisplayable() || !isShowing()) {
			return;
		}
		repaint(0, 0, size().width, size().height);
		children = getComponents();
		for (int i = 0; i < children.length; i++) {
			// After the container's own full-area paint, only children that are JCContainers or
			// Canvases are asked to repaint.
			if (children[i] instanceof JCContainer || children[i] instanceof Canvas) {
				children[i].repaint();
			}
		}
	}

	public void requestFocus() {
		Component[] children;
		children = getComponents();
		for (int i = 0; i < children.length; i++) {
			// Every child receives the request in order, and the container does not take focus
			// itself.
			children[i].requestFocus();
		}
	}

	public void reshape(int x, int y, int width, int height) {
		synchronized(this) {
			// Unchanged bounds or a negative size leave the container as it is; otherwise
			// invalidate and validate redo the layout immediately.
			if (x == location().x && y == location().y && width == size().width && height == size().height) {
				return;
			}
			else if (width < 0 || height < 0) {
				return;
			}
		}
		super.reshape(x, y, width, height);
		invalidate();
		validate();
	}

	public void setBackground(Color bgcolor) {
		super.setBackground(bgcolor);
		// Colour changes are painted at once through the synchronous repaint.
		repaint();
	}

	/**
	*Set the cursor type for this container.
	*
	*@param cursor The cursor type.
	*@see BWTUtil#setFrameCursor
	*/
	public void setCursorType(int cursor) {
		BWTUtil.setFrameCursor(this, cursor);
	}

	public void setForeground(Color fgcolor) {
		super.setForeground(fgcolor);
		repaint();
	}

	/**
	*Set the margin for this container.
	*/
	public void setMargin(Insets aMargin) {
		// No repaint or relayout follows; the new insets take effect at the next layout or
		// preferredSize call.
		margin = aMargin;
	}

	/**
	*Set the user data of the container.
	*/
	public void setUserData(Object data) {
		userData = data;
	}

	/**
	*Set the name of the container.
	*
	*@param name The component name.
	*/
	public void setName(String name) {
		this.name = name;
	}

}
