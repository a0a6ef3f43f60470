/*
 * List component whose items, often Vectors, are laid out across columns, with all column geometry
 * held in a JCMultiColumnData that calls back into this object. Unless setNumColumns fixed the
 * count, the column count grows to the length of the longest Vector item, which is checked in
 * addNotify and again for each updated item. refreshColumns resolves the widths, but while a batch
 * update is running it only sets deferredLayout. Header access goes through the parent
 * JCMultiColumnWindow, and width and margin changes are copied to that header so the two stay
 * aligned.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

/**
 * JCMultiColumnListComponent is a List component which can separate itself
 * into columns.
 */
public class JCMultiColumnListComponent extends JCListComponent implements JCMultiColumnInterface {
    private static final String NAME_PREFIX = "multicolumnlist";

    /**
     * Built with this object as owner, so the data's offsets and cell bounds include this
     * component's border, bevel, margin and scroll position.
     */
    protected JCMultiColumnData data = new JCMultiColumnData(this);

    /**
     * Length of the longest Vector item seen so far; it only ever grows and is used as the column
     * count.
     */
    int maxColumns;    
    private static int instanceCount = 0;
    
    /**
     * True after setNumColumns is called with anything other than -998; it stops items from
     * changing the column count.
     */
    protected boolean numColumnsFixed = false;
    
    /**
     * overridden from base class.
     */
    public void addNotify() {
        super.addNotify();
        
        if (!numColumnsFixed) {
	        // the longest vector item decides the number of columns
	        int j = items.size();
	        for (int i = 0; i < j; i +=1) {
	        	Object item = items.elementAt(i);
	        	
	        	// Items that are not Vectors, and Vectors that BWTUtil.isJCString accepts, do not
	        	// count toward the column count.
	        	if (!(item instanceof Vector) || BWTUtil.isJCString(item)) continue;
	        	maxColumns = Math.max(maxColumns, ((Vector)item).size());
	        }
	        
	        // The column count only grows here; a shorter set of items never reduces it.
	        if (getNumColumns() < maxColumns) {
	            data.setNumColumns(maxColumns);
	            if (getHeader() != null) 
	                getHeader().columnData.setNumColumns(maxColumns);
	        }                
        }
        
        // Runs after super.addNotify, so the peer exists and resolveWidths actually resolves. The
        // total width is then cached for computePreferredWidth.
        refreshColumns();
        cachedContentWidth = data.getTotalWidth();        
    }
    
    void refreshColumns() {
        // During a batch update, only deferredLayout is set, and resolving waits until later.
        if (updating) {
    		deferredLayout = true;
    		return;
        }
        data.resolveWidths();
    }
    
    /**
     * The protected method can be called to update a single item.
     * @param item        index of the item to update
     * @param doRepaint    true if the item should be repainted
     */
    protected void updateItem(int item, boolean doRepaint) {
        // The first locked block clears cachedContentWidth so the next computePreferredWidth
        // resolves again, then lets the one updated item grow maxColumns.
        int localmax = 0;
        
        synchronized (this) {
            cachedContentWidth = 0;
            
            refreshColumns();
            
            if (!numColumnsFixed && item >= 0 && item < items.size()) {
                Object entry = items.elementAt(item);    
                if ((entry instanceof Vector) && !BWTUtil.isJCString(entry)) 
                    maxColumns = Math.max(maxColumns, ((Vector) entry).size());
            }
            
            localmax = maxColumns;
        
        }
        
         // The column count is grown outside the lock, on both the data and the header.
         if (getNumColumns() < localmax) {
            data.setNumColumns(localmax);
            if (getHeader() != null) {
                getHeader().setNumColumns(localmax);
            }
         }
        
        // This local copy of the updating field is taken under the lock. If a batch update is
        // running, the base update is skipped entirely and deferredLayout is set instead.
        boolean updating = false; 
        synchronized (this) {
            updating = this.updating;
            if (this.updating) {
                deferredLayout = true;
                return;
            } 
        }    
            
        if (!updating) {
            super.updateItem(item, doRepaint);
            // Only with a peer are widths resolved again, the layout recomputed and the header
            // laid out to match the list.
            if (isDisplayable()) {
                refreshColumns();
                
                recomputeLayout(true);
                if (getHeader() != null) {
                    getHeader().relayout();
                }
            }
        }
   }
	/**
	 * Every unspecified (-998) column therefore resolves to a width of 0 unless it has an
	 * override.
	 */
	public int getDefaultWidth(int column) { return 0; }
    protected void drawItem(Graphics g, Object item, int row, Rectangle rect) { 
        // Each item is handed to the column data together with its row rectangle.
        data.paintCell(g, item, rect); 
    }
    protected void paintBevel(Graphics g, boolean pressed) {
        super.paintBevel(g, pressed);
        
        if (pressed) return;
        // When not pressed, draws a one-pixel rectangle just inside the bevel, in the highlight
        // colour or black when none is set.
        g.setColor(highlight != null ? highlight : Color.black);
        g.drawRect(bevelWidth-1, bevelWidth-1, size().width-bevelWidth*2+1, size().height-bevelWidth*2+1);
        
        return;
    }    
    
    /**
     * get the alignment of the text in each column, for a
     * given column.
     * @param column    the column number (starting from 0)
     * @return alignment     the alignment assigned to the given column (initial value is 3)
     */
    public int getAlignment(int column) { return data.getAlignment(column); }
    
    /**
     * get the alignments assigned to each column.
     * @return    an int array of the alignments for each column (please don't modify this)
     */
    public int[] getAlignments() { return data.getAlignments(); }
    
    /**
     * Get the width assigned to a given column.
     * @param column    the column number (starting from 0)
     * @return the width of the column in question.
     */
	public int getWidth(int column) { return data.getWidth(column); }
	
	public int[] getWidthOverrides() { return data.getWidthOverrides(); }
	
    public int getLeftMargin(int column) { return data.getLeftMargin(column); }
    
    public int getOffset(int column) {
        // Example: a data offset of 170 with border 1, bevel 1, margin.left 0 and horizontalOffset
        // 30 gives 170+1+2+0-30=143.
        return data.getOffset(column) + borderWidth + 2 * bevelWidth + margin.left - horizontalOffset;        
    }
    
    public int getResizeMode() { return data.getResizeMode(); }
    
    public int getRightMargin(int column) { return data.getRightMargin(column); }
    
	public int getColumnWidth(int column) { return data.getColumnWidth(column); }
	public int[] getSpecifiedWidths() { return data.getSpecifiedWidths(); }
	
	JCHeader getHeader() {
	    // Returns null unless the parent is a JCMultiColumnWindow. That window's getHeader creates
	    // a header when it has none, so with such a parent the result is never null.
	    if (scrollWindow == null || !(scrollWindow instanceof JCMultiColumnWindow))
	        return null;
		return ((JCMultiColumnWindow) scrollWindow).getHeader();
	}
	
	public JCMultiColumnData getData() { return data; }
	public int getNumColumns() { return data.getNumColumns(); }
	
    protected void afterRemoveNotify() { 
    	super.afterRemoveNotify();    	
    	HeaderAttributes.apply(this, JCComponent.defaultAttributes);
    }
    
    // the parent window, if it is a JCMultiColumnWindow
    JCMultiColumnWindow getParentWindow() {
        if (scrollWindow == null || !(scrollWindow instanceof JCMultiColumnWindow)) 
            return null;
	    return (JCMultiColumnWindow) scrollWindow;
    }
    
    /**
     * Create a JCMultiColumnListComponent.
     */
    public JCMultiColumnListComponent() { 
        this(null, null, null); 
    }
    
    /**
     * Create a JCMultiColumnListComponent.
     * @param contents the vector of objects to have in the list (or null)
     */
    public JCMultiColumnListComponent(JCVector contents) { 
        this(contents, null, null);
    }
    
    public JCMultiColumnListComponent(JCVector contents, Applet applet, String name) {
        super(contents, applet, name);

        if(name == null)
            setName(NAME_PREFIX + (instanceCount++));

        // The fixed spacing, bevel, border and margins are set before setItems, so the first items
        // are laid out with them.
        itemSpacing    = 1;
        
        bevelWidth     = 1;
        borderWidth    = 1;
        
        margin.left = margin.right = 0;
        
	    // only a direct instance sets up the applet here
	    if (getClass().getName().equals("jclass100.bwt.JCMultiColumnListComponent"))
			init(applet);
				
        if (contents != null) 
            setItems(contents);
    }
    
    /**
     * Calculates the total width of the list as a sum of all the column widths.
     * @return the total width of the columns
     */
    protected int computePreferredWidth() {
        // A cached width of 0 means it is stale: widths are resolved again and the header relaid
        // out. The total is recomputed from the data either way.
        if (cachedContentWidth == 0) {
            refreshColumns();
            if (getHeader() != null) 
                getHeader().relayout();
        }
        
        cachedContentWidth = data.getTotalWidth();
        return cachedContentWidth;        
    }
    
    /**
     * set the alignments assigned to each column.  If not specified, the initial
     * value is 3 for each column.
     * @param alignments    an int array of the alignments for each column
     */
    public void setAlignments(int[] alignments) { 
        data.setAlignments(alignments);
        repaint();        
    }
    
    /**
     * set the header for this column UI element (grid or list).
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void setHeaders(JCVector items) {
        if (getParentWindow() != null) getParentWindow().setHeaders(items);
    }
    
    /**
     * set a width override for a given column.
     * @param column    the column number (starting from 0)
     * @param width    the width in pixels
     */
    public void setWidthOverride(int column, int width) { 
        data.setWidthOverride(column, width);
        // The header gets the same override so header buttons stay the width of their columns.
        if (getHeader() != null) getHeader().setWidthOverride(column, width);
        revalidateParent();
        repaint();
    }
    
    /**
     * add to the header for this column UI element (grid or list).  If the
     * header has not been created, it is done for you here.
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void addHeaders(JCVector items) {
        if (getParentWindow() != null) getParentWindow().addHeaders(items);
    }
    
    /**
     * set the left margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param margin    the left margin
     */
    public void setLeftMargin(int column, int margin) {
        data.setLeftMargin(column, margin); 
        // The header, when the window has one, gets the same margin so its columns stay aligned.
        if (getParentWindow() != null && getParentWindow().header != null)
            getParentWindow().header.setLeftMargin(column, margin);
        // Margins are read directly by adjustCellBounds; the refresh also picks up any default
        // widths that have changed.
        refreshColumns();
        repaint();
    }
    
    public void setResizeMode(int resizeMode) { data.setResizeMode(resizeMode); }
    
    /**
     * set the right margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param margin    the right margin
     */
    public void setRightMargin(int column, int margin) { 
        data.setRightMargin(column, margin);
        if (getParentWindow() != null && getParentWindow().header != null)
            getParentWindow().header.setRightMargin(column, margin);
        refreshColumns();
        repaint();
    }

    public void setSpecifiedWidth(int column, int width) {
        data.setSpecifiedWidth(column, width);
        if (getHeader() != null) getHeader().setSpecifiedWidth(column, width);
        revalidateParent();
        
        repaint();
    }            
    
    /**
     * overrides the the method of the base class.
     * @param font    the font specified.
     */
    public void setFont(Font f) {
        super.setFont(f); 
        
        // With no peer, only the font is stored; widths and layout are recomputed once a peer
        // exists.
        if (!isDisplayable()) return;

        refreshColumns();
        recomputeLayout(false);

        // only do this when there is a peer and there is no parent window
        if (scrollWindow == null) repaint();
    }
    
    /**
     * set the number of columns.  The default value is 1.
     * -998 lets the items decide the number of columns.
     * @param columns number of columns in this column UI element.
     */
    public void setNumColumns(int columns) {
        // -998 makes the current longest item length the column count and clears numColumnsFixed.
        // For example, with maxColumns 4 it sets 4 columns, and later items may grow the count
        // further.
        data.setNumColumns(columns != -998 ? columns : maxColumns);
        numColumnsFixed = columns != -998;
        refreshColumns();
        
        repaint();
    }

    /**
     * Left empty in this class.
     */
    public void sort(int column, JCSortInterface sorter, int direction) { }
}
