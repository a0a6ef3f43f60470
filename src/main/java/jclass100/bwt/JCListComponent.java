/*
 * Keeps an ordered vector of items and draws them as rows of a scrollable, clickable list, with
 * per-item selection flags held in arrays that run parallel to the vector. Mutators change the
 * vector under the component's lock, then call updateItem or recomputeLayout to resize those
 * arrays and the row geometry, and finally repaint. Row geometry comes either from one shared
 * rowHeight or from per-row rowHeights and rowOffsets, chosen by rowHeightSetting; getRowTop and
 * getRowHeight hide that difference from painting and hit-testing. Key and mouse handlers hand
 * selection logic to ListSelection, and nothing is laid out until a peer exists.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import jclass100.base.TransientComponent;
import jclass100.util.JCString;
import jclass100.util.JCVector;

/**
JCListComponent implements a click-able, multi-row list of items
with optional scrolling.
*/

public class JCListComponent 	extends JCComponent
				implements JCListInterface,
					   JCScrollableInterface,
					   JCItemSelectable

{ ////////////////////////////////////////////////////////////////////////

    /**
     * The list contents; selected, selectedMirror, itemData and rowHeights are indexed in step
     * with it and are resized against its size by the layout code.
     */
    JCVector			items = new JCVector();

    protected JCVector		actionListeners;
    boolean			simulatedClick;
    boolean			clickPending;
    int				lastClickedIndex;
    int				pendingIndex;
    int				focusedIndex;
    boolean			multiSelect;
    /**
     * Shared by all instances; when the constructor gets no name, it yields default names such as
     * list0, list1.
     */
    private static int		nextListId;
    Rectangle			scratchBounds;

    /**
     * Set instead of laying out while updating is true.
     */
    boolean			deferredLayout;
    boolean			deferredRepaint;
    /**
     * Preferred height, computed by recomputeLayout (or by updateItem in per-row mode) and
     * returned by computePreferredHeight.
     */
    int				contentHeight;
    boolean                     selectionNotified;
    /**
     * First row drawn; setVerticalOffset derives it from the scroll position and paintContent
     * clamps it into range.
     */
    int                         topIndex;
    int                         horizontalOffset;
    /**
     * Widest item plus borders; zero marks it stale, so computePreferredWidth recomputes it lazily
     * and every layout change resets it.
     */
    int                         cachedContentWidth;
    /**
     * Uniform row height, used whenever rowHeightSetting is not -998; set to zero in per-row mode.
     */
    int				rowHeight;
    /**
     * -998 gives each row its own height from its content, -997 derives one height from the font,
     * and a non-negative value is used directly; setRowHeightSetting rejects any other negative.
     */
    int 			rowHeightSetting;
    int				rangeEnd;
    /**
     * Last row that reaches into the viewport; it starts at -999, which makes getVisibleRange
     * compute it on first use.
     */
    int				lastVisibleRow;
    /**
     * Row that carries the focus outline and receives the action event from the Enter key; -1 means
     * none.
     */
    int				selectedIndex;
    /**
     * Vertical scroll position in pixels; it stays -999 until setVerticalOffset sets it or
     * paintContent derives it from topIndex.
     */
    int				scrollOffset;
    /**
     * Requested number of rows to show; it drives the preferred height, and zero and negative
     * values take separate branches in recomputeLayout.
     */
    int				visibleRowCount;
    int				previousRangeEnd;
    int				previousRangeStart;
    int				itemSpacing;
    /**
     * While true, layout and repaint requests only set deferredLayout or deferredRepaint.
     */
    boolean			updating;

    boolean			notifySelection;
    /**
     * Optional per-item slots; resizeItemData only resizes an array that already exists, so it
     * stays null unless assigned elsewhere.
     */
    Object[]			itemData;
    /**
     * Starts empty and may be longer than items, so readers check both lengths.
     */
    boolean			selected[] = new boolean[0];
    /**
     * Every write in this class sets it to the same value as selected.
     */
    boolean			selectedMirror[];
    /**
     * Only non-null in per-row mode; rowOffsets[i] is the sum of the heights of rows 0 to i-1.
     */
    int				rowHeights[];
    int				rowOffsets[];
    /**
     * Reused holder in which only top and bottom are filled, with the first and last visible rows.
     */
    Insets			visibleRange;
    /**
     * Shared scratch rectangle; getItemBounds returns it directly, so the next paint or hit test
     * overwrites what a caller got.
     */
    Rectangle			itemBounds;
    Color			selectionForeground;
    Color			selectionBackground;

    boolean			wrapAround;
    protected JCVector		itemListeners;
    /**
     * When set, scrollToIndex sends scroll positions to it and action events are retargeted to it.
     */
    protected JCScrolledWindow  scrollWindow;
    int				selectionType;
    int				rangeStart;

    ////////////////////////////////////////////////////////////////////////

    public void insertItem(Object item, int position) {

        synchronized (this) {

	    // A negative or too-large position appends and rewrites position to the real index, so
	    // updateItem opens the right slot; inserting at 7 into 3 items lands at index 3.
	    if (position >= 0 && position < items.size()) {
	        items.insertElementAt(item, position);
	    } else {
	        position = items.size();
	        items.addElement(item);
	    }

        }

        // The bookkeeping runs after the lock is released; updateItem takes it again itself.
        updateItem(position, true);
        repaint();

    }

    public void addItemListener(JCItemListener listener) {
        itemListeners.addUniqueElement(listener);
    }

    public void addNotify()
    {
	super.addNotify();
	ComponentTracker.add(this);
        recomputeLayout(false);
    }
    /**
     * Whether presses and keys may change the selection.
     */
    public boolean isSelectionEnabled() {
	return isEnabled();
    }

    /**
     * Height of the visible content area.
     */
    protected int getContentHeight() {
	return getContentBounds().height;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }


    /*
     * Updates attribute "lastVisibleRow" based on a scroll offset and owned
     * window height.
     */

    void updateVisibleRange() {

	// Bottom edge of the viewport in content coordinates: the scroll offset, or the top of
	// topIndex if no offset is set yet, plus the content height.
	int ht = (scrollOffset != -999
			? scrollOffset
			: getRowTop(topIndex)) + getContentHeight();

	int i;

	// Stops at the first row whose top is at or past that edge; with rows of 20, offset 0 and
	// height 100, row 5 (top 100) stops the loop and lastVisibleRow becomes 4.
	for (i = topIndex + 1; i < items.size()
			&& getRowTop(i) < ht; i++)
	    /*
	     * Intentionally Blank
	     */ ;

	lastVisibleRow = i - 1;

    }

    /*
     * Updates the selection, row height and item data arrays after an
     * item was inserted or replaced at the given position.
     */

    protected void updateItem(int position, boolean inserted) {

	// Nothing is sized before a peer exists; addNotify performs the first full layout.
	if (!isDisplayable())
	    return;

	int oldtot = 0;

        synchronized (this) {

            // While updating, only the flag is recorded and the arrays stay unsized.
            if (updating) {
	        deferredLayout = true;
                return;
            }

	    // The rows before the insert, bounded by the old length, let entries from position onward
	    // shift up one slot, even in an array left longer by a removal: flags [a,b,c] with an
	    // insert at 1 become [a,b,b,c], then [a,false,b,c].
	    int oldbsize = Math.min(selected.length, items.size() - 1);

	    resizeSelectionArrays();

	    if (inserted) {

		if (oldbsize < selected.length && position < oldbsize) {
		    System.arraycopy(selected,
				     position,
				     selected,
				     position + 1,
				     oldbsize - position);
		    System.arraycopy(selectedMirror,
				     position,
				     selectedMirror,
				     position + 1,
				     oldbsize - position);
		}

		// The new or replaced row always starts unselected.
		selected[position] = selectedMirror[position] = false;

	    }

	    oldtot = itemData != null ? Math.min(itemData.length, items.size() - 1) : 0;

	    resizeItemData();

	    if (inserted && itemData != null) {

	        if (oldtot < itemData.length && position < oldtot) {
		    System.arraycopy(itemData,
				     position,
				     itemData,
				     position + 1,
				     oldtot - position);
	        }

		if (position >= 0 && position < itemData.length)
		    itemData[position] = null;

	    }

        }

	// Uniform-height modes redo the whole layout, while per-row mode recomputes only the affected
	// row and the offset sums.
	if (rowHeightSetting != -998) {

	    recomputeLayout(true);

	} else {

            synchronized (this) {

	        if (inserted) {
    
		    oldtot = rowHeights.length;

		    // growIntArray makes room for the entry that was just added to the vector.
		    rowHeights = growIntArray(rowHeights);
		    rowOffsets = growIntArray(rowOffsets);

		    if (oldtot < rowHeights.length && position < oldtot) {
		        System.arraycopy(rowHeights,
			    	         position,
			    	         rowHeights,
			    	         position + 1,
				         oldtot - position);
		    }
		}

		// Height of the affected row is its content height plus border and spacing padding.
		rowHeights[position] =
		    BWTUtil.getContentHeight(items.elementAt(position), this)
			+ getItemPadding();

		// Offsets are summed again from row 1, because every row after the change moves;
		// rowOffsets[0] stays as allocated.
		for (int i = 1; i < items.size(); i++)
		    rowOffsets[i] = rowOffsets[i-1] + rowHeights[i-1];

		// Only the fit-every-row count -998 recalculates the total here, at least four rows tall
		// as in recomputeLayout; other counts keep the earlier preferred height.
		if (visibleRowCount == -998) {
		    contentHeight = 0;
		    for (int j = 0; j < items.size(); j++)
		        contentHeight += rowHeights[j];
		    contentHeight = Math.max(contentHeight, 4 * (getToolkit().getFontMetrics(getFont()).getHeight()
								 + getItemPadding()));
		}

		cachedContentWidth = 0;

	    }

	    revalidateParent();

	}

    }

    /*
     * Recomputes the row heights and the preferred content height.
     */

    protected void recomputeLayout(boolean revalidateParent) {

	// Font metrics and content sizes need a peer, so layout waits until addNotify.
	if (!isDisplayable())
	    return;

        int contentHeightTemp;
        int fullHeight = 0;

        synchronized (this) {

            if (updating) {
                deferredLayout = true;
                return;
            }

	    resizeSelectionArrays();
	    resizeItemData();

	    rowHeight = 0;

	    // Per-row mode reallocates the arrays only when their length differs from the item count,
	    // measures every item, keeps a running offset sum and totals fullHeight.
	    if (rowHeightSetting == -998) {

	        if (rowHeights == null
			|| items.size() != rowHeights.length) {
		    rowHeights = new int[items.size()];
		    rowOffsets = new int[items.size()];
		}

	        for (int i = 0; i < items.size(); i++) {
		    rowHeights[i] =
			BWTUtil.getContentHeight(items.elementAt(i), this)
			    + getItemPadding();
		    if (i > 0)
		        rowOffsets[i] = rowOffsets[i-1] + rowHeights[i-1];
		    fullHeight += rowHeights[i];
	        }

	    } else {

		// Dropping the per-row arrays makes getRowTop and getRowHeight fall back to the uniform
		// rowHeight.
		rowOffsets = null;
		rowHeights = null;

		if (rowHeightSetting == -997)
		    rowHeight = getToolkit().getFontMetrics(getFont())
					.getHeight() + getItemPadding();

		else
		    rowHeight = rowHeightSetting;

		fullHeight = items.size() * rowHeight;

            }

	    if (visibleRowCount > 0) {

	        // Fewer rows requested than items: the height is the top of row visibleRowCount; with
	        // uniform 20-pixel rows and a count of 5, that is 100.
	        if (visibleRowCount < items.size()) {

		    contentHeightTemp = computeRowTop(visibleRowCount);

	        } else {

		    // More rows requested than items: the total height plus extra rows at the average
		    // height; 3 items totalling 60 with a count of 6 give 60 + max(0,6-3)*20 = 120.
		    int heightTemp
			= fullHeight > 0
			    ? fullHeight
			    : rowHeight;

		    // An empty list has no measured height, so one font line plus padding is used.
		    if (heightTemp == 0)
			heightTemp =
				(getToolkit()
					.getFontMetrics(getFont())
					.getHeight()
					    + getItemPadding());

		    int averageHeight = heightTemp / Math.max(1, items.size());

		    contentHeightTemp = heightTemp
					+ (Math.max(0, visibleRowCount
							-Math.max(1, items.size()))
						* averageHeight);
	        }

	    } else {

		// Zero or negative row count: the default is four rows tall (row height 18 gives 72), and
		// -998 widens it to fit every row.
		int rh = rowHeight;

		if (rh == 0)
		    rh = getToolkit().getFontMetrics(getFont()).getHeight()
				+ getItemPadding();

		contentHeightTemp = rh * 4;

		if (visibleRowCount == -998)
		    contentHeightTemp = Math.max(fullHeight, contentHeightTemp);
	    }

	    contentHeight = contentHeightTemp;

	    cachedContentWidth = 0;

        }

	if (revalidateParent)
	    revalidateParent();

    }

    /**
     * Widest item content plus the border on both sides; computePreferredWidth caches the result.
     */
    protected int computePreferredWidth2() {
	int val = 0;
	for (int i = 0; i < items.size(); i++)
	    val = Math.max(val, BWTUtil.getContentWidth(items.elementAt(i),
							this));
	val += (2 * borderWidth);
	return val;
    }

    public void clearItems() {
	setItems((JCVector) null);
    }

    public int getItemCount() {
	return items.size();
    }

    private void removeRange(int start, int end) {

        // Clamps end to the last index and removes from the back so the lower indices stay valid,
        // then shifts the flag arrays and itemData down over the gap; removing 1..2 of 5 copies
        // from index 3 to index 1.
        end = Math.min(items.size() - 1, end);

	for (int i = end; i >= start; i--)
	    items.removeElementAt(i);

        if (selected.length > start) {
	    System.arraycopy(selected,
		             end + 1,
		             selected,
		             start,
		             selected.length - end - 1);
	    System.arraycopy(selectedMirror,
		             end + 1,
		             selectedMirror,
		             start,
		             selected.length - end - 1);
	}

	if (itemData != null && itemData.length > start)
	    System.arraycopy(itemData,
		             end + 1,
		             itemData,
		             start,
		             itemData.length - end - 1);
	
    }

    public void removeItem(int position) {
	removeItemRange(position, position);
    }

    public void removeItemRange(int start, int end) {

        synchronized (this) {
	    removeRange(start, end);
        }

        // Removal always triggers a full layout, even in per-row mode.
        recomputeLayout(true);
	repaint();

    }

    public void deselectAll() {

	int cleared[] = new int[0];
	int count = 0;

        synchronized (this) {

	    // Cleared indices are gathered under the lock and repainted after it is released, and only
	    // rows that were selected get repainted.
	    cleared = new int[selected.length];

	    for (int i = 0; i < selected.length; i++) {
	        if (selected[i]) {
		    selected[i] = selectedMirror[i] = false;
		    cleared[count++] = i;
	        }
	    }

        }

	for (int i = 0; i < count; i++)
	    repaintItem(cleared[i]);

    }

    protected boolean fireActionEvent(	Event event,
					int index ) {

	// The index must fall within the flag array; an unselected row is selected first, then every
	// action listener receives the same event, targeted at the scroll window when there is one.
	if (index < 0 || index >= selected.length)
	    return false;

	if (!selected[index])
	    setItemSelected(index, true);

	if (scrollWindow != null)
	    event.target = scrollWindow;

	JCActionEvent evt = new JCActionEvent(	event.target,
						event.id,
						null	);

	for (int i = 0; i < actionListeners.size(); i++) {
	    ((JCActionListener) actionListeners.elementAt(i))
		.actionPerformed(evt);
	}

	return true;

    }

    protected void drawItem(	Graphics gr,
				Object obj,
				int alignment,
				Rectangle r	) {

	BWTUtil.drawContent(this, gr, obj, alignment, r);

    }

    protected void drawFocus(int index, boolean enable) {
	drawItemFocus(null, index, enable);
    }

    protected void drawItemFocus(Graphics agrPar, int index, boolean enable) {

	// Draws or erases the focus outline of one row: dotted when enabled, solid in the selection or
	// background color when disabled.
	if (!isShowing() || index < 0 || index >= items.size())
	    return;

	computeContentBounds(itemBounds);

	int pw = computePreferredWidth();

	// When the content is wider than the viewport, the outline is widened by frame and border on
	// both sides so it spans the scrolled content.
	if (pw > itemBounds.width)
	    pw += (2 * (frameWidth + super.borderWidth));

	JCComponent.reshape(itemBounds,
		itemBounds.x - horizontalOffset,
		itemBounds.y + getRowTop(index) - scrollOffset,
		Math.max(itemBounds.width, pw),
		getRowHeight(index));

	Rectangle rect = getClipRect();

	Graphics agr = agrPar;
	Color col = null;
	boolean privgr = false;

	// Caller-supplied graphics get their color restored afterwards; otherwise a private clipped
	// Graphics is created and disposed.
	if (agr != null)
	    col = agr.getColor();

	if (agr == null) {

	    agr = getGraphics();
	    agr.clipRect(rect.x, rect.y, rect.width, rect.height);
	    privgr = true;

	}

	Color outlineColor = enable ? getHighlight()
			: isSelected(index) ? getSelectionForeground()
					    : getBackground();

	if (outlineColor == null)
	    outlineColor = getForeground();

	// A focused row that is also selected is outlined in yellow.
	if (enable && isSelected(index))
	    agr.setColor(Color.yellow);
	else
            agr.setColor(outlineColor);

	if (enable)
	    BWTUtil.drawDottedRect(
			agr,
			itemBounds.x,
			itemBounds.y,
			itemBounds.width - 1,
			itemBounds.height - 1		);
	else
	    agr.drawRect(	itemBounds.x,
				itemBounds.y,
				itemBounds.width - 1,
				itemBounds.height - 1	);

	if (privgr) {

	    agr.dispose();

	} else {

	    if (col != null)
	        agr.setColor(col);

	}

    }

    synchronized int[] growIntArray(int old[]) {

	int oldlen = old == null ? 0 : old.length;
	int temp[] = old;

	// Reallocates to items.size() once the vector has reached the array's length, copying the old
	// values; 3 entries with 4 items give a length-4 array whose first 3 slots are kept.
	if (old == null || items.size() >= old.length) {

	    if (old == null) {

	        old = new int[items.size()];

	    } else {

	        old = new int[items.size()];
	        System.arraycopy(temp, 0, old, 0, oldlen);

	    }

	}

	return old;

    }

    public int indexAt(	Event evt,
	         	boolean ignoreInactiveRegion ) {

	// Maps an event point to a row index, or -999 when there is no row, no peer or no items.
	if (!isDisplayable() || items.size() == 0)
	    return -999;

	int idx;

	getVisibleRange(visibleRange);

	// The first and last visible rows are tested directly against their scrolled rectangles.
	if (getItemBounds(visibleRange.top, true).inside(evt.x, evt.y))
	    return visibleRange.top;

	if (getItemBounds(visibleRange.bottom, true).inside(evt.x, evt.y))
	    return visibleRange.bottom;

	computeContentBounds(itemBounds);

	// With ignoreInactiveRegion, points outside the content area miss, with the check shifted by
	// one padding.
	if (ignoreInactiveRegion
	    && !itemBounds.inside(
			evt.x,
			evt.y + getItemPadding()	))
	    return -999;

	// Converts the y coordinate to content coordinates; with 20-pixel rows, offset 40, content top
	// 0 and y 15, adjy is 55, and row 3's top of 60 makes the result 2.
	int adjy = evt.y + scrollOffset - itemBounds.y;

	// Below the viewport, such as a drag past the edge, the scan continues from the last visible
	// row downwards.
	if (evt.y > itemBounds.y + itemBounds.height) {

	    for (idx = visibleRange.bottom; idx < items.size(); idx++)
	        if (adjy < getRowTop(idx))
		    return idx - 1;

	    return -999;

	}

	if (evt.y < itemBounds.y) {

	    for (idx = visibleRange.top; idx >= 0; idx--)
	        if (adjy > getRowTop(idx))
		    return idx;

	    return -999;

	}

	for (idx = visibleRange.top + 1;
	     idx <= Math.min(items.size(), visibleRange.bottom+1);
	     idx++) {

	    if (adjy < getRowTop(idx))
	        return idx - 1;

	}

	// A point below the last visible row only counts when that row is the list's final row and the
	// point lies within its height.
	if (visibleRange.bottom != items.size() - 1
	    || adjy >= getRowTop(visibleRange.bottom)
		      + getRowHeight(visibleRange.bottom))
	    return -999;

	return visibleRange.bottom;

    }

    public int findItemByChar(char which) {
	return findItemByCharFrom(which, 0);
    }

    public int findItemByCharFrom(char which, int start) {

	char upper = Character.toUpperCase(which);

	// Returns the first item from start whose content starts with the uppercased character,
	// according to BWTUtil.startsWithChar, or -999.
	for (int i = start; i < items.size(); i++)
	    if (BWTUtil.startsWithChar(items.elementAt(i), upper))
		return i;

	return -999;

    }

    public Rectangle getItemBounds(int index, boolean scrolled) {

        // Returns the shared itemBounds or null when out of range; scrolled chooses view or
        // content coordinates, and the width is at least the preferred width.
        if (index < 0 || index >= items.size())
	    return null;

	computeContentBounds(itemBounds);

	JCComponent.reshape(itemBounds, itemBounds.x - (scrolled ? horizontalOffset : 0),
		    itemBounds.y + getRowTop(index) - (scrolled ? scrollOffset : 0),
		    Math.max(itemBounds.width, computePreferredWidth()),
		    getRowHeight(index));

	return itemBounds;

    }


    public int getHorizontalOffset() {
	return horizontalOffset;
    }

    public Object getItem(int index) {
	return items.elementAt(index);
    }

    public JCVector getItems() {
	return items;
    }

    protected int findIndexByKey(Event evt, int unicode) {

	// Type-ahead: the prefix is the first character of the selected item's text, and the typed
	// character replaces it and restarts the search from the top when they differ, ignoring case.
	int low = -999;
        int currentItem = getFirstSelectedIndex();
	int num = items.size();
        char prefix = ' ';

	if (num < 1)
	    return -999;

	Object selItem = getSelectedItem();

	if (selItem != null) {

	    if (selItem instanceof String) {

	        if (((String) selItem).length() > 0)
	            prefix = ((String) selItem).charAt(0);

	    } else if (selItem instanceof JCString) {

		if (((JCString) selItem).toPlainText().length() > 0)
		    prefix = ((JCString) selItem).toPlainText().charAt(0);

	    }

	}

	if (!String.valueOf(prefix).equalsIgnoreCase(
					String.valueOf((char) unicode))) {

	    currentItem = -999;
	    prefix = (char) unicode;

	}

	// A space prefix just moves to the next row, wrapping to 0 past the end when wrapAround is
	// set.
	if (prefix == ' ') {

	    int sel = Math.max(0, currentItem + 1);

	    if (isWrapAround() && sel >= num)
	        sel = 0;

	    return sel;

	} else if (currentItem == -999) {

	    low = findItemByChar(prefix);

	} else {

	    // The same character searches after the current row and wraps to the top if nothing
	    // follows, so typing b on a lone Banana finds Banana again.
	    if (currentItem + 1 < num)
		low = findItemByCharFrom(prefix, currentItem + 1);

	    if (isWrapAround() && low == -999)
		low = findItemByChar(prefix);

	}

	return low;

    }

    protected void afterRemoveNotify() {
	super.afterRemoveNotify();
	// Unregisters from ComponentTracker after the parent's cleanup.
	ComponentTracker.remove(this);
    }

    public int getRowHeightSetting() {
	return rowHeightSetting;
    }

    protected int getRowHeight(int pos) {

	// In per-row mode an index beyond the stored heights yields 0.
	if (rowHeightSetting != -998)
	    return rowHeight;

	if (pos < rowHeights.length)
	    return rowHeights[pos];

	return 0;

    }

    protected int getRowTop(int posPar) {

	// The index is clamped to the last row, so asking for row size gives the top of the last row
	// rather than its bottom; 3 rows of 20 give getRowTop(3) = 40.
	int pos = Math.max(0, Math.min(posPar, items.size() - 1));

	if (rowHeightSetting != -998)
	    return pos * rowHeight;

	if (rowOffsets == null)
	    return 0;

	if (pos < rowOffsets.length)
	    return rowOffsets[pos];

	return 0;

    }

    public Color getSelectionForeground() {
	return selectionForeground != null ? selectionForeground
					    : getForeground();
    }

    public Color getSelectionBackground() {
	return selectionBackground != null ? selectionBackground
					    : getBackground();
    }

    public synchronized int getFirstSelectedIndex() {
	int tot = items.size();
	// Bounded by both lengths, because the flag array may outlast removed items.
	for (int i = 0; i < selected.length && i < tot; i++)
	    if (selected[i])
		return i;
	return -999;
    }

    public synchronized Object getSelectedItem() {
	int index = getFirstSelectedIndex();
	return (index >= 0 && index < items.size())
		    ? items.elementAt(index) : null;
    }

    public int getItemSpacing() {
	return itemSpacing;
    }

    public int getVerticalOffset() {
	return scrollOffset;
    }

    public void getVisibleRange(Insets insets) {
	// lastVisibleRow is computed lazily on first use.
	if (lastVisibleRow < 0)
	    updateVisibleRange();
	insets.top = topIndex;
	insets.bottom = lastVisibleRow;
    }

    public int getVisibleRowCount() {
	return visibleRowCount;
    }

    protected boolean isWrapAround() {
	return wrapAround;
    }

    public synchronized boolean isSelected(int index) {

	// Any out-of-range index reads as unselected.
	return (index < selected.length
		    && index >= 0 && index < items.size())
			? selected[index]
			: false;

    }

    public JCListComponent()
    {
        this(null, null, null);
    }

    public JCListComponent(JCVector vector,
			   Applet applet,
			   String name)
    {
	super(applet, name);

	selectedMirror			= new boolean[0];
	multiSelect                     = false;
	updating                	= false;
	deferredLayout                  = false;
	deferredRepaint                 = false;
	rowHeightSetting                = -997;
	scrollOffset                    = -999;
	lastVisibleRow                  = -999;
	lastClickedIndex                = -999;
	notifySelection                 = false;
	itemBounds                      = new Rectangle();
	visibleRange                    = new Insets(0, 0, 0, 0);
	selectionNotified               = false;
	clickPending			= false;
	selectedIndex			= -1;
	simulatedClick			= false;
	wrapAround			= true;
	actionListeners         	= new JCVector(0);
	itemListeners         		= new JCVector(0);
	scratchBounds         		= new Rectangle();

	// A default name is generated from the shared counter.
	if (name == null)
	    setName("list" + nextListId++);

	margin = new Insets(5, 5, 5, 5);

	// Applet parameters load here only for this exact class.
	if (getClass().getName().equals("jclass100.bwt.JCListComponent"))
	    init(applet);

        // setItems clears the flags, and its layout call returns at once until a peer exists.
        if (vector != null)
            setItems(vector);
    }

    public boolean keyDown(Event evt, int key) {

	// Up and down arrows with Shift, Control or both map to the matching ListSelection navigation
	// or extension routine.
	if (evt.key == Event.DOWN) {

	    if (evt.controlDown() && evt.shiftDown()) {

		return ListSelection.extendNextWithShiftControl(this, evt);

	    } else if (evt.controlDown()) {

		return ListSelection.extendNextWithControl(this, evt);

	    } else if (evt.shiftDown()) {

		return ListSelection.extendNextWithShift(this, evt);

	    } else {

		return ListSelection.navigateNext(this, evt);

	    }

	} else if (evt.key == Event.UP) {

	    if (evt.controlDown() && evt.shiftDown()) {

		return ListSelection.extendPreviousWithShiftControl(this, evt);

	    } else if (evt.controlDown()) {

		return ListSelection.extendPreviousWithControl(this, evt);

	    } else if (evt.shiftDown()) {

		return ListSelection.extendPreviousWithShift(this, evt);

	    } else {

		return ListSelection.navigatePrevious(this, evt);

	    }

	} else if (evt.key == Event.ENTER) {

	    // Enter fires an action on the focused row, or falls through to type-ahead when
	    // there is none; space goes to selectCurrentItem.
	    if (selectedIndex >= 0)
	        return fireActionEvent(evt, selectedIndex);

	} else if (evt.key == KeyEvent.VK_SPACE) {
	
	    return ListSelection.selectCurrentItem(this, evt);

	}

	int found = findIndexByKey(evt, key);

        // A type-ahead match replaces the whole selection, scrolls to it and selects it; otherwise
        // the parent handles the key.
        if (found != -999) {

            deselectAll();
            scrollToIndex(found);
	    ListSelection.setSelectedIndex(this, found, true, evt);

            return true;
        }
	
	return super.keyDown(evt, key);

    }

    public void scrollToIndex(int index) {

        if (index < 0 || index >= items.size())
            return;

	int pos;

	// A row at or above topIndex is scrolled so its top aligns, the last row requests
	// Integer.MAX_VALUE, and rows before lastVisibleRow need no scroll.
	focusedIndex = index;

        if (index <= topIndex) {

	    pos = getRowTop(index);

	} else if (index == items.size() - 1) {

	    pos = Integer.MAX_VALUE;

	} else {

            if (index < lastVisibleRow)
                return;

	    // Scrolls by the gap between the next row's top and the last visible row's top: with
	    // 20-pixel rows, offset 0 and lastVisibleRow 4, index 6 gives 0+140-80 = 60.
	    pos = scrollOffset + getRowTop(index + 1) - getRowTop(lastVisibleRow);

	}

	if (scrollWindow != null)
	    scrollWindow.setVerticalPosition(pos);

    }

    public boolean mouseDown(Event evt, int x, int y) {

        super.mouseDown(evt, x, y);

        // Only button 1 is handled, and presses within 50 ms after TransientComponent.baseTime are
        // consumed.
        if (BWTUtil.getMouseButton(evt) != 1)
	    return false;

	long timeInterval = evt.when - TransientComponent.baseTime;

        if (timeInterval >= 0L && timeInterval < 50L)
            return true;

	// A double click on lastClickedIndex fires the action; on any other row it is downgraded to a
	// single click.
	if (evt.clickCount > 1) {

            int index = indexAt(evt, true);

            if (index == lastClickedIndex)
                return fireActionEvent(evt, index);

	    evt.clickCount = 1;

        }

        // Shift and Control only select ranges or toggle rows in multi-select mode.
        if (multiSelect && evt.shiftDown()) {

	    return ListSelection.handleShiftMouseDown(this, evt);

	} else if (multiSelect && evt.controlDown()) {

	    return ListSelection.handleControlMouseDown(this, evt);

	}

	return ListSelection.handleClick(this, evt);

    }

    public boolean mouseDrag(Event evt, int x, int y) {

	return ListSelection.startDrag(this, evt);

    }

    public boolean mouseUp(Event evt, int x, int y) {

        // The release of a double click on the same row is consumed, since mouseDown already fired
        // the action.
        if (evt.clickCount > 1) {

	    int index = indexAt(evt, true);

            if (index == lastClickedIndex)
                return true;

	    evt.clickCount = 1;

        }

	if (multiSelect && evt.shiftDown()) {

	    return ListSelection.releaseSelection(this, evt);

	} else if (multiSelect && evt.controlDown()) {

	    return ListSelection.releaseSelectionAfterDrag(this, evt);

	}

	return ListSelection.handleRelease(this, evt);

    }

    ////////////////////////////////////////////////////////////////////////

    protected void paintContent(Graphics gr) {

	// Clamps topIndex, derives scrollOffset the first time, recomputes lastVisibleRow on every
	// paint and paints the visible rows, in dark gray when disabled.
	if (items.size() == 0)
	    return;

	topIndex = Math.max(0, Math.min(topIndex, items.size() - 1));

	if (scrollOffset == -999)
	    scrollOffset = getRowTop(topIndex);

	updateVisibleRange();

	Color svc = null;

	if (!isEnabled()) {

	    svc = gr.getColor();
	    gr.setColor(Color.lightGray.darker().darker());

	}

	for (int i = topIndex; i <= lastVisibleRow; i++)
	    paintItem(i, gr);

	if (!isEnabled())
	    gr.setColor(svc);

    }

    public void repaintItem(int index) {

	// Paints a single row at once with its own Graphics, skipping rows that are off screen.
	if (!isShowing() || index < topIndex || index > lastVisibleRow)
	    return;

	if (index < 0 || index >= items.size())
	    return;

	paintItem(index, null);

    }

    protected void paintItem(int index, Graphics grPar) {

	computeContentBounds(scratchBounds);

	// The row rectangle in view coordinates; its width grows by horizontalOffset so the part
	// scrolled left is still covered.
	JCComponent.reshape(itemBounds,
		scratchBounds.x - horizontalOffset,
		scratchBounds.y + getRowTop(index) - scrollOffset,
		scratchBounds.width + horizontalOffset,
		getRowHeight(index));

	Graphics gr = grPar;

	boolean privGr = false;

	// With its own Graphics the row is clipped to the content area, an unselected row is cleared
	// and the color and font are set; caller graphics skip rows outside the paint rectangle.
	if (gr == null) {

	    privGr = true;

	    gr = getGraphics();
	    gr.clipRect(scratchBounds.x, scratchBounds.y,
			scratchBounds.width, scratchBounds.height);

	    if (index < selected.length && !selected[index]) {

	        gr.setColor(getBackground());
	        gr.fillRect(itemBounds.x, itemBounds.y,
			    itemBounds.width, itemBounds.height);

	    }

	    if (!isEnabled()) {

		gr.setColor(Color.lightGray.darker().darker());

	    } else {

	        gr.setColor(getForeground());

	    }

	    gr.setFont(getFont());

	} else if (!itemBounds.intersects(getClipRect())) {

	    return;

	}

	if (index < selected.length && selected[index]) {

	    gr.setColor(getSelectionForeground());
	    gr.fillRect(itemBounds.x, itemBounds.y,
			    	    itemBounds.width, itemBounds.height);

	    gr.setColor(getSelectionBackground());

	}

	if (isEnabled() && index == selectedIndex)
	    drawItemFocus(gr, index, true);

	// The item is drawn inside the border; the alignment value is passed on unchanged.
	itemBounds.translate(super.borderWidth, super.borderWidth);
	itemBounds.width -= (2 * super.borderWidth);
	itemBounds.height -= (2 * super.borderWidth);

	if (items.elementAt(index) != null)
	    drawItem(gr, items.elementAt(index), 3, itemBounds);

	if (privGr) {

	    gr.dispose();

	} else {

	    // After a selected row the caller's color is reset to the foreground.
	    if (index < selected.length && selected[index])
	        gr.setColor(getForeground());

	}

    }

    protected int computePreferredHeight() {
	return contentHeight;
    }

    protected int computePreferredWidth() {

	if (cachedContentWidth == 0)
	    cachedContentWidth = computePreferredWidth2();

	return cachedContentWidth;

    }

    private int computeRowTop(int pos) {

	// Computed from the previous row, because getRowTop clamps; pos equal to the item count yields
	// the bottom of the last row.
	if (pos > 0)
	    return getRowTop(pos - 1) + getRowHeight(pos - 1);

	return 0;

    }

    public void repaint() {

	// While updating, the request is only recorded.
	if (updating) {

	    deferredRepaint = true;

	} else {

	    super.repaint();

	}

    }

    public void replaceItem(Object item, int pos) {

        synchronized (this) {

	    JCVector vec = items;

            // Positions past the end are ignored; the item is removed like any other, flags
            // included, and reinserted at the same index, and updateItem then leaves that row
            // unselected.
            if (pos >= vec.size())
                return;

	    removeRange(pos, pos);

	    if (pos < 0 || pos >= vec.size()) {
	        pos = vec.size();
	        vec.addElement(item);
	    } else {
	        vec.insertElementAt(item, pos);
	    }

        }

        updateItem(pos, true);
        repaint();

    }

    public void setItemSelected(int index, boolean select) {
	ListSelection.setSelectedIndex(this, index, select, null);
    }

    public void selectItem(int index) {
	setItemSelected(index, true);
    }

    public void setMultiSelect(boolean multiSelect) {
	this.multiSelect = multiSelect;
    }

    public void setNotifySelection(boolean notifySelection) {
	this.notifySelection = notifySelection;
	repaint();
    }

    void setSelectedIndex(int index) {

        // Erases the old focus outline and draws the new one; drawFocus ignores out-of-range
        // indices, and notifySelection reselects through ListSelection.
        if (index == selectedIndex)
            return;

        if (selectedIndex >= 0 && selectedIndex < items.size())
            drawFocus(selectedIndex, false);

        selectedIndex = index;
        drawFocus(selectedIndex, true);

        if (notifySelection)
	    ListSelection.reselectCurrent(this, null);

    }

    public void setFont(Font font) {

        synchronized (this) {

	    // An equal font is ignored; otherwise layout reruns, since row heights depend on the font.
	    if (getFont() != null && getFont().equals(font))
		return;

            super.setFont(font);

        }

	recomputeLayout(true);

    }

    public void setHorizontalOffset(int position) {
        // Only stores the horizontal position, without repainting.
        horizontalOffset = position;
    }

    public void setItems(JCVector vector) {

        synchronized (this) {

            // Adopts the given vector itself, or a new empty one for null, then clears the
            // selection flags and focus and redoes the layout.
            items = vector != null ? vector : new JCVector();

	    for (int i = 0; i < selected.length; i++)
		selected[i] = selectedMirror[i] = false;

	    selectedIndex = -1;

        }

        recomputeLayout(true);
        repaint();

    }

    public void setRowHeightSetting(int rowHeight)
    {
	// Accepts zero or more, -997 or -998.
	if (rowHeight < 0
				&& rowHeight != -997
				&& rowHeight != -998) {

	    throw new IllegalArgumentException("invalid row height: "
					       + rowHeight);

	}

        rowHeightSetting = rowHeight;
        recomputeLayout(true);
	repaint();
    }

    public void setSelectionForeground(Color selectionForeground) {
	this.selectionForeground = selectionForeground;
	if (getFirstSelectedIndex() >= 0)
	    repaint();
    }

    public void setSelectionBackground(Color selectionBackground) {
	this.selectionBackground = selectionBackground;
	if (getFirstSelectedIndex() >= 0)
	    repaint();
    }

    public void setItemSpacing(int spacing) {

	itemSpacing = spacing;
	recomputeLayout(true);
	repaint();

    }

    public void setVerticalOffset(int amount) {

	// Takes the vertical scroll position; topIndex becomes the first row whose bottom lies past
	// it, so 20-pixel rows and 45 give topIndex 2.
	scrollOffset = amount;
	topIndex = 0;

	while (topIndex < items.size()) {

	    if (getRowTop(topIndex) + getRowHeight(topIndex) > amount)
		break;

	    topIndex++;

	}

    }

    public void setVisibleRowCount(int numRows) {
	visibleRowCount = numRows;
        recomputeLayout(true);
    }

    private int getItemPadding() {
	// Border on both sides plus spacing: border 2 and spacing 1 give 5.
	return 2 * super.borderWidth + itemSpacing;
    }

    protected synchronized void resizeSelectionArrays() {
        // Both flag arrays go through the same call, so they stay the same length.
        selected = BWTUtil.ensureCapacity(selected, items.size(), false);
        selectedMirror = BWTUtil.ensureCapacity(selectedMirror, items.size(), false);
    }

    protected synchronized void resizeItemData() {

        // A null itemData stays null.
        if (itemData != null)
            itemData = BWTUtil.ensureCapacity(itemData,
					      items.size(),
					      null);

    }

}
