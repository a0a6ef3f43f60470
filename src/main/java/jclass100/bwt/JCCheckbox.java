/*
 * A checkbox built on JCLabel whose state cycles through stateCount values, with an indicator
 * drawn by Indicator beside the label text. A press calls toggle, which records previousState,
 * computes the next state as hoverState and paints it at once. While the press lasts, mouseEnter
 * and mouseExit switch the shown state between those two values. A mouseUp inside, or a space key,
 * commits hoverState through fireItemEvent, which notifies JCItemListeners. In a JCCheckboxGroup,
 * setState hands selection to the group, which turns the previous selection off; layout widens the
 * label so the superclass leaves room for the indicator.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ItemEvent;

import jclass100.util.JCEnvironment;
import jclass100.util.JCVector;

/**
 * A simple check box.  JCCheckbox inherits most of the attributes
 * of the <A HREF="JCLabel.html">JCLabel</A> plus a
 * number of attributes unique to it.
 * <P>
 * A JCCheckbox can be used standalone or within a
 * <A HREF="JCCheckboxGroup.html">JCCheckboxGroup</A>.
 * <P>
 * You listen for JCCheckbox state changes by registering a
 * <A HREF="JCItemListener.html">JCItemListener</A> with the JCCheckbox.
 * The checkbox value and its new state are passed with the event.
 * <P>
 * The indicator may be drawn or defined by images.
 *
 * @see jclass100.bwt.JCCheckboxGroup
 */

public class JCCheckbox extends JCLabel implements JCItemSelectable
{
    /**
     * A variable indicating whether the checkbox has been pressed (on or off)
	 *
	 * @see jclass100.bwt.JCCheckbox#state
     */
    boolean               pressed        = false;

    /**
     * The group this checkbox is part of, or null.
	 *
	 * @see jclass100.bwt.JCCheckboxGroup
     */
    JCCheckboxGroup   group;

    /**
     * The checked, unchecked, etc. indicator images
	 *
	 */
    Image              images[];

    /**
     * The indicator's height value.
	 *
	 * @see #setStyle
     */
    protected int      indicatorHeight;

    /**
     * The indicator's width value.
	 *
	 * @see #setStyle
     */
    protected int      indicatorWidth;

    /**
     * The check's left position in the label's bounds.
     */
    protected int      indicatorX;

    /**
     * The check's top position in the label's bounds.
     */
    protected int      indicatorY;

    /**
     * Indicates the style of the indicator.
	 * 
	 * {@link #setStyle setStyle}
     */
    int                indicatorStyle = 3;

    /**
     * A flag to indicate this object's indicator 
     * attribute was modified after construction.
     */
    protected boolean  styleExplicit  = false;

    /**
     * Current state index, from 0 to stateCount-1. 0 means off, and the group treats any non-zero
     * state as on.
     */
    int                state;

    /**
     * The state previous to a checkbox mouse down.
     */
    int                previousState;
    
    /**
     * The state after a checkbox mouse down.
     */

    int                hoverState;

    /**
     * The number of states for this checkbox, typically 2.
     */
    int                stateCount      = 2;

    /**
     * The colour of an on indicator in the fill style.
     */
    Color              selectColor     = Color.white;              

    /**
     * The colour of the indicator box behind the mark.
     */
    Color              unselectColor   = Color.white;              

    /**
     * The gap between the indicator and the text.
     */
    protected int      indicatorGap    = 5;

    /**
     * The list of item listeners registered for the checkbox.
     */
    protected JCVector     itemListeners;

    /**
     * Counter of the number of checkboxes in the system.
     * This counter is used to generate names to tag checkboxes
     * which have not been given a tag.
     */
    private static int checkboxCount;

    /**
     * Add the specified item listener to recieve item events
     * from this checkbox.
     */
    public void addItemListener(JCItemListener l)
    {
        itemListeners.append(l);
    }

    /**
     * Creates the peer and computes the indicator size.
     */
    public void addNotify()
    {
        super.addNotify();
        computeIndicatorSize();
    }

    /**
     * Toggle the checkbox to highlight, but it is not committed
     */
    public void toggle(Event event)
    {
        pressed = true;
        previousState = state;
        // States wrap around: with two states, 0 becomes 1 and 1 becomes 0; with three, 2 wraps to
        // 0.
        state = (state+1) % stateCount;
        hoverState = state;
        // The indicator is painted straight away through getGraphics; paintIndicator does nothing
        // while the box is not showing.
        Graphics gc = getGraphics();
        paintIndicator(gc);
        if (gc != null)
            gc.dispose();
    }

    /**
     * Notify item listeners of a change in value.
	 *
	 * @param event The AWT Event
     */
    public void fireItemEvent(Event event)
    {
        // The tentative state is committed through setState, so an auto-select group may keep this
        // box on or turn off its previous selection.
        setState(hoverState);

        int stateChange = (state == 0)? ItemEvent.DESELECTED : ItemEvent.SELECTED;

        // Listeners get ITEM_STATE_CHANGED, the checkbox value, and SELECTED or DESELECTED depending
        // on the state after setState. Any non-zero state reports SELECTED.
        JCItemEvent   le = new JCItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, value,
                                               stateChange);

        for (int i = 0; i < itemListeners.size(); i++)
            ((JCItemListener)itemListeners.elementAt(i)).itemStateChanged(le);
    }

    /**
     * Paint the bevel around the checkbox.
	 * 
	 * @param g The graphics context
	 * @param isHighlighted Is this object highlighted ?
	 */
    protected void paintBevel(Graphics g, boolean isHighlighted)
    {
        int        width    = size().width;
        int        height   = size().height;

        Color highlight_bg = (isHighlighted)? highlight : getBackground();

        if (highlight_bg == null)
            highlight_bg = getForeground();

        g.setColor(highlight_bg);

        // Unlike JCButton, this draws a single outline around the whole component, without calling
        // the superclass.
        if (isHighlighted)
            BWTUtil.drawDottedRect(g, 0, 0, width-1, height-1);
        else
            g.drawRect(0, 0, width-1, height-1);
    }

    /**
     * Draw the 3D bevel checkbox.
     */
    protected void paintIndicator(Graphics g)
    {
        // This early return lets toggle and setState call in before the peer exists without
        // painting anything.
        if (!isShowing() || !isDisplayable())
            return;

        Indicator.draw(this, g);
    }

    /**
     * Refresh the attributes from their defaults.
     */
    protected void refreshLook()
    {
        super.refreshLook();
        CheckboxAttributeLoader.loadCheckboxAttributes(this);
    }

    /**
     * Get the this checkbox's state.
	 *
	 * @return An int indicating whether or not the object has been pressed
     */
    public int getState()
    {
        return state;
    }

    /**
     * Construct a JCCheckbox with the given value.
	 *
	 * @param value The value to set this JCCheckbox
	 * @param _group The group to add this JCCheckbox to
	 * @param userData The user data value for this checkbox
     */
    public JCCheckbox(Object value, JCCheckboxGroup _group, int userData)
    {
        // The group is set after the plain constructor runs. addCheckbox then records the box and
        // adds it to the group container, and the int is stored as Integer user data.
        this(value, null, null);
        group = _group;

        if (group != null)
            _group.addCheckbox(this);

        setUserData(new Integer(userData));
    }

    /**
     * Construct a JCCheckbox and tag it for the Applet.
	 *
	 * @param value The text of the checkbox
	 * @param applet The applet to which this checkbox belongs
	 * @param tag The tag to identify this checkbox
     */
    public JCCheckbox(Object value, Applet applet, String tag)
    {
        super(value, applet, tag);
        pressed        = false;
        stateCount     = 2;
        indicatorGap   = 5;
        styleExplicit  = false;
        itemListeners  = new JCVector(0);

        if (tag == null)
            setName("checkbox" + checkboxCount++);

        // Untagged boxes are named checkbox0, checkbox1 and so on; alignment and bevel width are
        // then fixed here, overriding the label's values.
        alignment = 3;
        traversable	= true;
        bevelWidth = 2;

		if (getClass().getName().equals("jclass100.bwt.JCCheckbox")) 
			init(applet);
	}

	/**
	 * Constructs a JCCheckbox with no value.
	 */
	public JCCheckbox()
	{
        this(null, null, null);
    }

    /**
     * Initialize JCCheckbox.
	 *
     * @param value The JCCheckbox's value.
     */
    public JCCheckbox(Object value)
    {
		this(value, null, null);
    }

    /**
     * Handles a key_down event, updating the display.
     * Check for space bar down, disregard other keys.
     *
     * @param              event   keyboard event
     * @param              key     key pressed
     * @return             true if processed, false otherwise.
     */
    public boolean keyDown(Event event, int key)
    {
        super.keyDown(event, key);

        // Only the space bar toggles. The new state is committed at once and pressed is cleared,
        // so keyboard input has no drag phase.
        if ((char)event.key != ' ')
            return false;

        toggle(event);
        fireItemEvent(event);
        pressed = false;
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
		if (!isDisplayable())
			return;

		computeIndicatorSize();

		// Make room for the indicator

		int savedWidth  = width;
		int savedHeight = height;

        // The label size is widened for the indicator only while super.layout runs. With width 40,
        // height 15 and a 13x13 indicator, the superclass lays out 58x15, and both values are then
        // restored.
        width  += indicatorWidth + indicatorGap;
        height  = Math.max(height, indicatorHeight);

		super.layout();

		// Place the indicator and move the text past it

		indicatorX = textBounds.x;
		indicatorY = textBounds.y;

        // A shorter indicator is centred against the text height; for height 15 and indicator 13,
        // indicatorY is textBounds.y + 1.
        if (indicatorHeight < savedHeight)
            indicatorY = textBounds.y + (savedHeight - indicatorHeight) / 2;

        // The text starts after the indicator and the gap, 18 pixels to the right with the
        // defaults.
        textBounds.x += indicatorWidth + indicatorGap;
        width         = savedWidth ;
        height        = savedHeight;
    }

    /**
     * Create a checkbox group from a label array
     */
    public static JCCheckboxGroup createGroup(Object   labels[],
                                                  int      userData[],
                                                  boolean  autoSelect)
    {
        if (labels == null)
            return null;

        // Missing user data gives every checkbox 0. Only min(labels.length, userData.length)
        // checkboxes are made, so extra labels are ignored.
        if (userData == null)
            userData = new int[labels.length];

        JCCheckboxGroup group = new JCCheckboxGroup();

        for (int i = 0; i < Math.min(labels.length, userData.length); i++)
        {
            // The three-argument constructor already attaches the box to group. The following
            // addCheckbox re-attaches it, and attachCheckbox removes the earlier list entry first.
            JCCheckbox checkbox = new JCCheckbox(labels[i], group, userData[i]);
            group.addCheckbox(checkbox);
        }

        // setAutoSelect runs after all boxes exist, so it can restyle them and, when auto-select
        // is on, turn on only the first.
        group.setAutoSelect(autoSelect);

        return group;
    }

    /**
     * Mouse handler when the mouse goes down.
     * Paint the checkbox as being selected, and mark it down
     */
    public boolean mouseDown(Event event, int x, int y)
    {
        // A press less than 50 ms after baseTime is consumed without toggling, unless
        // JCEnvironment.isSolaris() returns 1.
        if (event.when - baseTime < 50 && JCEnvironment.isSolaris() != 1)
            return true;

        if (BWTUtil.getMouseButton(event) != 1)
            return false;

        // While a press is active, further presses are consumed and do not toggle again.
        if (pressed)
            return true;

        if (! isEnabled())
            return false;

        super.mouseDown(event,x,y);
        toggle(event);

        return true;
    }

    /**
     * Mouse handler when the mouse enters this component.
     * If the button is down and the mouse is still pressed, it may be
     * interpreted as a button-down-drag-enter, so repaint the button
     * with the down look.
     */
    public boolean mouseEnter(Event event, int x, int y)
    {
        if (pressed)
        {
            // Re-entering during a press shows the tentative state again. Returning pressed means
            // the event is consumed only during a press.
            state = hoverState;
            repaint();
        }

        return pressed;
    }

    /**
     * Mouse handler when the mouse exits this component.
     * If the button is down, the mouse is still pressed, it may be
     * interpreted as a button-down-drag-out, so repaint the button
     * with the normal look.
     * If a mouse exits and the mouse is not currently pressed,
     * don't do anything.
     */
    public boolean mouseExit(Event event, int x, int y)
    {
        if (pressed)
        {
            // Leaving during a press shows the state from before the press; nothing is committed.
            state = previousState;
            repaint();
        }

        return pressed;
    }

    /**
     * Mouse handler when the mouse goes up.
     * If the mouse goes up within the checkbox area,
     * commit the state and notify the JCItemListeners.
     *
     * If the mouse goes up outside the checkbox area,
     * repaint the checkbox, but send nothing.
     */
    public boolean mouseUp(Event event, int x, int y)
    {
        // A release inside during a press commits hoverState and notifies listeners. A release
        // outside during a press only clears the press and repaints.
        if (pressed && inside(x, y))
        {
            fireItemEvent(event);
            pressed = false;
        }
        else if (pressed)
        {
            pressed = false;
            repaint();
        }

        return true;
    }

    /**
     * Paints the label and the indicator.
     */
    protected void paintContent(Graphics g)
    {
        // Layout is brought up to date first, so textBounds and the indicator position match the
        // current size; the indicator is painted after the label.
        if (layoutNeeded)
            layout();

        drawLabel(g, value);
        paintIndicator(g);
    }

    /**
     * Compute the preferred minimum height.
     */
    protected int computePreferredHeight()
    {
        // The height is the taller of the label and the indicator.
        return Math.max(height, indicatorHeight);
    }

    /**
     * Compute the preferred minimum width.
     */
    protected int computePreferredWidth()
    {
        // A 40-wide label with the default 13-pixel indicator and 5-pixel gap prefers a width of
        // 58.
        return width + indicatorWidth + indicatorGap;
    }

    /**
     * Remove the specified item listener so that it no longer receives
     * item events from this checkbox.
     */
    public void removeItemListener(JCItemListener l)
    {
        itemListeners.removeElement(l);
    }

    /**
     * Sets the style, overriding the default check image.
	 *
	 * @param style The indicator style to set.
     */
    public synchronized void setStyle(int style)
    {
        // validateIndicator runs before anything is stored. styleExplicit then stops
        // JCCheckboxGroup.setAutoSelect from replacing this style.
        CheckboxAttributeLoader.validateIndicator(style);

        indicatorStyle  = style;
        styleExplicit   = true;

        // layout recomputes the indicator size for the new style before the repaint.
        layout();
        repaint();
    }

    /**
     * Set the indicator's size, given the current style.
     */
    protected void computeIndicatorSize()
    {
        indicatorWidth  = 0;
        indicatorHeight = 0;

        // Only style 5 uses images, sized by the largest width and height among the non-null
        // entries. An image whose size is not yet known reports -1, which leaves the value at 0.
        if (indicatorStyle == 5 && images != null)
        {
            for (int i = 0; i < images.length; ++i)
                if (images[i] != null)
                {
                    indicatorWidth  = Math.max(indicatorWidth, images[i].getWidth(null));
                    indicatorHeight = Math.max(indicatorHeight, images[i].getHeight(null));
                }
        }

        // If we're still small, use the default indicator size

        if (indicatorWidth == 0)
            indicatorWidth = 13;

        // Any dimension still 0 falls back to 13, so a style without images, or images of unknown
        // size, gives a 13x13 indicator.
        if (indicatorHeight == 0)
            indicatorHeight = 13;
    }

    /**
     * Set the state of the checkbox.
     */
    public void setState(int newState)
    {
        // Turning a grouped box on goes through the group first, which records this box as
        // selected and turns the previous selection off.
        if (group != null && newState == 1)
            group.setSelectedCheckbox(this);

        synchronized (this)
        {
            // In an auto-select group the selected box cannot be turned off: setState(0) on it
            // still stores 1.
            if (group != null && group.autoSelect && group.getSelectedCheckbox() == this)
                newState = 1;

            state = newState;
            // The state write and the indicator paint both happen under the checkbox lock.
            Graphics gc = getGraphics();
            paintIndicator(gc);
            if (gc != null)
                gc.dispose();
        }
    }
}
