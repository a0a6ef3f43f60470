/*
 * Scrolled window whose content is a JCListComponent, to which almost every list call is
 * forwarded. setListComponent installs that component as the window's content and gives it a back
 * reference to the window. The size methods derive the scrolled height from the last row and the
 * preferred width from the list's width plus scrollbar room, and after key scrolling the selection
 * follows certain keys.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Event;
import java.awt.Font;

import jclass100.util.JCVector;

/**
 * JCList is a display of list items, which may be scrolled. Each item in the
 * list can be selected or deselected.
 * 
 *
 */
public class JCList extends JCScrolledWindow
        implements JCListInterface, JCItemSelectable {
        /**
         * Set by setListComponent; it must be set before any of the forwarding methods are used.
         */
        JCListComponent listComponent;
        /**
         * Static counter used to name unnamed lists list0, list1 and so on.
         */
        private static int listCount = 0;

        /**
         * Insert an item into the list at the specified position.
         *
         * @param item Object to be displayed as list item.
         * @param pos Position in list to be inserted.
         */
        public void insertItem(Object item, int pos) { 
                listComponent.insertItem(item, pos); 
        }

        public void addItemListener(JCItemListener listener) { 
                listComponent.addItemListener(listener);
        }

        public int getItemCount() { 
                return listComponent.getItemCount();
        }

        public void removeItem(int index) { 
                listComponent.removeItem(index); 
        }

        public synchronized void deselectAll() { 
                listComponent.deselectAll(); 
        }

        public Object getItem(int index) { 
                return listComponent.getItem(index);
        }

        public synchronized JCVector getItems() { 
                return listComponent.getItems();
        }

    /**
     * Get the index of the first selected item.
     *
     */
        public int getSelectedIndex() { 
                return listComponent.getFirstSelectedIndex(); 
        }

    /**
     * Get the selected item.
     *
     */
        public Object getSelectedItem() { 
                return listComponent.getSelectedItem(); 
        }
        
        protected int getContentHeight() {
                // if no items, return super method
                int lastRow = listComponent.getItemCount() - 1;
                // With no items the superclass decides; otherwise the height is the bottom of the
                // last row plus both sides of border and bevel plus the top and bottom margins.
                // Example: last row top 80, height 20, border 1, bevel 2, margins 2 and 2 give
                // 110.
                if (lastRow < 0) 
                        return super.getContentHeight();

                // otherwise, figure based on position of last item
                return listComponent.getRowTop(lastRow) +
                                listComponent.getRowHeight(lastRow) + 
                                2 * (listComponent.getBorderWidth() + listComponent.getBevelWidth()) + 
                                listComponent.getMargin().top + listComponent.getMargin().bottom;
        }
        
        // 
        // constructors
        //

        public JCList() { 
                this(null, null, null);
        }
        
    /**
     * Set up list, with optional items in the contents Vector.

     * @param contents Vector of initial values (optional).
     */
        public JCList(JCVector contents, Applet applet, String name) {
                // The list component receives the window's name, the generated one when name was
                // null, and is installed through setListComponent; lookupAppletContext runs only
                // for JCList itself, not for subclasses.
                super(applet, name);

                // set name
                if (name == null)
                        setName("list" + (listCount++));
 
                // create contents
                setListComponent(new JCListComponent(contents, applet, getName()));

                // check peer
                if (getClass().getName().equals("jclass100.bwt.JCList")) 
                        init(applet);
        }

        //
        // preferred size methods
        //
        
        protected int getPreferredWidth() {
                // -1 before a list component is installed; otherwise the list's preferred width
                // plus 16 and scrollbarSpacing.
                if (listComponent == null) return -1;
                return JCComponent.preferredSizeOf(listComponent).width + 
                                16 +
                                scrollbarSpacing;
        }
        
        //
        // methods
        //

        public void removeAll() {
                listComponent.clearItems(); 
        }

    /**
     * Replace an item in the list at the indicated position.
     *
     * @param item Item to be put into list.
     * @param pos Position in list at which item is put.
     */
        public void replaceItem(Object item, int pos) { 
                listComponent.replaceItem(item, pos); 
        }

    /** 
     * Process scrolling up or down. 
     */
        protected void moveVertically(JCScrollableInterface source, 
                        JCAdjustmentEvent evt, int delta) {
                // After the normal scroll, HOME, END, PGUP and PGDN move the selection to
                // the first row, last row, last visible row or top row respectively; other keys
                // leave it alone.
                super.moveVertically(source, evt, delta);
                
                // extra for list
                switch (currentKey) {
                case Event.HOME:
                        listComponent.setSelectedIndex(0);
                        break;
                case Event.END:
                        listComponent.setSelectedIndex(listComponent.items.size() - 1);
                        break;
                case Event.PGUP:
                        listComponent.setSelectedIndex(listComponent.lastVisibleRow);
                        break;
                case Event.PGDN:
                        listComponent.setSelectedIndex(listComponent.topIndex);
                        break;
                        }
        }

    /**
     * Select the item at a specific row.
     *
     * @param index Index of row to be selected.
     */
        public synchronized void selectItem(int index) { 
                listComponent.selectItem(index); 
        }

    /**
     * Enable/disable multiple item selection.
     *
     * @param state true to enable multiple selection, false to disable.
     */
        public void setMultiSelect(boolean state) { 
                listComponent.setMultiSelect(state); 
        }

        // force the list to recompute its layout for the new font
   public void setFont(Font f) { 
                super.setFont(f);
                listComponent.recomputeLayout(true);      // force
   }

    //
    // INTERNAL COMPOSITION
    //
    
   /**
   * Install the list component as the content of the scrolled window.
   */
    public void setListComponent(JCListComponent list) {
        // The list gets the window's applet, becomes the scrolled content and keeps a back
        // reference in scrollWindow, so all three links are set together.
        list.setApplet(applet);
        listComponent = list;
        content = list;
        list.scrollWindow = this;
                
        // Validation happens only when a peer exists; otherwise it is left until later.
        if (isDisplayable())
            validate();
                // The list's enabled state is copied from the window's.
                list.enable(isEnabled());
    }
}
