/*
 * Keeps the per-column layout state of a multi-column component: column count, widths, alignments, left
 * and right margins and a column resize mode. Widths come in three layers. specifiedWidths holds what
 * callers asked for. columnWidths holds the resolved values, with -998 replaced by the owner's
 * default width. widthOverrides wins in getWidth wherever an entry is not -999. Column offsets are
 * running sums of getWidth, and cell bounds are built from the owner's own getOffset and margin
 * methods, so the owner can add its borders and scroll position. Reads past the end of a
 * per-column array return fixed defaults: 3 for alignments and 5 for margins.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JCMultiColumnData implements JCSerializable {
    /**
     * One entry per column; -999 means the column has no override and getWidth falls back to the
     * resolved width.
     */
    public int[] widthOverrides = new int[0];
    public JCMultiColumnInterface owner;
    /**
     * These arrays may be shorter than numColumns; getAlignment, getLeftMargin and getRightMargin return
     * 3, 5 and 5 for any column past the end.
     */
    public int[] alignments = new int[0], leftMargins = new int[0], rightMargins = new int[0]; 
    public int resizeMode;
    /**
     * Set only when the owner is a JCComponent, otherwise left null.
     */
    public JCComponent component;

    /**
     * columnWidths holds resolved widths and specifiedWidths holds the caller's values, where -998
     * means unspecified.
     */
    public int[] columnWidths = new int[0], specifiedWidths = new int[0];
    public int numColumns = 1;
    
    public synchronized void paintCell(Graphics g, Object contents, Rectangle bounds) {}

    public int getAlignment(int column) {
        if (column < alignments.length) return alignments[column];
        return 3;
    }
    
    /**
     * Works through the owner rather than this object, so the owner's getOffset can add borders
     * and subtract scrolling. Example: offset 40 with margins 5 and 5 on a 100-wide rectangle
     * gives x 45 and width 90.
     */
    public void adjustCellBounds(int column, Rectangle containerInset, Rectangle bounds) {
        int left = owner.getLeftMargin(column);
        bounds.x = owner.getOffset(column)+left;
        bounds.width -= left + owner.getRightMargin(column);
    }

    public int[] getAlignments() {
        // Grows the array to numColumns before returning it, so callers can index every column;
        // the live array is returned, not a copy.
        alignments = BWTUtil.ensureCapacity(alignments, numColumns, 3);
        return alignments;
    }
    
    // -999 marks an undefined width
    public int getWidth(int column) {
        // Example: columnWidths {50, 80} and widthOverrides {-999, 120} give getWidth(0)=50,
        // getWidth(1)=120 and getWidth(2)=-999. An override still applies to a column past the end
        // of columnWidths.
        int result = (column < 0 || column >= columnWidths.length) ? -999 : getColumnWidth(column); 
        
        if ((column >= 0) && (column < widthOverrides.length) && (widthOverrides[column] != -999)) {
            result = widthOverrides[column];
        }
                    
        return result;
    }
    
    public int[] getWidthOverrides() {
        return widthOverrides;
    }
    
    public int getLeftMargin(int column) {
        if (column < leftMargins.length) return leftMargins[column];
        return 5;
    }
    
    public int getOffset(int column) {
        int result = 0; 
        // Stops at numColumns even when column is larger, and skips -999 widths. With widths 50
        // and 120, getOffset(2) and getOffset(5) both return 170.
        for (int i = 0; (i < getNumColumns()) && (i < column); ++i) {
            if (getWidth(i) != -999) result += getWidth(i);
        }        
        return result;
    }
    
    public int getResizeMode() { return resizeMode; }
    
    public int getRightMargin(int column) {
        if (column < rightMargins.length) return rightMargins[column];
        return 5;
    }
    
    public int getColumnWidth(int column) {
        // An out-of-range column yields 0 here, unlike the -999 that getWidth returns.
        if (column < 0 || column >= columnWidths.length) return 0;
        return columnWidths[column];
    }
    
    public int[] getSpecifiedWidths() { return specifiedWidths; }
    
    public int getNumColumns() { return numColumns; } 
    
    public JCMultiColumnData(JCMultiColumnInterface owner) {
        this.owner = owner;
        if (owner instanceof JCComponent)
            this.component = (JCComponent) owner;
    }
    
    /**
     * get the total width of all columns in current configuration
     * @return    total width of columns, in pixels.
     */
    public int getTotalWidth() { return getOffset(getNumColumns()); }
    
    /**
     * set the alignment of the text in each column, for a
     * given column.
     * @param column    the column number (starting from 0)
     * @param alignment    the alignment code   (initial value is 3)
     */
    public void setAlignment(int column, int alignment) {
        // Grows the array to column+1 first, so setting any column index creates the earlier slots
        // too.
        alignments = BWTUtil.ensureCapacity(alignments, column+1, 3);
        alignments[column] = alignment;
    }

    // -998 marks an unspecified width, which takes the owner's default width
    public void resolveWidths() {
        // The owner must be an AWT Component. Until it has a peer, nothing is resolved and
        // columnWidths keeps its current values.
        if (!((Component) owner).isDisplayable()) return;
        specifiedWidths = BWTUtil.ensureCapacity(specifiedWidths, numColumns, -998);
        columnWidths    = BWTUtil.ensureCapacity(columnWidths,    numColumns, -998);
                    
        // copy specified widths into columnwidths
        System.arraycopy(specifiedWidths, 0, columnWidths, 0, numColumns);
        
        // Example: specified {-998, 60} with an owner default of 0 resolves to columnWidths {0,
        // 60}. The -998 stays in specifiedWidths, so later calls ask the owner again.
        for (int i = 0; i < numColumns; i +=1) 
            if (specifiedWidths[i] == -998) {
                columnWidths[i] = owner.getDefaultWidth(i);
            }
    }    
    
    public void setAlignments(int[] alignments) {
        // Stores the caller's array itself; null becomes an empty array, so every column then
        // falls back to an alignment of 3.
        this.alignments = alignments != null ? alignments : new int[0];
    }
    
    public void setWidthOverride(int column, int width) {
        widthOverrides = BWTUtil.ensureCapacity(widthOverrides, column+1, -999);
        // Passing -999 does not clear the override: it stores the column's current resolved width.
        // For example, columnWidths[1]=80 makes the override 80.
        widthOverrides[column] = (width != -999) ? width : getColumnWidth(column);
    }
    
    public void setLeftMargin(int column, int width) {
        leftMargins = BWTUtil.ensureCapacity(leftMargins, column+1, 5);
        leftMargins[column] = width;
    }
    
    public void setResizeMode(int resizeMode) { this.resizeMode = resizeMode; }
    
    public void setRightMargin(int column, int width) {
        rightMargins = BWTUtil.ensureCapacity(rightMargins, column+1, 5);
        rightMargins[column] = width;
    }
    
    public void setSpecifiedWidth(int column, int width) { 
    	columnWidths = BWTUtil.ensureCapacity(columnWidths, column+1, -998);
    	specifiedWidths = BWTUtil.ensureCapacity(specifiedWidths, column+1, -998);
        
    	// Both arrays receive the value. For -998, columnWidths gets the owner's default while
    	// specifiedWidths keeps -998.
    	columnWidths[column]    = specifiedWidths[column] = width; 
        if (width == -998) 
            columnWidths[column] = owner.getDefaultWidth(column); 
    }
    
    /**
     * Changes only columnWidths. The next resolveWidths copies specifiedWidths over it, so a width
     * set this way lasts only until then.
     */
    void setColumnWidth(int column, int width) { 
        columnWidths = BWTUtil.ensureCapacity(columnWidths, column+1, -998);
        specifiedWidths = BWTUtil.ensureCapacity(specifiedWidths, column+1, -998);
        
        columnWidths[column] = width; 
        if (width == -998) 
            columnWidths[column] = owner.getDefaultWidth(column);
    }
    
    /**
     * The per-column arrays are not resized here; getAlignments and resolveWidths grow them to the new
     * count later.
     */
    public void setNumColumns(int numColumns) { this.numColumns = numColumns; }
    
    public Rectangle		rect = new Rectangle();

    private static final boolean DEBUG 	= false;
}
