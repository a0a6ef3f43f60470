/*
 * Provides the shared base for JClass100 components. Construction stores the applet and the name.
 * init finds a parameter file, either passed in or looked up through the component's own
 * parameters by name, and applies its settings. It then reapplies the attribute look and repaints
 * once a native peer exists. Keyboard focus moves by arrow and tab keys, a mouse press takes
 * focus, and static helpers wrap the older AWT size, inset and reshape calls.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass100.base.TransientComponent;
import jclass100.util.JCConverter;
import jclass100.util.JCEnvironment;
import jclass100.util.JCFile;
import jclass100.util.JCUtilConverter;

/**
*JCComponent is a custom Java component.
*/
public abstract class JCComponent extends TransientComponent {

	/**
	 * One converter is shared by all instances and serves only parameter lookups through getParam.
	 */
	static JCConverter converter = new JCConverter();

	/** The version of JClass100. */
	public static final String version = JCVersion.getVersion();

	public void addNotify() {
		super.addNotify();
	}

	/** 
	*Get the insets of the specified container.
	*/
	public static Insets insetsOf(Container c) {
		return c.insets();
	}

	/**
	*Get the name of the component.
	*/
	public String getName() {
		// Never returns null, so parameter lookups keyed on the name always receive a string.
		if (name != null)
			return name;
		else
			return "";
	}

	String getParam(String paramName) {
		// The lookup is keyed on the applet, this component and its name, so components with
		// different names can read different values.
		return converter.getString(applet, this, getName(), paramName);
	}

	protected void refreshLook() {
		ComponentAttributes.applyAttributes(this);
	}

	/**
	*Initialize the component.
	*
	*@param applet is the applet this component belongs to.
	*/
	public void init(Applet applet) {
		init(applet, null);
	}

	/**
	*Initialize the component.
	*<p>
	*Initial attributes are read from the parameter file and applied.
	*
	*@param applet is the applet this component belongs to.
	*@param paramFile is the parameter file.
	*/
	public void init(Applet applet, String paramFile) {
		this.applet = applet;

		// An explicit file argument wins; otherwise the file name comes from the component's own
		// paramFile parameter, and when that is also absent no file is read.
		if (paramFile == null) paramFile = getParam("paramFile");
		if (paramFile != null) {
			JCUtilConverter.applyParams(this, JCFile.readFile(applet, paramFile));
		}

		// The look is refreshed only when settings were loaded or an applet context exists.
		// addNotify and repaint follow only once a peer exists, so an undisplayed component just
		// keeps the new attributes.
		if (paramFile != null || getAppletContext() != null) {
			refreshLook();
			if (isDisplayable()) {
				addNotify();
				repaint();
			}
		}
	}

	/** 
	*Get the preferred size of the specified component.
	*/
	public static Dimension preferredSizeOf(Component c) {
		return c.preferredSize();
	}

	/**
	*Return the preferred size of the component.
	*/
	public Dimension getPreferredSize() {
		return preferredSize();
	}

	/**
	*Construct a component in an applet.
	*
	*@param applet The applet this component belongs to.
	*@param name The name of the component.
	*/
	public JCComponent(Applet applet, String name) {
		super();
		this.applet = applet;
		setName(name);

		// init runs here only when the runtime class is exactly this one; subclasses make the same
		// check with their own name, so init sees fully constructed fields.
		if (getClass().getName().equals("jclass100.bwt.JCComponent")) {
			init(applet);	
		}
	}

	/** Default constructor. */
	public JCComponent() {
		this(null, null);
	}

	public boolean keyDown(Event evt, int key) {
		// Up and Left move focus backwards; Down, Right and Tab move it forwards; Shift+Tab asks
		// the parent to move focus from this component. False is always returned, so the event
		// still reaches other handlers.
		if (evt.key == Event.UP || evt.key == Event.LEFT) {
			FocusUtil.requestPreviousFocus(this);
		}
		else if (evt.key == Event.DOWN || evt.key == Event.RIGHT) {
			FocusUtil.requestNextFocus(this);
		}
		else if (evt.key == '\t') {
			if (evt.shiftDown()) {
				FocusUtil.requestFocusFromComponent(getParent(), this);
			}
			else {
				FocusUtil.requestNextFocus(this);
			}
		}

		return false;
	}

	public boolean mouseDown(Event evt, int x, int y) {
		// The press time is recorded before any check. A press less than 50 ms after baseTime is
		// consumed by returning true, except on platform 1. Otherwise a first-button press on a
		// focus-traversable component takes focus, and false lets the event continue.
		savedTime = evt.when;
		/* Swallow presses that follow too closely on the previous one */
		if (evt.when - baseTime < 50 && JCEnvironment.isSolaris() != 1) {
			return true;
		} 
		else {
			if (BWTUtil.getMouseButton(evt) == 1 && isFocusTraversable()) {
				requestFocus();
			}
		}
		return false;
	}

	public void requestFocus() {
		super.requestFocus();

		if (isFocusTraversable()) {
			// A synthetic GOT_FOCUS event is sent through handleEvent, so focus handling runs
			// right after the request.
			handleEvent(new Event(this, Event.GOT_FOCUS, null));
		}
	}

	public void setBackground(Color color) {
		super.setBackground(color);
	}

	/**
	*Reshape the rectangle.
	*
	*@param bounds The rectangle to reshape.
	*@param x The new x-coordinate.
	*@param y The new y-coordinate.
	*@param width The new width.
	*@param height The new height.
	*/
	public static void reshape(Rectangle bounds, int x, int y, int width, int height) {
		bounds.reshape(x, y, width, height);
	}

	/**
	*Set the bounds of the component.
	*
	*@param component The component to reshape.
	*@param x The new x-coordinate.
	*@param y The new y-coordinate.
	*@param width The new width.
	*@param height The new height.
	*/
	public static void reshape(Component component, int x, int y, int width, int height) {
		component.reshape(x, y, width, height);
	}

	/**
	*Set the cursor type for this component.
	*
	*@param cursor The cursor type.
	*@see BWTUtil#setFrameCursor
	*/
	public void setCursorType(int cursor) {
		BWTUtil.setFrameCursor(this, cursor);
	}

	public void setDoubleBuffered(boolean bdbuf) {
		super.setDoubleBuffered(bdbuf);
	}

	/**
	*Set the font for this component.
	*/
	public void setFont(Font font) {
		super.setFont(font);
	}

	/**
	*Set the foreground color for this component.
	*/
	public void setForeground(Color color) {
		super.setForeground(color);
	}

	/**
	*Set the highlight color for this component.
	*/
	public void setHighlight(Color hlcolor) {
		super.setHighlight(hlcolor);
	}

	/**
	*Set the bevel width for this component.
	*/
	public void setBevelWidth(int newbevel) {
		super.setBevelWidth(newbevel);
	}

	/**
	*Set the margin for this component.
	*/
	public void setMargin(Insets aMargin) {
		super.setMargin(aMargin);
	}

	/**
	*Set the name of the component.
	*
	*@param name The component name.
	*/
	public void setName(String name) {
		this.name = name;
	}
}
