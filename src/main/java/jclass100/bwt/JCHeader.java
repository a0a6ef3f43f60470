/*
 * Lays out one row of label or button children as column headings, one child per column, and lets
 * the user drag a heading edge to change a column's width. Per-column widths, margins, alignments and
 * the resize mode are held in columnData, and layout() reads them to place each child. When a
 * column source is attached, its alignments, margins and widths are copied in, drag results are written
 * back to it, and the first label is shifted by its scroll offset. Mouse move picks a column edge,
 * mouse down starts a drag, drag moves an XOR line, and finishDrag applies the new widths.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;

import jclass100.util.JCVector;

/**
 * JCHeader creates a row of Button or Label components. It can be used 
 * at the top of a table. The edges of the labels can be dragged to
 * resize columns. The positions and widths can be synchronized with
 * another JCMultiColumnInterface object using the setColumnSource method.
 *
 */
public class JCHeader extends JCContainer implements JCMultiColumnInterface{
    /**
     * Kept so that buttons added later receive the same listeners; the constructor creates it, so
     * it is null before then.
     */
    protected JCVector listeners;
    // when set, setNumColumns keeps the current size
    boolean resizing = false;
    protected JCMultiColumnInterface columnSource;
    private int dragX = -999;      // x position where drag started
    /**
     * Static, so one line position is shared by every header; -999, the starting value, makes an
     * undraw request do nothing.
     */
    private static int separatorX = -999;      // position of last drawn vertical bar
    /**
     * Static counter used only to build default names such as header0 and header1 for headers
     * created without a name.
     */
    private static int headerCount = 0;
    /**
     * Column whose right edge is being dragged; -999 means none, and every path that ends or
     * cancels a drag sets it back to that value.
     */
    protected int dragColumn = -999;  // column being dragged, if any
    protected boolean dragging = false;  // drag in progress?
    /**
     * Holds the per-column state (count, widths, overrides, margins, alignments and resize mode); most
     * getters and setters here forward to it.
     */
    protected JCMultiColumnData columnData = new JCMultiColumnData(this);


    /**
    * See if updates are to be sent.
    */
    boolean updatesEnabled = true;

    //
    // ActionListener methods
    //

    /**
     * Add another ActionListener for the action events that result from
     * pressing the buttons.
     *
     * @param target Object that will process action events.
     */
     public void addActionListener(JCActionListener target) {
        // save for components added later
        listeners.addItem(target);

        // iterate over existing components
        Component[] barray = getComponents();
        // Only existing JCButton children get the listener now; labels are skipped, and children
        // added later receive it from addButton.
        for (int i = 0; i < barray.length; i++) {
            if (barray[i] instanceof JCButton)
                ((JCButton)barray[i]).addActionListener(target);
        }
    }

    //
    // METHODS
    //

    /**
     * Add another button to the header.
     * 
     * @param name Label for the button.
     */
    public JCButton addButton(Object name) {
        JCButton b;

        // create a header button, and append it to the layout
        b = new HeaderButton(this, name);

        // assign any action listeners to it
        for (int i = 0; i < listeners.size(); i++)
            b.addActionListener((JCActionListener)listeners.elementAt(i));

        // adjust number of columns
        if (!countFixed)
            columnData.setNumColumns(getNumColumns() + 1);
        // The column count grows by one only while it is not fixed by setNumColumns; with a fixed
        // count the button is still added, but layout() hides any child past the count.
        add(b);
        // Does nothing while updatesEnabled is false, so populateButtons can add many buttons and
        // revalidate once at the end.
        revalidateHeader();
        return b;
    }

    /**
     * Add a label containing the specified value, to the end of
     * the row.
     *
     * @param label Object to be displayed in label.
     */
    public JCLabel addLabel(Object label) {
        // create new label and add it to row
        HeaderLabel l = new HeaderLabel(this, label);
        // Same counting rule as addButton; labels are given no action listeners.
        if (!countFixed)
            columnData.setNumColumns(getNumColumns() + 1);
        add(l);
        revalidateHeader();
        return l;
    }

    /*
     * When the header is added to the viewport, recalculate all
     * column widths.
     */
    public void addNotify() {
        super.addNotify();
        // Widths are resolved again once a peer exists, because JCLabel measures nothing while it
        // has no peer.
        columnData.resolveWidths();
    }

    /*
     * Return the pixels required for the label of the given column,
     * plus the margins of the label.
     */
    public int getDefaultWidth(int index) {
        int requestedWidth = 0;

        // if component not found, return 0
        Component[] barray = getComponents();
        // Every child is assumed to be a JCLabel; an index past the last child gives 0.
        if (index >= barray.length)
            return 0;

        JCLabel lb = (JCLabel)barray[index];

        // get any preexisting widths
        int[] specifiedWidths = new int[0];
        if (columnSource != null)
            specifiedWidths = columnSource.getSpecifiedWidths();

        // if we are hooked to another source, use the greater
        // of our own width (set by layout) and the other widget's
        // size, if it is set.
        if (columnSource != null) {
            // get margins, except for label border
            int margins = getLeftMargin(index) + getRightMargin(index);

            // With a source, start from the source's width for this column; any other source entry
            // leaves specifiedWidths empty, so the checks below never apply without a source.
            requestedWidth = columnSource.getColumnWidth(index);

            // if a width is set, and it is okay, use it
            if ((index < specifiedWidths.length) &&
                    (specifiedWidths[index] != -998)) {
                // If the source has a set width here (an entry other than -998) and it leaves room
                // beyond the two margins, that width is returned as is; otherwise the label's own
                // measurement decides.
                if (requestedWidth - margins > 0)
                    return requestedWidth;
                else
                    requestedWidth = 0;
            }
        }

        // set the requested margins so text fills properly
        Insets inset = lb.getMargin();
        // The label's margins are set to the column margins before measuring, so its preferred
        // width includes them.
        inset.left = getLeftMargin(index);
        inset.right = getRightMargin(index);
        lb.setMargin(inset);

        // natural size of the label, without its border
        int naturalWidth = JCComponent.preferredSizeOf(lb).width - lb.getBorderWidth();

        // if we have no specified width, set it on source to our size
        if (naturalWidth > requestedWidth) 
            if ((index < specifiedWidths.length) && (specifiedWidths[index] == -998))
                if (columnSource.getData() != null)
                    columnSource.getData().setColumnWidth(index, naturalWidth);
        // If the label needs more than the source offers and the source's entry is -998, the
        // natural width is written into the source's data. Example: requested 60, natural 75 gives
        // the source 75 and returns 75. Without a source, requested stays 0 and the natural width
        // is returned.
        return Math.max(requestedWidth, naturalWidth);
    }

    /**
    * Paint a vertical line showing where the drag will place the right edge
    * of the column.
    */
    protected void drawSeparator(boolean undraw, int x) {
        // Drawing stores x; undrawing repeats the XOR line at the stored position, which erases
        // the earlier line, and ignores its x argument.
        if (!undraw) {
            separatorX = x;
        } else if (separatorX == -999) {
            return;
        }

        // get the current component and paint on it
        Component target = locate(separatorX, 0);
        // The line is drawn on the child found at that x, so nothing is drawn when locate finds no
        // component there.
        if (target == null) return;
        Graphics g = target.getGraphics();
        // Shift the child's graphics left by the child's x so the line can be drawn in header
        // coordinates.
        g.translate(-target.location().x, 0);
        // XOR against the background: drawing the same line twice restores the original pixels.
        g.setXORMode(getBackground());
        g.drawLine(separatorX, 0, separatorX, size().height);
        g.dispose();
    }

    /*
     * Include appropriate adjustments for scrolling, etc.
     */
    private int getLeadingOffset() {
        int adjustedLeft = 0;
        // Offset of column 0 in the source, plus its horizontal offset if it is scrollable; layout
        // adds this to the first label's left margin.
        if (columnSource != null) adjustedLeft = 
                columnSource.getOffset(0);
        if (columnSource instanceof JCScrollableInterface)
            adjustedLeft+=((JCScrollableInterface)columnSource).getHorizontalOffset();
        return adjustedLeft;
    }

    /**
     * Return the alignment of the column that is requested.
     * 
     * @param index Index of column to check.
     */
    public int getAlignment(int index) {
         return columnData.getAlignment(index);
    }

    /*
     * Return all the alignments.
     */
    public int[] getAlignments() {
         return columnData.getAlignments();
    }

    /**
     * Return what width of column will be laid out.
     *
     * @param index Index of the column.
     */
    public int getWidth(int index) {
        int result;

        // get result
        result = columnData.getWidth(index);

        // if this is leading or trailing label, add in margins
        if ((index == 0) || (index == 
                columnData.getNumColumns() - 1)) if ((columnSource != null) &&
                (columnSource instanceof JCComponent)) {
            JCComponent other = (JCComponent)columnSource;
            if (index == 0) {
                // Only with a JCComponent source: column 0 also covers the source's border and
                // this header's left inset, and in mode 2 a non-empty last column also covers the
                // border, right inset and bevel. Example: width 80, border 2, left inset 3 gives
                // 85 for column 0.
                result += other.getBorderWidth() + JCComponent.insetsOf(this).left;
            } else if (result > 0 && getResizeMode() == 2) 
                result += other.getBorderWidth() + JCComponent.insetsOf(this).right + other.getBevelWidth();
        }
        return result;
    }

    /**
     * Return requested column widths.
     *
     */
    public int[] getWidthOverrides() {
        return columnData.getWidthOverrides();
    }

    /**
     * Return the left margin for the column.
     *
     * @param index Index of column to return value for.
     */
    public int getLeftMargin(int index) {
        return columnData.getLeftMargin(index);
    }

    /**
     * Return the offset of the specified column.
     *
     * @param index Index of column to return offset for.
     */
    public int getOffset(int index) {
        // The left inset added here is the one setColumnSource takes from a JCComponent source's
        // left margin.
        return columnData.getOffset(index) + JCComponent.insetsOf(this).left;
    }

    /**
     * Get the column resize mode.
     *
     */
    public int getResizeMode() {
        return columnData.getResizeMode();
    }

    /**
     * Return the right margin for the column.
     * 
     * @param index Index of the column to return value for.
     */
    public int getRightMargin(int index) {
        return columnData.getRightMargin(index);
    }

    /**
     * Return the width of the specified column.
     *
     * @param index Index of column to return width for.
     */
    public int getColumnWidth(int index) {
        return columnData.getColumnWidth(index);
    }

    /*
     * Return the user-specified widths. 
     */
    public int[] getSpecifiedWidths() {
        return columnData.getSpecifiedWidths();
    }

    /**
    * Retrieve the list of labels/buttons being used.
    *
    * @return The labels created, in a row.
    */
    public JCComponent[] getLabels() {
        Component[] baseArray = getComponents();

        JCComponent[] array = new JCComponent[baseArray.length];
        // Every child is cast, so all children must be JCComponent instances.
        for (int i = 0; i < baseArray.length; i++) array[i] = (JCComponent)baseArray[i];
        return array;
    }

    /**
     * Return the column data for this component. 
     * 
     */
    public JCMultiColumnData getData() { return columnData; }

    /**
     * Return the number of columns currently allocated.
     *
     */
    public int getNumColumns() {
        return columnData.numColumns;
    }

    /**
     * Update UI, passing on to child labels and buttons.
     */
    protected void refreshLook() {
        super.refreshLook();

        // apply look and feels
        HeaderItemsLoader.applyLabelsAndButtons(this);
    }

    //
    // SETUP/INSTALL/INIT
    //

    // true once the number of columns has been set explicitly
    boolean countFixed = false;

    /**
     * Create a header object with labels for the provided strings.
     *
     * @param strings Strings to use as labels.
     */
    public JCHeader(String[] strings, Applet bw, String name) {
        super(bw, name);

        listeners = new JCVector(0);
        // Default names use the shared static counter, giving header0, header1 and so on.
        if (name == null) setName("header" + (headerCount++));
        // setLayout is overridden below to do nothing, so this call changes nothing; child
        // positions come only from layout().
        setLayout(null);

        // check parent
        if (getClass().getName().equals("jclass100.bwt.JCHeader"))
            init(bw);
        // Initial strings become labels, not buttons.
        if (strings != null) populateLabels(new JCVector(strings));      
    }

    public JCHeader() {
        this(null, null, null);
    }


    //
    // LAYOUT
    //

    /**
     * This routine does the layout of the columns. 
     * 
     */
    public void layout() {
        int x = 0;
        int numColumns = 0;
 
        // get the number of columns
        // if it is 0, but a columnSource is set, try to set the
        // number of columns
        synchronized (this) {
            numColumns = getNumColumns();
            // With no columns yet, the source's column count is adopted, unless the count was
            // fixed.
            if ((numColumns == 0) && (columnSource != null) && (!countFixed)) {
                boolean hold = countFixed;
                countFixed = true;
                setNumColumns(numColumns = columnSource.getNumColumns());
                // countFixed is put back to its earlier false value afterwards, so the adopted
                // count does not stay fixed.
                countFixed = hold;
            }
        }

        // compute margin offset
        Component[] barray = getComponents();
        int leadingOffset = getLeadingOffset();

        for (int i = 0; i < barray.length; ++i) {
            JCLabel current = (JCLabel)barray[i];
            // Children beyond the column count are hidden rather than removed.
            if (i >= numColumns) {
                // if no more columns, hide the label, and continue
                current.hide();
                continue;
            }

            // set the margins
            Insets inset = current.getMargin();
            inset.left = getLeftMargin(i);
            inset.right = getRightMargin(i);
            // The label's border width is taken off each margin because its bounds are set to w
            // plus that border width; the next label still starts at x + w, so neighbours overlap
            // by one border width. Example: widths 50 and 60 with border 1 give label 0 at x 0
            // width 51 and label 1 at x 50 width 61.
            inset.left -= current.getBorderWidth();
            inset.right -= current.getBorderWidth();
            current.setMargin(inset);

            // compute width of current
            int w = getWidth(i);

            // if it is first column, add margin offset
            if (i == 0) {
                inset = current.getMargin();
                // Only the first label carries the leading offset from getLeadingOffset, moving
                // its content by the source's column 0 offset and horizontal scroll offset.
                inset.left += leadingOffset;
                current.setMargin(inset);
            }

            // apply alignment to label
            current.alignment = getAlignment(i);

            // layout the component with the calculated values
            JCComponent.reshape(current, x, 0, w + current.getBorderWidth(), size().height);
            current.show();

            // advance to the next column
            x += w;
        }
    }

    //
    // INPUT METHODS
    //

    protected boolean handleMouseDown(Event evt) {
        // check if we are over a drag area
        // set the flag
        if ((dragColumn != -999) && (getResizeMode() != 1)) {
            // A drag starts only if a preceding mouse move left a column at an edge and the mode
            // is not 1.
            dragging = true;
        } else {
            return false;
        }

        Component other = (JCComponent)evt.target;
        // Event x is relative to the child that received it; adding the child's x gives header
        // coordinates.
        int xpos = evt.x + other.location().x;
        dragX = xpos;
        drawSeparator(false, dragX);
        return true;
    }

    protected boolean handleMouseDrag(Event evt) {
        // if already dragging, draw the new line
        if ((dragging) && (getResizeMode() != 1))  {
            Component other = (Component)evt.target;
            int xpos = evt.x + other.location().x;
            // In mode 0 a position less than 20 pixels past the column's offset plus left margin
            // is rejected and the line stays put. Example: offset 100, left margin 5, pointer at
            // 120 gives 15, so the move is ignored.
            if (getResizeMode() == 0) 
                if (xpos - getOffset(dragColumn) - 
                        getLeftMargin(dragColumn) < 20) return false;
            // The old line must be erased before the new one is drawn, because both use the single
            // stored position.
            drawSeparator(true, 0);
            drawSeparator(false, xpos);
        } else {
            return false;
        }
        return true;
    }

    public boolean mouseExit(Event evt, int x, int y) {
        if (dragging) return false;
        // Leaving the header clears the edge column only when no drag is in progress; during a
        // drag the event is reported as unhandled.
        dragColumn = -999;
        dragging = false;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }


    /**
    * Unless a drag is active, clear the drag column. Always returns true.
    */
    protected boolean handleMouseExit(Event evt) {
        if (dragging) return true;
        dragColumn = -999;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }

    protected boolean handleMouseMove(Event evt) {
        if (dragging) return true;
        JCComponent other = (JCComponent)evt.target;
        // The child under the pointer becomes the candidate column, and it is kept only if one of
        // the edge branches below returns.
        dragColumn = indexOf(other);
        if (getResizeMode() != 1) {
            // if we are over the right edge, set right edge as resize
            if (evt.x > other.size().width - 5) {
                // Within 5 pixels of the right edge, this column is the one to resize.
                other.setCursorType(Frame.W_RESIZE_CURSOR);
                return true;
            } else if (evt.x < 5) {
                // if we are over the left edge, use the previous column
                // can't go backwards beyond next non-zero column, or first column
                dragColumn--;
                // Within 5 pixels of the left edge, step back to the previous column, skipping
                // zero-width columns. Example: on column 3's left edge with column 2 at width 0
                // and column 1 at 80, column 1 is chosen.
                while ((columnData.getWidth(dragColumn) == 0) && (dragColumn >= 0))
                    dragColumn--;
                // In mode 2, if the walk fell below column 0 because column 0 has zero width,
                // column 0 is used.
                if ((getResizeMode() == 2) && (dragColumn < 0) && (columnData.getWidth(0) == 0))
                    dragColumn = Math.max(0, dragColumn);
                if (dragColumn >= 0) {
                    other.setCursorType(Frame.W_RESIZE_CURSOR);
                    return true;
                }
            }
        }                
        // Not on an edge, or in mode 1: handleMouseExit clears the candidate column because no drag
        // is active.
        return handleMouseExit(evt);
    }

    /**
    * This actually does the work of modifying the widths. In mode 0 the width
    * of the dragged column is set. In mode 2 the specified amount is taken, or
    * given, from the columns along the way, until either an originally non-zero column
    * is reached, or the new size is used up.
    */
    protected boolean finishDrag(Event evt) {
        // Returns false when no drag was started.
        if (!dragging) return false;

        Component other = (Component)evt.target;
        // erase the bar at its last position
        drawSeparator(true, 0);
        // The release point is converted to header coordinates the same way as in handleMouseDown.
        int enddragX = evt.x + other.location().x;
        int delta = 0;

        // in mode 0, set the current column's width to the delta
        if (getResizeMode() == 0) {
            // Mode 0: the new width is the old width plus how far the release lies past the next
            // column's offset, at least 10. Example: width 80, next offset 200, release at 230
            // gives 110; release at 110 would give -10, raised to 10.
            delta = Math.max(10, getColumnWidth(dragColumn) + 
                    enddragX - getOffset(dragColumn + 1));
        } else if (getResizeMode() == 2) {
            // in mode 2, actually inflate/deflate adjacent columns
            delta = enddragX - dragX;
        }

        // if a columnSource is set, update it instead
        JCMultiColumnInterface columnTarget = columnSource != null ?
                columnSource : this;

        // first, set the width specified
        if (getResizeMode() == 0) {
            // Results go to the source when one is set, otherwise to this header; mode 0 stores
            // the value both as the specified width and as the override.
            columnTarget.setSpecifiedWidth(dragColumn, delta);
            columnTarget.setWidthOverride(dragColumn, delta);
        } else if (getResizeMode() == 2) {
            // if going to grow, go right until the first non-zero column
            // if going to shrink, go left taking pixels from each column
            int newWidth = 0;
            int moved = 0;
            // Mode 2: work counts the pixels still to move; growing walks right from the dragged
            // column, shrinking walks left.
            int work = Math.abs(delta);
            boolean growing = delta > 0;
            int i = dragColumn;
            while (work > 0 && i >= 0) {
                int w = getWidth(i);
                int columnWidth = getColumnWidth(i);
                if (growing) {
                    // Growing stops at a column already at least its column width when the next
                    // one is non-empty; otherwise the column is filled up to its column width and
                    // the rest passes on. Example: delta 30, width 50, column width 70 gives 70,
                    // using 20 and leaving 10 for the next column.
                    if (w >= columnWidth && getWidth(i + 1) != 0) break;
                    if (w + work > columnWidth) {
                        newWidth = columnWidth;
                        moved = Math.max(0, columnWidth - w);
                    } else {
                        newWidth = w + work;
                        moved = work;
                    }
                } else {
                    // Shrinking takes as much as each column has. Example: delta -50 with column 3
                    // at 30 and column 2 at 40 leaves column 3 at 0 and column 2 at 20.
                    moved = Math.min(getWidth(i), work);
                    newWidth = getWidth(i) - moved;
                }
                columnTarget.setWidthOverride(i, newWidth);
                work -= moved;
                if (growing) {
                    i++;
                } else {
                    i--;
                }
            }
        }
        // switch off the dragging flag
        dragColumn = -999;
        // The drag fields are reset together so the next mouse move starts a fresh edge search.
        dragging = false;
        setCursorType(Frame.DEFAULT_CURSOR);
        return true;
    }

    protected int getPreferredHeight()
    {
       int height = 0;
       
       Component[] barray = getComponents();
       // get the highest label/button
       for (int i = 0; i < barray.length; ++i)
           height = Math.max(height, JCComponent.preferredSizeOf(barray[i]).height);
       // Tallest child's preferred height plus the top and bottom insets.
       height += JCComponent.insetsOf(this).top + JCComponent.insetsOf(this).bottom;
       return height;
    }

    public Dimension preferredSize() {
        Dimension d = super.preferredSize();
        // Only the width is replaced; the height comes from the superclass.
        d.width = getPreferredWidth();
        return d;
    }

    protected int getPreferredWidth() {
        int result = 0;
        JCComponent other;

        // figure out the width for all of them
        if ((other = (JCComponent)columnSource) == null) {
            result = columnData.getTotalWidth();
        } else {
            // With a source, both sides of the source's border and bevel are added, plus this
            // header's side insets taken from the source's margins.
            result = columnData.getTotalWidth() + 2 * other.getBorderWidth() + 2 * other.getBevelWidth();
            result += JCComponent.insetsOf(this).left + JCComponent.insetsOf(this).right;
        }
        return result;
    }

    /**
    * Force the header to resize and layout again.
    */
    public void relayout() {
        // Widths are resolved first so the preferred width used for the resize reflects them;
        // layout then places the children at the new size.
        columnData.resolveWidths();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        layout();
        repaint();
    }

    /**
     * Set the list of buttons for the header. Previous elements
     * will be deleted.
     *
     * @param strings List of names for the labels.
     */
    public void populateButtons(JCVector strings) {
        // clear out any current children
        removeAll();
        // The count is reset to 0 unless fixed, so each addButton call below adds one column.
        // Example: three strings give three columns.
        if (!countFixed) columnData.setNumColumns(0);

        // Per-button revalidation is off until the loop ends; relayout and revalidateHeader then
        // run once.
        updatesEnabled = false;

        // add new children to it
        for (int i = 0; (strings != null) && (i < strings.size()); ++i)
            addButton(strings.elementAt(i));
        updatesEnabled = true;
        relayout();
        revalidateHeader();
    }

    /**
     * Define the alignment of the text of each item in the header.
     * 
     * @param alignments Array of alignment types.
     */
    public void setAlignments(int[] alignments) {
        columnData.setAlignments(alignments);
        layout();
        repaint();
    }

    /**
     * Set the contents of the header from a Vector. Previous elements
     * will be deleted. Creates a pushbutton for each item put in
     * the Vector.
     *
     * @param vec Vector containing the labels.
     */
    public void setHeaders(JCVector vec) {
        populateButtons(vec);
    }

    /**
    * After the width is changed, if there is a parent, then the panel
    * will need to handle relayout.
    */
    public void setWidthOverride(int index, int width) {
        // Delta is the change from the current laid-out width, used below to resize the header.
        int delta = width - columnData.getWidth(index);
        columnData.setWidthOverride(index, width);

        // if no parent, stop now
        if (getParent() == null)
            return;

        // if we are in a viewport panel, try to use the max
        int w = 0;
        // Inside a ViewportPanel the header is never narrower than the viewport. Example: width
        // 300, delta -50, viewport 280 gives 280; elsewhere the preferred width is used.
        if (getParent() instanceof ViewportPanel)
            w = Math.max(size().width + delta, getParent().size().width);
        else w = JCComponent.preferredSizeOf(this).width;

        // get the new size
        resize(w, size().height);
        revalidateHeader();
        repaint();
    }

    /**
     * Set the contents of the header from a Vector. Previous
     * elements will be deleted. Creates a label for each item
     * put in the Vector.
     *
     * @param vec Vector containing the labels.
     */
    public void addHeaders(JCVector vec) {
        populateLabels(vec);
    }

    /**
     * Update the left margin for the specified column, and adjust
     * the children of the row to match.
     * 
     * @param index Column index.
     * @param left Margin amount.
     */
    public void setLeftMargin(int index, int left) {
        // get current, set left and relayout
        int old = getLeftMargin(index);
        columnData.setLeftMargin(index, left);

        // if no parent or column not shown, stop now
        if ((getParent() == null) || (index >= getNumColumns()))
            return;
        // Only when there is a parent and the column is shown does the header width change, by
        // exactly the margin difference. Example: old 5, new 8 widens it by 3.
        resize(size().width + left - old, size().height);
        revalidateHeader();
    }

    /**
    * Set the column resize mode. Columns can not be resized by dragging
    * in mode 1. In mode 2 a column that grows takes space from the
    * columns next to it.
    */
    public void setResizeMode(int mode) {
        // The mode is only stored; no layout or repaint follows here.
        columnData.setResizeMode(mode);
    }

    /**
     * Update the right margin for the specified column, and adjust
     * the children of the row to match.
     * 
     * @param index Column index.
     * @param right Margin amount.
     */
    public void setRightMargin(int index, int right) {
        // get current, set right and relayout
        int old = getRightMargin(index);
        columnData.setRightMargin(index, right);

        // if no parent or column not shown, stop now
        if ((getParent() == null) || (index >= getNumColumns()))
            return;
        resize(size().width + right - old, size().height);
        revalidateHeader();
    }

    /**
     * Set a specific width for a column.
     *
     * @param index Index of colum to set width of.
     * @param width Desired width in pixels.
     */
    public void setSpecifiedWidth(int index, int width) {
        // store the new value
        // shift the panel size to match
        int delta = width - columnData.getColumnWidth(index);
        // Same resizing rule as setWidthOverride, but the delta is measured against the column
        // width rather than the laid-out width.
        columnData.setSpecifiedWidth(index, width);

        // if no parent, stop now
        if (getParent() == null)
            return;

        // if we are in a viewport panel, try to use the max
        int w = 0;
        if (getParent() instanceof ViewportPanel)
            w = Math.max(size().width + delta, getParent().size().width);
        else w = JCComponent.preferredSizeOf(this).width;

        // get the new size
        resize(w, size().height);
        revalidateHeader();
        repaint();
    }

    /**
     * Set the font of the header and resize components to
     * fit.
     *
     * @param f Font to be applied to components.
     */
    public void setFont(Font f) {
        super.setFont(f);

        // if no peer, stop now
        if (!isDisplayable())
            return;

        // apply font to subcomponents
        Component[] barray = getComponents();
        // Without a peer only the header's own font changes. Each child must be a JCLabel, and
        // applyFont remeasures it even when the font is unchanged.
        for (int i = 0; i < barray.length; ++i)
            ((JCLabel)barray[i]).applyFont(f);

        // Same order as relayout: resolve widths, resize to the preferred width, then lay out.
        columnData.resolveWidths();
        resize(JCComponent.preferredSizeOf(this).width, size().height);
        layout();
        repaint();
    }


    /**
     * Set the list of labels for the header. Previous elements
     * will be deleted.
     *
     * @param strings List of strings for the labels.
     */
    public void populateLabels(JCVector strings) {
        // clear out any current children
        removeAll();
        // Same counting and single-revalidation scheme as populateButtons, but with labels.
        if (!countFixed) columnData.setNumColumns(0);

        updatesEnabled = false;

        // add new children to it
        for (int i = 0; (strings != null) && (i < strings.size()); ++i)
            addLabel(strings.elementAt(i));
        updatesEnabled = true;
        relayout();
        revalidateHeader();
    }

    /**
     * Prevents the layout being set to anything else.
     *
     * @param manager Manager (ignored).
     */
    public final void setLayout(LayoutManager manager) { }

    /**
     * Set another component to use the widths from.
     * 
     * @param source Header or table component.
     */
    public void setColumnSource(JCMultiColumnInterface source) {
        // Attaching the same source again does nothing, so the copy below runs only on a change.
        if (columnSource == source)
            return;
        // A JCComponent source's left and right margins become this header's side insets, with top
        // and bottom 0; getOffset, getWidth and getPreferredWidth add these back in.
        columnSource = source;

        // if we are a component, extract its margins, add these to ours
        if (source instanceof JCComponent)
            super.margin = new Insets(0, 
                    ((JCComponent)source).getMargin().left, 
                    0, 
                    ((JCComponent)source).getMargin().right);

        int[] spec = source.getSpecifiedWidths();
        int[] overrides = source.getWidthOverrides();

        // synchronize all of our current list with the new
        for (int i = 0; i < source.getNumColumns(); i++) {
            // Alignments and margins are copied for each of the source's columns; specified widths and
            // overrides only as far as their arrays reach.
            columnData.setAlignment(i, source.getAlignment(i));
            columnData.setRightMargin(i, source.getRightMargin(i));
            columnData.setLeftMargin(i, source.getLeftMargin(i));

            // set our new columns, forcing in any specified or override columns
            if (i < spec.length) 
                columnData.setSpecifiedWidth(i, spec[i]);

            if (i < overrides.length) 
                columnData.setWidthOverride(i, overrides[i]);
        }
        layout();
        repaint();
    }

    /**
     * Set the number of columns of labels that will be laid out.
     * -998 uses the number of components.
     *
     * @param newColumns Number of columns required.
     */
    public void setNumColumns(int newColumns) {
        // -998 takes the current child count and leaves the count unfixed; any other value fixes
        // it, so adding children no longer changes it. Example: 4 children and -998 give 4 columns
        // with countFixed false.
        columnData.setNumColumns(newColumns != -998 ? newColumns : countComponents());
        countFixed = newColumns != -998;
        columnData.resolveWidths();

        // While resizing is set, the size and the parent's layout are left alone.
        if (!resizing) {
            resize(JCComponent.preferredSizeOf(this).width, size().height);  // keep our width
            revalidateHeader();
        }
    }

    /*
     * After changing something that may affect the size of the header,
     * this procedure should be called. 
     */
    public void revalidateHeader() {
        // if no peer, this will be recomputed anyways on mapping
        if (!updatesEnabled || (!isDisplayable())) return;

        // force an update
        columnData.resolveWidths();

        // This header is invalidated and its container revalidated; inside a ViewportPanel the
        // container one level further up is used instead.
        invalidate();
        Container parent = getParent();
        if (parent instanceof ViewportPanel) parent = parent.getParent();
        parent.invalidate();
        parent.validate();
    }
}
// JCHeader
