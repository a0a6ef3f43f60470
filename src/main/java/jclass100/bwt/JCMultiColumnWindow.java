/*
 * Abstract scrolled window that shows one multi-column content component and an optional header in
 * a ViewportPanel above it. Every query in JCMultiColumnInterface is forwarded to delegate, so a
 * subclass must call setDelegate before any of them is used. Setters go to the header and the
 * delegate and then trigger layout. Layout hooks place the header, shift the content under it and
 * scroll the header along with the content horizontally. A click on a header button reaches
 * actionPerformed and sorts on that column, with the direction flipping on each click.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Font;

import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

/**
 * JCMultiColumnWindow is a ScrolledWindow for use with a component capable
 * of multiple columns of data.  It contains one of these components as the content.
 * <P>
 * Clicking a header button sorts on that column, alternating the direction
 * on each click.
 */
public abstract class JCMultiColumnWindow extends JCScrolledWindow implements JCMultiColumnInterface, JCActionListener {
    /**
     * Always the same object as content once setDelegate has run.
     */
    protected JCMultiColumnInterface delegate;    
    /**
     * sortable starts true; when false, header clicks are ignored.
     */
    protected JCHeader header; boolean sortable = true;
    /**
     * Non-null exactly while a header is set, because setHeader creates it and clears it together
     * with the header.
     */
    protected ViewportPanel headerPanel;
    
    // sorter passed on to sort() when a header button is clicked
    JCSortInterface sorter;
	public void actionPerformed(JCActionEvent ev) {
		// Events from a source that is not in the header give a column below 0 and are ignored.
		if (header == null || !isSortable()) return;
		
		int direction = 0;
		
		// find the column of the header item that fired
		Component source = (Component) ev.getSource();
		
		int column = header.indexOf(source);
		if (column < 0) return;
		
		// if this is a title button, determine the direction
		if (source instanceof HeaderButton) {
		    // A HeaderButton's sortDirection field holds the direction of its next sort. A first click
		    // sorts with 0 and stores 1, so a second click sorts with 1 and stores 0 again.
		    direction = ((HeaderButton) source).sortDirection;		    
		}
				
        sort(column, sorter, direction);  
        
        // if this is a title button, flip the direction
		if (source instanceof HeaderButton) {
            ((HeaderButton) source).sortDirection = (direction == 0 ? 1 : 0);
        }
    }
    
    // adds the header panel once there is a peer
    public void addNotify() {
        // The header panel can only be added once a peer exists. The header's column source is
        // then bound again to the current content.
        super.addNotify();

        if (headerPanel != null) {
            ensureAdded(headerPanel);
            header.setColumnSource((JCMultiColumnInterface) super.content);
        }
    }    
    
	public int getDefaultWidth(int column) { return delegate.getDefaultWidth(column); }

	public int getAlignment(int column) { return delegate.getAlignment(column); }
	
	public int[] getAlignments() { return delegate.getAlignments(); }
	
	public int getWidth(int column) { return delegate.getWidth(column); }
	
	public int[] getWidthOverrides() { return delegate.getWidthOverrides(); }
	
	public boolean isSortable() { return sortable; }
	
	public int getLeftMargin(int column) { return delegate.getLeftMargin(column); }
	
	public int getOffset(int column) { return delegate.getOffset(column); }
	
    public int getResizeMode() { return delegate.getResizeMode(); }

	public int getRightMargin(int column) { return delegate.getRightMargin(column); }

	public int getColumnWidth(int column) { return delegate.getColumnWidth(column); }
	
	public int[] getSpecifiedWidths() { return delegate.getSpecifiedWidths(); }
	
	public JCHeader getHeader() { 
	    // Calling this creates and installs a header when none exists, with the side effect of
	    // adding the header panel.
	    if (header == null) setHeader(new JCHeader(null, applet, getName()));
	    return header;
	}
	
	public JCMultiColumnData getData() { return delegate.getData(); }
	public int getNumColumns() { return delegate.getNumColumns(); }

    /**
     * The content width, widened to fit the header panel.
     * @return the content width
     */
    protected int getContentWidth() {
    	int v = super.getContentWidth();
    	// The content is made at least as wide as the header panel, so scrolling reaches the last
    	// header button.
    	if (headerPanel != null) v = Math.max(v, JCComponent.preferredSizeOf(headerPanel).width);
    	
    	return v;
    }
        
    protected int getHeaderHeight() { return headerPanel == null ? 0 : JCComponent.preferredSizeOf(headerPanel).height; }
    protected int getHeaderWidth() { return headerPanel == null ? 0 : JCComponent.preferredSizeOf(headerPanel).width; }
    
    public JCMultiColumnWindow(Applet applet, String name) { super(applet, name); }
    
    /**
     * Create a JCMultiColumnWindow.
     */
    public JCMultiColumnWindow() { super(null, null); }
    
    protected int getPreferredHeight() {
        int rval = super.getPreferredHeight();

        // Adds the header panel's height on top of the scrolled window's own preferred height.
        if (headerPanel != null) rval += JCComponent.preferredSizeOf(headerPanel).height;
        
        return rval; 
    }
    
    protected int computeOffset(int x, int y, int w) {
        // Places the header panel across the top and returns its height, which becomes the offset
        // of the content below it; with no header the result is 0.
        int hh = getHeaderHeight();

        if (headerPanel != null)
            JCComponent.reshape(headerPanel, x, y, w, hh);

        return hh;
    }
            
    protected void setContentBounds(int x, int y, int w, int h) {
        // With a header shown, the content is moved up by the delegate's bevel width. The delegate
        // must therefore be a JCComponent.
        if (headerPanel != null) y -= ((JCComponent) delegate).getBevelWidth();
        super.setContentBounds(x, y, w, h);
    }
    
    protected void scrollContentHorizontally(JCAdjustmentEvent ev, int offset) {
        // Scrolls the header by the same offset as the content so each header button stays over
        // its column.
        if (headerPanel != null) headerPanel.scrollHorizontally(offset);
        super.scrollContentHorizontally(ev, offset);
    }
    
    /**
     * set the alignments assigned to each column.  If not specified, the initial
     * value is 3 for each column.
     * @param alignments    an int array of the alignments for each column
     */
    public void setAlignments(int[] alignments) { delegate.setAlignments(alignments); }
    
    /**
     * set the header for this column UI element (grid or list).
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void setHeaders(JCVector items) {
        if (header == null) {
            // Null or empty items never create a header, and they remove an existing one;
            // otherwise the header is filled with buttons.
            if (items == null || items.size() == 0) 
                return;           
            setHeader(new JCHeader(null, applet, getName()));
        }

        if (items == null || items.size() == 0) 
            setHeader((JCHeader) null);  
        else header.populateButtons(items);
    }
    
    /**
     * set the header for this column UI element (grid or list).
     * @param array    the list of item (usually Strings) to put into the header
     */
    public void setHeaders(String[] array) { setHeaders(new JCVector(array)); }
    
    /**
     * set a width override for a given column.
     * @param column    the column number (starting from 0)
     * @param width    the width in pixels
     */
    public void setWidthOverride(int column, int width) { 
        if (header != null) header.setWidthOverride(column, width);
        // The header is updated first; a JCMultiColumnListComponent delegate then passes the same
        // value to the header again through its own getHeader.
        delegate.setWidthOverride(column, width);
    }
    
    /**
     * add to the header for this column UI element (grid or list).  If the
     * header has not been created, it is done for you here.
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void addHeaders(String[] items) { addHeaders(new JCVector(items)); }
    
    /**
     * add to the header for this column UI element (grid or list).  If the
     * header has not been created, it is done for you here.
     * @param items    the list of item (usually Strings) to put into the header
     */
    public void addHeaders(JCVector items) { 
        if (header == null) {
            // Same rules as setHeaders, but the header is filled with labels instead of buttons.
            if (items == null || items.size() == 0) return;
            setHeader(new JCHeader(null, applet, getName()));
        }

        if (items == null || items.size() == 0) setHeader((JCHeader) null);  
        else header.populateLabels(items);
    }
    
    public void setSortable(boolean flag) { sortable = flag; }
    
    /**
     * set the left margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param width     the left margin
     */
    public void setLeftMargin(int column, int width) {
        // The margins are copied to the header so header cells line up with list cells, and then
        // the window is laid out again.
        delegate.setLeftMargin(column, width);
        
        if (header != null) header.setLeftMargin(column, width);        
        layout();
    }
    
    public void setResizeMode(int resizeMode) {
        if (header != null) {
            header.setResizeMode(resizeMode);
        }
        delegate.setResizeMode(resizeMode);
    }

    /**
     * set the right margin assigned to a given column.  If not specified, the value
     * is 5 for all columns.
     * @param column     the column number (starting from 0)
     * @param width     the right margin
     */
    public void setRightMargin(int column, int width) {
        delegate.setRightMargin(column, width);
        
        if (header != null) header.setRightMargin(column, width);        
        layout();       
    }

    // -998 marks an unspecified width
    public void setSpecifiedWidth(int column, int width) {
        // Only non-negative widths or -998 (unspecified) are accepted.
        if (width < 0 && width != -998) {
            throw new IllegalArgumentException("invalid column width: "+width);
        }

        if (header != null) header.setSpecifiedWidth(column, width);
        delegate.setSpecifiedWidth(column, width);
    }
    
    /**
     * overrides the the method of the base class.
     * @param font    the font specified.
     */
    public void setFont(Font f) {
        // An unchanged font is skipped. Without a peer, only the window's own font is changed
        // here.
        if (getFont() != null && getFont().equals(f)) return;
        super.setFont(f);

        if (!isDisplayable()) return;
        
        ((Component) delegate).setFont(f);
        if (header != null) header.setFont(f);

        layout();
    }
    
    /**
     * set the header for this column component.
     * @param header    the header object.
     */
    public void setHeader(JCHeader header) {        
        this.header = header;

        // Clearing removes the panel from this window. A new header gets the current resize mode,
        // the content as its column source and this window as its action listener.
        if (header == null) {
            if (headerPanel != null) this.remove(headerPanel);
            headerPanel = null;
        } else {
        	header.setResizeMode(getResizeMode());    
            if (headerPanel == null) headerPanel = new ViewportPanel();
            headerPanel.add(header);
            header.setColumnSource((JCMultiColumnInterface) content);
    
            header.addActionListener(this);
    
            // Without a peer, the panel is added later by addNotify.
            if (isDisplayable()) ensureAdded(headerPanel);       
        }
        
    }
    
    /**
     * set the number of columns.  The default value is 1.
     * @param columns number of columns in this column component (-998 for unspecified).
     */
    public void setNumColumns(int columns) {
        // Only non-negative counts or -998 are accepted; -998 lets the list's items decide the
        // count.
        if (columns < 0 && columns != -998) {
            throw new IllegalArgumentException("invalid NumColumns: "+columns);
        }

        delegate.setNumColumns(columns);
        
        if (header != null) header.setNumColumns(columns);
        
        layout();
    }
    
    /**
     * Sorts the contents of the underlying component on a column.
     * Does nothing here; subclasses override it.
     * @param column    the column to sort on
     * @param sorter    the sorter to use
     * @param direction    the sorting direction flag
     */
    public void sort(int column, JCSortInterface sorter, int direction) { }
    
    protected void setDelegate(JCMultiColumnInterface comp) {
        this.delegate = comp;
        // comp must be an AWT Component, because it also becomes the scrolled content.
        content = (Component) comp;
    }
}
