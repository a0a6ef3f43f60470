/*
 * Lays out member JCCheckboxes in a one-column or one-row grid. When autoSelect is on, it keeps
 * exactly one of them on, like a radio group. Boxes join through attachCheckbox, which takes a box
 * out of any previous group's list and records this group in box.group. setSelectedCheckbox swaps
 * the selected box and turns the old one off through setState, while JCCheckbox.setState calls
 * back into the group when a box is turned on. setAutoSelect restyles boxes that have no explicit
 * style and reapplies the single selection.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;

import jclass100.util.JCVector;

/**
 * A container for holding JCCheckboxes.
 */

public class JCCheckboxGroup extends JCGroupBox implements JCItemSelectable
{
    /**
     * The member checkboxes.
     */
    protected JCVector checkboxes = new JCVector();

    /**
     * The currently selected checkbox.
     */
    protected JCCheckbox   selected;

    /**
     * The vector of item listeners.
     */
    protected JCVector   itemListeners;

    /**
     * A counter for checkbox group names.
     */
    private static int groupCount = 0;

    /**
     * How should the checkbox buttons be laid out?
     * 1 for vertical, 0 for horizontal.
     */
    int orientation = 1;

     /**
     * If true, the group controls selection of its checkboxes.
     */
    boolean autoSelect = true;

    /**
     * Adds the specified checkbox to this group.
     */
    public Component addCheckbox(JCCheckbox checkbox)
    {
        attachCheckbox(checkbox);
        // The box is recorded in checkboxes and linked to this group before it is added as a child
        // component.
        return super.add(checkbox);
    }

    /**
     * Creates the peer and reapplies the auto-selection.
     */
    public void addNotify()
    {
        super.addNotify();

        if (autoSelect)
        {
            JCCheckbox oldselected = selected;
			// Reapplying auto-select when the peer is created resets every state to match
			// selected, or to the first box when none is chosen.
			setAutoSelect(true);

            if (selected == null)
                setSelectedCheckbox(getCheckbox(0));
            else if (oldselected != selected && oldselected != null)
                setSelectedCheckbox(oldselected);
        }
    }

    /**
     * Get a checkbox by position.
	 * 
	 * @param index The index of the component to get
     */
    public JCCheckbox getCheckbox(int index)
    {
        // Out-of-range indexes, including any index on an empty group, return null.
        return (index < 0 || index >= checkboxes.size())?
            null : (JCCheckbox)checkboxes.elementAt(index);
    }

    /**
     * Determines the current selected JCCheckbox.
     * Note that if autoSelect is false, this method may
     * return null.
     *
     * @return the JCCheckbox which is currently selected.
     */
    public JCCheckbox getSelectedCheckbox()
    {
        return selected;
    }

    /**
     * Refresh the attributes from their defaults.
     */
    protected void refreshLook()
    {
        super.refreshLook();
		CheckboxGroupAttributeLoader.loadGroupAttributes(this);
	}

	/**
	 * Get the indices of the JCCheckboxes that are on.
	 *
	 * @return The indices, or null if none is on
	 */
	public int[] getSelectedIndices()
	{
	    int	count = 0;

	    // Two passes: the first counts the on boxes, the second fills an array of exactly that
	    // size. States [1,0,1] give {0,2}; with no box on, the result is null rather than an empty
	    // array.
	    for (int i=0; i<checkboxes.size(); ++i)
			if (getCheckbox(i).state != 0)
                ++count;

        if (count == 0)
       	    return null;

        int	indices[] = new int[count];
        count = 0;

        for (int i=0; i<checkboxes.size(); ++i)
			if (getCheckbox(i).state != 0)
                indices[count++] = i;

		return indices;
	}

    /**
     * Construct a JCCheckboxGroup with the given user data.
     */
    public JCCheckboxGroup(Object userData)
    {
        this(null, null);

        if (userData != null)
            setUserData(userData);
    }

    /**
     * Construct a JCCheckboxGroup
     */
    public JCCheckboxGroup(Applet applet, String tag)
    {
        super(applet, tag);
        itemListeners = new JCVector(0);

        if (tag == null)
            setName("checkboxgroup" + groupCount++);

        // GridLayout(0,1) gives a single column with one checkbox per row, matching the default
        // vertical orientation.
        setLayout(new GridLayout(0, 1));
        setMargin(new Insets(5, 5, 5, 5));

		if (getClass().getName().equals("jclass100.bwt.JCCheckboxGroup")) 
			init(applet);
	}

	/**
	 * Constructs an empty JCCheckboxGroup.
	 */
	public JCCheckboxGroup()
	{
		this(null, null);
	}

	/**
	 * Used by the JCCheckbox and JCCheckboxGroup constructors
	 * to set the owner of a JCCheckbox.
	 *
	 * @see #addCheckbox
	 */
	public void attachCheckbox(JCCheckbox box)
	{
        if (box == null)
            return;

        // A box already in a group, even this one, is first removed from that group's list, so it
        // appears only once; another group no longer counts it as its selection.
        if (box.group != null)
        {
            box.group.checkboxes.removeElement(box);
            if (box.group != this && box.group.selected == box)
                box.group.selected = null;
        }
			
        // The group's current item listeners are then copied onto the box, so they receive its
        // item events directly.
        box.group = this;
        checkboxes.append(box);

        // Register the group's item listeners with the checkbox

		for (int i=0; i<itemListeners.size(); ++i)
			box.addItemListener((JCItemListener)itemListeners.elementAt(i));
	}

	/**
	 * Sets the selected JCCheckbox.  Does nothing unless auto-select
	 * is on and the box belongs to this group.
	 * 
	 * @param  box The JCCheckbox to select.
	 */
	public void setSelectedCheckbox(JCCheckbox box)
	{
        JCCheckbox oldSelected;

		synchronized(this)
		{
			// Selection is ignored when auto-select is off or the box belongs to another group. A
			// null box is accepted and clears the selection.
			if (!autoSelect || (box != null && box.group != this))
				return;

            // The swap happens under the group lock, but the setState and repaint calls below run
            // after the lock is released.
            oldSelected = selected;
            selected = box;
        }

        // Deselect the old one, then select and repaint the new one.

		if (oldSelected != null && oldSelected != box)
			oldSelected.setState(0);

		// The new box's state is written directly rather than through setState(1), which would
		// call back into this method. The old box's setState(0) does turn it off, because it is no
		// longer the selected box.
		if (box != null && oldSelected != box && box.state != 1)
        {
			box.state = 1;
			box.repaint();
		}
	}
	
    /**
     * Sets how the JCCheckboxGroup should lay out the JCCheckboxes within it.
     * @param neworientation The orientation of the JCCheckboxGroup:
     * 1 for vertical, 0 for horizontal.
     * @exception IllegalArgumentException If the specified orientation
     * is not valid.
     */
    public void setOrientation(int neworientation) 
	{
        orientation = neworientation;

		// GridLayout(1,0) places all boxes in a single row.
		if (orientation == 1)
			setLayout(new GridLayout(0, 1));
		else if (orientation == 0)
			setLayout(new GridLayout(1, 0));
		else
			throw new IllegalArgumentException("invalid orientation: " + orientation);

		// When there is a parent, the group and the parent are invalidated and the parent
		// revalidated, so the new grid takes effect at once.
		if (getParent() != null)
		{
			invalidate();
					
			getParent().invalidate();
			getParent().validate();
			repaint();						
		}					
	}

   	/**
   	 * Sets whether the group auto-selects its checkboxes.
   	 */
    public void setAutoSelect(boolean yes)
	{
        autoSelect = yes;

		// Boxes without an explicit style get style 2 while auto-selecting and style 3 otherwise.
		for (int i=0; i<checkboxes.size(); ++i)
			if (! getCheckbox(i).styleExplicit)
				getCheckbox(i).setStyle(yes? 2 : 3);

		// Turn on the first one, or the currently selected

		if (autoSelect)
		{
			// Every box is set: the selected one, or the first if none is selected, goes on and
			// the rest go off. With three boxes and no selection, box 0 becomes selected and boxes
			// 1 and 2 are off.
			for (int i=0; i<checkboxes.size(); ++i)
			{
				JCCheckbox b = (JCCheckbox)checkboxes.elementAt(i);

				if (selected == b)
					b.setState(1);
				else if (selected == null && i == 0)
				{
					selected = b;
					b.setState(1);
				}
				else
					b.setState(0);
			}
			repaint();
		}
	}
}
