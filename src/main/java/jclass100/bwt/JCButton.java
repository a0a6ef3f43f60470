/*
 * A push button built on JCLabel that turns mouse and keyboard input into a press, release and
 * action sequence. mouseDown, or a space or Enter key, calls firePress, which sets pressed,
 * paints the button with a sunken border and notifies JCButtonListeners. fireRelease restores the
 * look and notifies those listeners again, and fireAction then sends a JCActionEvent carrying the
 * label to JCActionListeners. While pressed is set, drawLabel shifts the label by pressOffset and
 * may draw armLabel in place of the value; layout pulls the text back by up to pressOffset,
 * depending on alignment. Dragging out of and back into the button re-fires release and press
 * without an action.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;

import jclass100.base.Border;
import jclass100.util.JCVector;

/**
 * A labeled push button.  JCButton inherits all of the attributes
 * of the <A HREF="JCLabel.html">JCLabel</A> plus a
 * number of attributes unique to it.
 * <P>
 * A JCButton is a stand-alone component.
 * <P>
 * You listen for JCButton actions by registering a
 * <A HREF="JCActionListener.html">JCActionListener</A> with the JCButton.
 * The button label is passed with the action.
 *
 * @see jclass100.bwt.JCLabel
 */

public class JCButton extends JCLabel
{
    /**
     * The user-modified button label.
     */
    String customLabel;

    /**
     * The list of action listeners registered for the button.
     */
    protected JCVector     actionListeners;

    /**
     * The icon to display when the button is pressed.
     */
    Object             armLabel;

    /**
     * The amount of offset of the label when the button is pressed.
     */
    protected int      pressOffset;

    /**
     * A variable indicating when the button is pressed.
     */
    boolean            pressed        = false;

    /**
     * The list of button listeners registered for the button.
     */
    protected JCVector     buttonListeners;

    /**
     * A variable whether the mouse is hovered over the button.
     */
    boolean            hovered        = false;

    /**
     * A variable indicating whether a focus ring is drawn around the button.
     */
    boolean            showFocusRing  = false;

    /**
     * A counter which is used to generate names for buttons placed in
	 * Applets if a name wasn't supplied in the HTML applet tag.
     */
    private static int buttonCount    = 0;

    /**
     * The border type saved while the button is pressed.
     */
    protected int      savedBorderType;

    /**
     * Sets the specified action listener to receive action
     * events from this button. Action events occur when
     * a user presses or selects a button.
     *
     * @see jclass100.bwt.JCActionListener
     */
    public void addActionListener(JCActionListener aListener)
    {
        actionListeners.append(aListener);
    }

    /**
     * Notify button listeners of a press on this button.
     * This is accomplished by creating a JCButtonEvent
     * and calling the beforePress() and afterPress()
     * methods on each listener.
     */
    public void firePress(Event event)
    {
        // The current border type is kept in savedBorderType so that both this method and
        // fireRelease can restore it. With the constructor's default of BUTTON_OUT, the pressed
        // button is painted with IN.
        savedBorderType = borderType;
        borderType = Border.IN;
        pressed = true;

        JCButtonEvent      be = null;

        // The event object is built only when there are listeners; with an empty list the loops
        // below never run, so the null is never passed on.
        if (buttonListeners.size() > 0)
            be = new JCButtonEvent(event);

        for (int i = 0; i < buttonListeners.size(); i++)
            ((JCButtonListener)buttonListeners.elementAt(i)).beforePress(be);

        Dimension size = size();
        // The pressed look is painted immediately, between the beforePress and afterPress calls,
        // rather than waiting for a repaint.
        paintRegion(0, 0, size.width, size.height);

        // Only this one paint shows the sunken border. Restoring it here means a later ordinary
        // repaint draws the normal border while pressed stays set.
        borderType = savedBorderType;

        for (int i = 0; i < buttonListeners.size(); i++)
            ((JCButtonListener)buttonListeners.elementAt(i)).afterPress(be);
    }

    /**
     * Notify action listeners of an action on this button.
     * This is accomplished by creating a JCActionEvent
     * and calling the actionPerformed() method on each listener.
     */
    public void fireAction(Event event)
    {
        String		   label = getLabel();

		// When event is null, a new Event with id 0 and the label as its argument is built, so the
		// action event gets id 0 and modifiers 0.
		Event          ev = (event == null)? new Event(this, 0, label):event;
		JCActionEvent action_event = new JCActionEvent
		(this, ev.id, label, ev.modifiers);

		for (int i = 0; i < actionListeners.size(); i++)
			((JCActionListener)actionListeners.elementAt(i)).actionPerformed(action_event);
	}

	/**
	 * Notify button listeners of a release on this button.
     * This is accomplished by creating a JCButtonEvent
     * and calling the beforeRelease() and afterRelease()
     * methods on each listener.
     */
    public void fireRelease(Event event)
    {
        JCButtonEvent	be = null;

        if (buttonListeners.size() > 0)
            be = new JCButtonEvent(event);

        for (int i = 0; i < buttonListeners.size(); i++)
            ((JCButtonListener)buttonListeners.elementAt(i)).beforeRelease(be);

        // If drawLabel swapped armLabel in during the press, updateValue(value) puts the normal
        // value back before the released repaint.
        if (pressed && armLabel != null)
            updateValue(value);

        // Clearing pressed before paintRegion makes drawLabel draw the unshifted label from
        // value.
        pressed = false;
        borderType = savedBorderType;
        Dimension size = size();

		paintRegion(0, 0, size.width, size.height);

		for (int i = 0; i < buttonListeners.size(); i++)
			((JCButtonListener)buttonListeners.elementAt(i)).afterRelease(be);
	}

	/**
	 * Paint the bevel around the button.
	 */
	protected void paintBevel(Graphics g, boolean isHighlighted)
	{
		super.paintBevel(g,isHighlighted);

		// The inner rectangle is inset 4 pixels on each side. On a 60x24 button it is drawn at
		// (4,4) with size 51x15: dotted in the highlight colour when highlighted, solid in the
		// background colour otherwise.
		int 		   x        = 4;
		int      	   y        = 4;
		int			   width    = size().width;
		int			   height   = size().height;
		Color	highlight_bg = (isHighlighted)? highlight : getBackground();

		// A null highlight or background colour falls back to the foreground colour.
		if (highlight_bg == null)
			highlight_bg = getForeground();

		g.setColor(highlight_bg);

		if (isHighlighted)
			BWTUtil.drawDottedRect(g, x, y, width-2*x-1, height-2*y-1);
		else
			g.drawRect(x, y, width-2*x-1, height-2*y-1);

		// When the focus ring is shown, draw a ring around the edge

		if (showFocusRing && bevelWidth > 0)
		{
			int				bevel_x      = 0;
			int				bevel_y      = 0;
			int				bevel_width  = size().width;
			int				bevel_height = size().height;
			Color		     usecolor    = (getHighlight() != null)? getHighlight() :
				Color.black;

				g.setColor(usecolor);

				// Draws bevelWidth nested outlines, each one pixel further in and two pixels
				// smaller. A bevelWidth of 2 on a 60x24 button draws rectangles (0,0,59,23) and
				// (1,1,57,21).
				for (int i = 0; i < bevelWidth; i++)
				{
					g.drawRect(bevel_x, bevel_y, bevel_width-1, bevel_height-1);
					bevel_x++;
					bevel_y++;
					bevel_width  -= 2;
					bevel_height -= 2;
				}
			}
	}

	/**
	 * Draw the text inside the JCButton.
	 *
     * @param g The graphics context.
     */
    protected void drawLabel(Graphics g, Object _value)
    {
        // While pressed with armLabel set, the label value is switched to armLabel and drawn offset;
        // fireRelease switches it back.
        if (pressed && armLabel != null)
        {
            updateValue(armLabel);

            g.translate(pressOffset, pressOffset);
            super.drawLabel(g,armLabel);
        }
        else
        {
            if (pressed)
                g.translate(pressOffset, pressOffset);

            super.drawLabel(g, _value);
        }

        // The translation is undone so the caller's graphics is left as it came in.
        if (pressed)
            g.translate(-pressOffset, -pressOffset);
    }

    /**
     * Gets the current text describing this object
     *
     * @return current label
     */
    public String getLabel()
    {
        // Without a label set through setLabel, the string form of value is used, so a null value
        // gives the text "null".
        if (customLabel == null)
            return "" + value;

        return customLabel;
    }

    /**
     * Refresh the attributes from their defaults.
     */
    protected void refreshLook()
    {
        super.refreshLook();
        ButtonAttributeLoader.loadArmLabel(this);
    }

    /**
     * Construct a JCButton using the default
     * visuals.
     */
    public JCButton(Object value, Applet applet, String tag)
    {
        super(value, applet, tag);

        actionListeners = new JCVector(0);
        buttonListeners = new JCVector(0);
        pressOffset = 1;

        // Untagged buttons get generated names such as button0 and button1, from a counter shared
        // by all JCButtons.
        if (tag == null)
            setName("button" + buttonCount++);

        borderType	= Border.BUTTON_OUT;
        traversable	= true;
        bevelWidth = 1;
        borderWidth = 2;

		// Buttons whose value is a String or null get side margins only; any other value also gets
		// 2 pixels at the top and bottom.
		if (value == null || value instanceof String)
			margin = new Insets(0, 5, 0, 5);
        else
			margin = new Insets(2, 5, 2, 5);

		// Because of the exact class-name test, only a plain JCButton calls getWindow here;
		// subclass instances skip this call.
		if (getClass().getName().equals("jclass100.bwt.JCButton")) 
			init(applet);
	}

	/**
	 * Constructs a JCButton with no value.
	 */
	public JCButton()
	{
		this(null, null, null);
	}

	/**
	 * Constructs a JCButton with the given value.
	 */
	public JCButton(Object value)
	{
		this(value, null, null);
	}

	/**
	 * Handles a key_down event, checking for enter and space.
	 *
	 * @param event The event.
	 * @param key The key down.
	 * @return Whether the event was handled.
	 */
	public boolean keyDown(Event event, int key)
	{
		super.keyDown(event,key);

		// Only Enter or a space activates the button; every other key returns false after
		// the superclass has seen it.
		if (event.key != Event.ENTER && (char)event.key != ' ')
			return false;

		firePress(event);
		getToolkit().sync();

		try
		{
			// The 50 ms pause after sync gives the pressed look time to show before the release
			// repaint; an interruption just ends the pause early.
			Thread.sleep(50);
		}
		catch (Exception e)
		{
		}

		fireRelease(event);
		// A keyboard activation always produces release then action, like a click that ends inside
		// the button.
		fireAction(event);
		getToolkit().sync();

		return true;
	}

	/**
	 * Lay out all the manageable sub-components. This method
	 * is never called manually, it is called from inside validate().
	 *
	 * @see Container#validate
	 */
	public synchronized void layout()
	{
		super.layout();

		// Without a peer, the text bounds are not adjusted.
		if (!isDisplayable())
			return;

		// The text is shifted back by the press offset according to alignment. With the default
		// pressOffset of 1, right or bottom alignment moves it by 1, while centre alignment moves
		// it by 1/2, which is 0 in integer division.
		if (BWTUtil.isHorizontalRight(alignment))
			textBounds.x -= pressOffset;
		else if (BWTUtil.isHorizontalCenter(alignment))
			textBounds.x -= pressOffset/2;

		if (BWTUtil.isVerticalCenter(alignment))
			textBounds.y -= pressOffset/2;
		else if (BWTUtil.isBottomAlign(alignment))
			textBounds.y -= pressOffset;
	}

	/**
	 * Mouse handler when the mouse goes down.
	 * Paint the button as being down and notify listeners.
	 */
	public boolean mouseDown(Event event, int x, int y)
	{
		if (BWTUtil.getMouseButton(event) != 1)
			return false;

		// A second press while the button is already pressed is consumed but fires nothing.
		if (pressed)
			return true;

		if (! inside(x, y))
			return false;

		// A disabled button rejects the press, so no listeners are notified.
		if (! isEnabled())
			return false;

		super.mouseDown(event,x,y);
		firePress(event);

		return true;
	}

	/**
	 * Mouse handler when the mouse is moving with the button down.
	 * If moved inside the button with the mouse down,
	 * paint the button as being down and notify listeners.
	 */
	public boolean mouseDrag(Event event, int x, int y)
	{
		// Drag crossings become mouseEnter and mouseExit calls, tracked through hovered. Dragging
		// out shows the released look, and dragging back in shows the pressed look.
		if (inside(x, y) && ! hovered)
			mouseEnter(event, x, y);
		else if (! inside(x, y) && hovered)
			mouseExit(event, x, y);

		return true;
	}

	/**
	 * Mouse handler when the mouse enters this component.
	 * If the button is down, the mouse is still pressed, it may be
	 * interpreted as a button-down-drag-enter, so repaint the button
	 * with the down look and notify listeners.
	 */
	public boolean mouseEnter(Event event, int x, int y)
	{
		// hovered is updated even for a disabled button, so drag tracking stays consistent.
		hovered = true;

		if (! isEnabled())
			return false;

		// Entering with no press in progress changes nothing.
		if (! pressed)
			return false;

		firePress(event);

		return true;
    }

    /**
     * Mouse handler when the mouse exits this component.
     * If the button is down, the mouse is still pressed, it may be
     * interpreted as a button-down-drag-out, so repaint the button
     * with the normal look and notify listeners.
     * If a mouse exits and the mouse is not pressed currently,
     * don't do anything.
     */
    public boolean mouseExit(Event event, int x, int y)
    {
        hovered = false;

        if (! pressed)
            return false;

        fireRelease(event);
        // fireRelease clears pressed; setting it again keeps the press alive, so mouseEnter can
        // re-press and a mouseUp inside can still fire the action.
        pressed = true;

        return true;
    }

    /**
     * Mouse handler when the mouse moves inside this component.
     * The move is consumed.
     */
    public boolean mouseMove(Event event, int x, int y)
    {
        return true;
    }

    /**
     * Mouse handler when the mouse goes up.
     * If the mouse goes up within the button area,
     * paint the button as being up, and notify the
     * JCButtonListeners and JCActionListeners.
     * This sends two events, first the release, and then the action.
     *
     * If the mouse goes up outside the button area,
     * repaint the button as being up, but send nothing.
     */
    public boolean mouseUp(Event event, int x, int y)
    {
        if (BWTUtil.getMouseButton(event) != 1)
            return false;

        // A release inside a pressed button sends release then action. A release outside only
        // clears the press and repaints, with no events.
        if (inside(x, y) && pressed)
        {
            fireRelease(event);
            fireAction(event);
        }
        else if (pressed)
        {
            pressed = false;
            repaint();
        }

        return true;
    }

    /**
     * Compute the preferred minimum button height, and overrides the
	 * label's sizeing algorithm.
	 */
	protected int computePreferredHeight()
	{
		// The height is the larger of label height and armLabel height, plus pressOffset, but never
		// under 20. A label 14 high gives 20; one 30 high gives 31.
		return Math.max(20, Math.max(height+pressOffset,
									 BWTUtil.getContentHeight(armLabel, this)+pressOffset));
	}

	/**
	 * Compute the preferred minimum button width, and overrides the
	 * label's sizeing algorithm.
	 */
	protected int computePreferredWidth()
	{
		// The width follows the same rule: a label 50 wide with pressOffset 1 gives 51.
		return Math.max(20, Math.max(width+pressOffset,
									 BWTUtil.getContentWidth(armLabel, this)+pressOffset));
	}

	/**
	 * Sets the label for this button to the specified label.
	 * @param label The label to be set.
	 */
	public void setLabel(String label)
	{
		// Only the stored text changes, and no repaint is requested here; getLabel returns this
		// text instead of the value.
		customLabel = label;
	}
}
