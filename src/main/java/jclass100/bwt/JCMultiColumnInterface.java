/*
 * Lists the per-column geometry queries and setters shared by the multi-column list component, the
 * scrolled window that hosts it and its header. JCMultiColumnListComponent stores the values in a
 * JCMultiColumnData, while JCMultiColumnWindow forwards each call to its content component.
 * JCMultiColumnData calls getDefaultWidth, getOffset, getLeftMargin and getRightMargin back on its
 * owner through this type, so an implementer's answers shape cell placement.
 */
package jclass100.bwt;

import jclass100.util.JCVector;

public interface JCMultiColumnInterface {
	/**
	 * Asked by JCMultiColumnData for every column whose specified width is -998.
	 */
	int getDefaultWidth(int column);
	
    /**
     * get the alignment of the text in each column, for a
     * given column.
     * @param column    the column number (starting from 0)
     * @return alignment     the alignment assigned to the given column (initial value is 3)
     */
    public int getAlignment(int column);
    
    /**
     * get the alignments assigned to each column.
     * @return    an int array of the alignments for each column (please don't modify this)
     */
    public int[] getAlignments();
	
    /**
     * Get the width assigned to a given column.
     * @param column    the column number (starting from 0)
     * @return the width of the column in question.
     */
	public int getWidth(int column);

	/**
	 * The array entries are -999 for columns with no override.
	 */
	int[] getWidthOverrides();
	
	int getLeftMargin(int column);
	
	/**
	 * The x position where the column starts; the list component's version adds its border, bevel
	 * and margin and subtracts the horizontal scroll.
	 */
	int getOffset(int column);
	
    public int getResizeMode();
    
	int getRightMargin(int column);
	
	/**
	 * The resolved width without any override applied.
	 */
	int getColumnWidth(int column);
	int[] getSpecifiedWidths();
	
	/**
	 * The object that actually holds the column state.
	 */
	JCMultiColumnData getData();
	public int getNumColumns();
	
    /**
     * set the alignments assigned to each column.  If not specified, the initial
     * value is 3 for each column.
     * @param alignments    an int array of the alignments for each column
     */
    public void setAlignments(int[] alignments);
    
    /**
     * set the header for this column UI element (grid or list).
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void setHeaders(JCVector items);
    
    /**
     * set a width override for a given column.
     * @param column    the column number (starting from 0)
     * @param width    the width in pixels
     */
    public void setWidthOverride(int column, int width);
    
    /**
     * add to the header for this column UI element (grid or list).  If the
     * header has not been created, it is done for you here.
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void addHeaders(JCVector items);
	
    /**
     * set the left margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param margin    the left margin
     */
	public void setLeftMargin(int column, int margin);
	
	/**
	 * The window passes this value to both its header and its content.
	 */
	public void setResizeMode(int resizeMode);
    
    /**
     * set the right margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param margin    the right margin
     */
	public void setRightMargin(int column, int margin);
	
	/**
	 * A width of -998 means unspecified, so the owner's default width is used.
	 */
	void setSpecifiedWidth(int column, int width);
	
    /**
     * set the number of columns.  The default value is 1.
     * @param columns number of columns in this column UI element.
     */
    public void setNumColumns(int columns);
}
