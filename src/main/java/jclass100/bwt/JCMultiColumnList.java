/*
 * Scrolled window that hosts a JCMultiColumnListComponent as its content and passes item, sort and
 * item-list calls on to it. Its preferred size comes from the component's rows and width, with
 * room for a vertical scrollbar, and it never drops below the header's width.
 */
package jclass100.bwt;

import java.applet.Applet;

import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

/**
 * JCMultiColumnList is a list component which can separate itself
 * into columns.
 */
public class JCMultiColumnList extends JCMultiColumnWindow implements JCListInterface {
    private static final String NAME_PREFIX = "multicolumnlist";

    JCMultiColumnListComponent component;
    /**
     * Shared by all instances to build generated names such as multicolumnlist0.
     */
    private static int instanceCount = 0;
    
    /**
     * @param    index        the index of the item
     * @return    the item associated with the index
     */
	public Object getItem(int index) {
		return component.getItem(index); 
	}
    protected int getContentHeight() {
        int last = component.getItemCount() - 1;
        // An empty list falls back to the scrolled window's own content height.
        if (last < 0) return super.getContentHeight();
        
        // bottom of the last row plus borders, bevels and margins
        return component.getRowTop(last)
               + component.getRowHeight(last)
               + 2 * (component.getBorderWidth() + component.getBevelWidth())
               + component.getMargin().top + component.getMargin().bottom; 
    }
    public JCMultiColumnList(JCVector contents, Applet applet, String name) {
        super(applet, name);

        if(name == null)
            setName(NAME_PREFIX+(instanceCount++));

        // Uses getName only after a generated name is set, so the window and its component carry
        // the same name.
        setComponent(new JCMultiColumnListComponent(contents, applet, getName()));

        // only a direct instance sets up the applet context here
        if (getClass().getName().equals("jclass100.bwt.JCMultiColumnList"))
            init(applet);
    }
    
    /**
     * Create a JCMultiColumnList.
     */
    public JCMultiColumnList() {
        this(null, null, null);
    }

    protected int getPreferredWidth() {
        // With no items, the width is the header's width, or 100 when there is no header.
        if (component == null || component.getItemCount() == 0) 
            return (super.header == null) ? 100 : JCComponent.preferredSizeOf(super.header).width;

        int contentWidth = JCComponent.preferredSizeOf(component).width;
        
        // A visibleRowCount smaller than the item count adds 16 plus scrollbarSpacing for a
        // vertical scrollbar. Otherwise getScrollbarReserve is added.
        if ((component.visibleRowCount != 0) && component.visibleRowCount < component.getItemCount()) {
            contentWidth += 16 + scrollbarSpacing;
        } else {
            contentWidth += getScrollbarReserve();
        }
        
        return Math.max(getHeaderWidth(), contentWidth);
    }

    /**
     * Set the list items.
     * @param items the items
     */
    public void setItems(JCVector items) { component.setItems(items); }

    public void setComponent(JCMultiColumnListComponent component) {
    	// Setting scrollWindow lets the component's getHeader reach this window's header.
    	// setDelegate then makes the component both the delegate and the scrolled content.
    	this.component = component;
		this.component.scrollWindow = this;
		
        setDelegate(component);

        if (isDisplayable()) {
            validate();
        }
    }
    
    public void sort(int column, JCSortInterface sorter, int order) { 
        // Passes straight to the component; JCMultiColumnListComponent.sort is empty, so a plain
        // instance does not reorder anything.
        component.sort(column, sorter, order); 
    }
}
