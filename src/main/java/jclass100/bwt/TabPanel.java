/*
 * Holds the tab strip: JCTabButton children plus a TabArrowPanel, all placed by hand in layout.
 * tabButtons keeps the buttons for painting and hit-testing; pruneTabs resyncs it to child order.
 * measureTabs, measureTab and computeTabGap feed both preferredSize, which also sets
 * totalTabWidth, and layout. layout reads totalTabWidth from the last preferredSize call to
 * reserve room for, and show, the arrow panel. Mouse presses are hit-tested with locate and
 * forwarded with translated coordinates, moving focusedTab to traversable buttons; key events go
 * to focusedTab.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

import jclass100.util.JCVector;

public class TabPanel
    extends jclass100.bwt.JCContainer
{
    /**
     * Order here decides paint order, with later buttons drawn over earlier ones, and hit order,
     * with later buttons tested first.
     */
    JCVector tabButtons = new JCVector(0);
    /**
     * Key events are forwarded here; set by mouseDown.
     */
    Component focusedTab;
    TabArrowPanel arrowPanel;
    private static int nameCounter = 0;
    JCTabManager tabManager;
    /**
     * Width of all tabs plus gaps, set by preferredSize and compared against the strip width in
     * layout.
     */
    int totalTabWidth;
    /**
     * 0 means each tab uses its own measured width.
     */
    int tabWidth;
    int tabHeight;

    /**
     * Keeps the list free of duplicates.
     */
    void registerTab(JCTabButton button)
    {
        if (!tabButtons.contains(button))
            tabButtons.addElement(button);
    }

    /**
     * TabManager's scroll methods do nothing while this returns true.
     */
    boolean isArrowHidden()
    {
        if (arrowPanel == null || !arrowPanel.isVisible())
            return true;
        else
            return false;
    }

    public int countTabs()
    {
        int ntabs = 0;
        Component children[] = getComponents();
        for (int i = 0; i < countComponents(); i++)
            if (children[i] instanceof JCTabButton)
                ntabs++;
        return ntabs;
    }

    /**
     * The event's id is swapped only for the post and then restored, but its target stays set to
     * comp. Returns false only for a null comp, letting callers fall back to default handling.
     */
    boolean forwardEvent(Component comp, Event evt, int id)
    {
        if (comp == null)
            return false;

        evt.target = comp;
        int oldID = evt.id;
        evt.id = id;
        postToTab(comp, evt);
        evt.id = oldID;
        return true;
    }

    /**
     * tabHeight becomes the tallest tab; tabWidth becomes the widest only when equalWidthTabs is
     * set, otherwise it stays 0.
     */
    private void measureTabs()
    {
        Component children[] = getComponents();
        tabWidth = tabHeight = 0;
        for (int i = 0; i < children.length; i++)
            if (children[i] instanceof JCTabButton)
            {
                Dimension size = measureTab((JCTabButton) children[i]);
                tabHeight = Math.max(tabHeight, size.height);
                if (tabManager.equalWidthTabs)
                    tabWidth = Math.max( tabWidth, size.width );
            }

    }

    /**
     * Measures with the manager's bold font when that font is taller or has a wider 'W', so a tab
     * is sized to fit whichever font is larger. The value is then measured again with the button's
     * own font, and 4 pixels are added in each direction.
     */
    Dimension measureTab(JCTabButton button)
    {
    	Font boldFont = JCTabButton.deriveBoldFont(tabManager);
    	FontMetrics boldFM = getToolkit().getFontMetrics(boldFont);

        Font font = button.getFont();
        FontMetrics fm = button.getToolkit().getFontMetrics(font);

        if (boldFM.getHeight() > fm.getHeight() || boldFM.charWidth('W') > fm.charWidth('W'))
			font = boldFont;

        button.measureValue(button.getValue(), font);
        Dimension size = JCComponent.preferredSizeOf(button);
        if (font == boldFont)
        	button.measureValue(button.getValue(), button.getFont());

        size.width += 4;
        size.height += 4;

        return size;
    }

    /**
     * A fixedTabGap other than -999 wins. Otherwise tabStyle 0 gives no gap, and tabStyle 1 gives
     * minus half the first tab's preferred height, so tabs overlap: a 20-pixel tab yields -10.
     * Other tabStyle values return -999.
     */
    int computeTabGap()
    {
        int tabGap = tabManager.fixedTabGap;
        if (tabGap == -999)
            if (tabManager.getTabStyle() == 0)
                tabGap = 0;
            else
            if (tabManager.getTabStyle() == 1)
                if (countTabs() > 0)
                    tabGap = -JCComponent.preferredSizeOf(tabManager.getTabButton(0)).height / 2;
                else
                    tabGap = 0;
        return tabGap;
    }

    /**
     * Handles only events aimed at the panel itself, passing them to the focused tab first.
     */
    public boolean keyDown(Event evt, int key)
    {
        if (evt.target != this)
            return false;
        boolean returnValue = forwardEvent(focusedTab, evt, evt.id); // forward to correct JCComponent
        if (!returnValue)
            returnValue = super.keyDown(evt, key);
        return returnValue;
    }

    public boolean keyUp(Event evt, int key)
    {
        if (evt.target != this)
            return false;
        boolean returnValue = forwardEvent(focusedTab, evt, evt.id); // forward to correct JCComponent
        if (!returnValue)
            returnValue = super.keyUp(evt, key);
        return returnValue;
    }

    /**
     * Returns early without a peer, tabs or height. Buttons before firstVisibleTab are hidden; the
     * rest are laid out left to right from the border width. lastVisibleTab is advanced for every
     * tab whose right edge lands before maxWidth.
     */
    public void layout()
    {
        Component children[] = getComponents();

        int x = 0;
        int tabGap = 0;
        int height = 0;
        int maxWidth = 0;
        int count = 0;
        JCTabButton sel = null;

        synchronized (this)
        {
        if (!isDisplayable() || countTabs() == 0 || size().height == 0)
            return;
        measureTabs();
        tabGap = computeTabGap();
        // Example: width 400, four tabs 80 wide, gap 0 gives 320 < 400, so tabWidth becomes 100,
        // then 99 after the decrement. With gap -10 the check is 280 < 400 and tabWidth becomes
        // (400 + 30) / 4 = 107.
        if (tabManager.stretchTabs && (tabWidth + tabGap) * countTabs() < size().width)
            tabWidth = (size().width - tabGap * Math.max(0, countTabs() - 1)) / countTabs();
        if (tabWidth > 1)
            tabWidth--;
        }
        // Hides by child index, counting every child rather than tabs only.
        for (int i = 0; i < tabManager.firstVisibleTab && i < children.length; i++)
            children[i].hide();
        synchronized (this)
        {
        height = size().height;
        tabManager.lastVisibleTab = tabManager.firstVisibleTab;

        maxWidth = size().width;
        // Leaves 37 pixels for the arrow panel when the tabs are wider than the strip.
        if (totalTabWidth > size().width)
            maxWidth -= 37;
        }

        for (int i = tabManager.firstVisibleTab; i < children.length; i++)
        {
            if (children[i] instanceof JCTabButton)
            {
                count++;
                JCTabButton button = (JCTabButton) children[i];
                int adjustedTabWidth = 0;
                if (tabWidth > 0)
                    adjustedTabWidth = tabWidth - 1;
                else
                    adjustedTabWidth = measureTab(button).width;

                if (x == 0)
                {
                    x = button.getBorderWidth();
                }

                int tabOffset = 0;
                // With placement 1, unselected tabs start one border width down. The selected tab
                // is widened by a border width on each side and spans the full height so it stands
                // out.
                if (tabManager.getTabPlacement() == 1)
                    tabOffset = button.getBorderWidth();
                if (!button.selected)
                    JCComponent.reshape(button, x, tabOffset, adjustedTabWidth, height -
                        button.getBorderWidth());
                else
                {
                    JCComponent.reshape(button, x - button.getBorderWidth(), 0,
                        adjustedTabWidth + 2 * button.getBorderWidth(),
                        height);
                    sel = button;
                }
                button.show();
                x += adjustedTabWidth + tabGap;
                if (button.location().x + button.size().width < maxWidth)
                    tabManager.lastVisibleTab = tabManager.firstVisibleTab + count - 1;
            }
        }

        if (sel != null)
            sel.reregister();
        // The arrow panel is shown while the strip is scrolled or overflowing, and removed
        // otherwise.
        if (tabManager.firstVisibleTab != 0 || totalTabWidth > size().width)
        {
            if (arrowPanel == null)
                arrowPanel = new TabArrowPanel(this);
            add(arrowPanel);
            arrowPanel.show();
            arrowPanel.layout();
        }

        else
        {
        if (arrowPanel != null)
            remove(arrowPanel);
        }
    }

    /**
     * Returns null outside the panel and the panel itself when no visible button contains the
     * point. Scanning backwards makes the last-registered button win where tabs overlap.
     */
    public Component locate(int x, int y)
    {
        if (!inside(x, y))
            return null;
        for (int i = tabButtons.size() - 1; i >= 0; i--)
        {
            JCTabButton button = (JCTabButton) tabButtons.elementAt(i);
            if (button != null && button.isVisible() && button.inside(x -
                button.location().x, y - button.location().y))
                return button;
        }
        return this;
    }

    /**
     * Always returns true, consuming the press. Disabled or missed targets get nothing. Moving
     * focus sends LOST_FOCUS to the old tab before GOT_FOCUS to the new one.
     */
    public boolean mouseDown(Event evt, int x, int y)
    {
        if (evt.target != this)
            return true;
        Component component = locate(evt.x, evt.y);
        if (component != null && !component.isEnabled())
            component = null;
        if (component == null || component == this)
            return true;
        forwardEvent(component, evt, evt.id);
        if (component instanceof JCComponent && ((JCComponent) component).isTraversable() && component != focusedTab)
        {
            if (focusedTab != null)
                forwardEvent(focusedTab, evt, Event.LOST_FOCUS);
            focusedTab = component;
            forwardEvent(component, evt, Event.GOT_FOCUS);
        }
        return true;
    }

    /**
     * Tabs outside the visible rectangle are skipped. Double buffering is switched off while the
     * button paints into a clip at its own location, then switched back on.
     */
    private void paintTab(Graphics g, JCTabButton button)
    {
        Point origin = BWTUtil.toContainerPoint(this, button, 0, 0);
        Dimension size = button.size();
        if (!getCurrentClip().intersects(new Rectangle(origin, size)))
            return;
        button.setDoubleBuffered(false);
        Point location = button.location();
        Graphics childG = g.create(location.x, location.y, size.width, size.height);
        button.paint(childG);
        childG.dispose();
        button.setDoubleBuffered(true);
    }

    /**
     * Paints in tabButtons order, so later buttons cover earlier ones, which matches locate's
     * reverse scan.
     */
    public void paintContent(Graphics g)
    {
        getCurrentClip();
        g.setColor(getBackground());
        for (int i = 0; i < tabButtons.size(); i++)
        {
            JCTabButton button = (JCTabButton) tabButtons.elementAt(i);
            if (button.isShowing())
                paintTab(g, button);
        }

    }

    /**
     * The gap counts n - 1 times, as in layout, with per-tab widths as with a shared width: three
     * tabs of 80 and gap -10 give 220.
     */
    public Dimension preferredSize()
    {
        measureTabs();
        int tabGap = computeTabGap();
        totalTabWidth = 0;
        if (tabWidth == 0)
        {
            Component children[] = getComponents();
            for (int i = 0; i < children.length; i++)
                if (children[i] instanceof JCTabButton)
                    totalTabWidth += measureTab((JCTabButton) children[i]).width + tabGap;
            if (countTabs() > 0)
                totalTabWidth -= tabGap;
        }
        else
            totalTabWidth = tabWidth * countTabs() + tabGap *
                Math.max(0, countTabs() - 1);
        return new Dimension(totalTabWidth, tabHeight);
    }

    /**
     * Ignores components that are not children. A non-button is only removed, with no relayout. A
     * button also loses its peer, its list entry and its links to panel, manager and page. Its old
     * area is repainted before the relayout.
     */
    public void remove(Component component)
    {
        boolean wasShowing = false;
        synchronized (this)
        {
            if (component.getParent() != this)
                return;

            super.remove(component);
            if (!(component instanceof JCTabButton))
                return;

            JCTabButton button = (JCTabButton) component;
            wasShowing = component.isDisplayable();
            if (component.isDisplayable())
                component.removeNotify();
            if (tabButtons.contains(component))
                tabButtons.removeElement(component);
            button.tabPanel = null;
            button.tabManager = null;
            button.tabComponent = null;
        }

        if (wasShowing)
        {
            Rectangle rect = component.bounds();
            repaint(rect.x, rect.y, rect.width, rect.height);
        }

        layout();
    }

    private void unregisterTab(JCTabButton button)
    {
        if (tabButtons.contains(button))
            tabButtons.removeElement(button);
    }

    /**
     * Always repaints the whole panel area.
     */
    public void repaint()
    {
        repaint(0, 0, size().width, size().height);
    }

    /**
     * Rebuilds tabButtons in child order, keeping only registered children. It repaints only when
     * the length or any position differed.
     */
    void pruneTabs()
    {
        if (tabButtons.size() == 0)
            return;
        Component children[] = getComponents();
        JCVector newTabs = new JCVector(tabButtons.size());
        boolean changed = children.length != tabButtons.size();
        for (int i = 0; i < children.length; i++)
        {
            if (!changed && children[i] != tabButtons.elementAt(i))
                changed = true;
            if (tabButtons.contains(children[i]))
                newTabs.addElement(children[i]);
        }

        if (changed)
        {
            tabButtons = newTabs; // stored tabs in the order of the displayed children
            repaint();
        }
    }

    /**
     * Coordinates are shifted into comp's space for the post and restored afterward, so the
     * caller's event keeps its original x and y.
     */
    private void postToTab(Component comp, Event evt)
    {
        evt.target = comp;
        int x = evt.x;
        int y = evt.y;
        Point location = BWTUtil.toComponentPoint(this, comp, 0, 0);
        evt.translate(location.x, location.y);
        comp.postEvent(evt);
        evt.x = x;
        evt.y = y;
    }

    public final void setLayout(LayoutManager layoutmanager)
    {
    }

    public TabPanel(JCTabManager tabmanager)
    {
        setName("tabpanel"+(nameCounter++));
        tabManager = tabmanager;
        super.opaque = true;
        setLayout(null);
        // Starts hidden, so isArrowHidden is true until layout shows the arrows.
        arrowPanel = new TabArrowPanel(this);
        add(arrowPanel);
        arrowPanel.hide();
    }

    /**
     * Moves a child button to the end of tabButtons, so it paints last and is hit-tested first.
     */
    void refreshTab(Component tab)
    {
        if (tab.getParent() == this && tab instanceof JCTabButton)
        {
            unregisterTab((JCTabButton) tab);
            registerTab((JCTabButton) tab);
        }
    }

    /**
     * Buttons are registered before insertion, so they join tabButtons even when added directly.
     */
    public Component add(Component c, int i)
    {
        if (c instanceof JCTabButton) {
            registerTab((JCTabButton)c);
        }
        return super.add(c, i);
    }
}
