/*
 * Builds a tabbed container: a TabPanel strip of JCTabButton children sits on one BorderLayout
 * edge, and a TabPageArea card stack fills the center with one page per tab. insertTab creates or
 * reuses a button, registers its page and sets its label. selectTab lets listeners veto or replace
 * the page in tabChanging, moves the selected flag, shows the page and then reports tabChanged.
 * firstVisibleTab and lastVisibleTab are shared with TabPanel.layout, which hides tabs before the
 * first and recomputes the last; scrollToTab and the arrow panel move that window. The first real
 * reshape applies the stored selection.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.LayoutManager;

import jclass100.util.JCVector;

public class JCTabManager
    extends jclass100.bwt.JCContainer
{
    /**
     * Index of the first tab TabPanel.layout places; children before it are hidden.
     */
    int firstVisibleTab;
    /**
     * Written by TabPanel.layout as the last tab whose right edge fits before the strip's usable
     * width.
     */
    int lastVisibleTab;
    protected TabPageArea pageArea;
    /**
     * Last fShowPage passed to selectTab; the first reshape reuses it.
     */
    boolean showPage;

    protected TabPanel tabPanel;

    int tabStyle;

    int tabPlacement;
    /**
     * -999 tells TabPanel.computeTabGap to derive the gap from tabStyle; any other value is used as
     * the pixel gap directly.
     */
    int fixedTabGap;

    Font tabFont;

    /**
     * Gives unnamed managers distinct names.
     */
    private static int nameCounter;

    int selectedIndex;

    int tabOffset;

    /**
     * Checks placements and reads the placement attribute.
     */
    TabAttributes tabAttributes = new TabAttributes();

    /**
     * True until the first reshape that changes bounds, which then replays selectTab for
     * selectedIndex.
     */
    private boolean firstReshape;

    /**
     * Fallback labels indexed by tab position, used by insertTab when no label is passed.
     */
    String[] tabLabels;

    protected JCVector listeners;

    Component currentComponent;

    int tabPadding;

    /**
     * When true, measureTabs sets tabWidth to the widest tab so every tab shares it; otherwise
     * tabWidth stays 0 and each tab uses its own width.
     */
    boolean equalWidthTabs = true;

    /**
     * When set, TabPanel.layout widens tabs to fill the strip if they would otherwise leave space.
     */
    boolean stretchTabs;

    /**
     * TabPanel and TabPageArea go straight into the container; any other component becomes a new
     * page with a null label, so its label comes from tabLabels.
     */
    public Component add(Component component)
    {
        if (component instanceof TabPanel || component instanceof
            TabPageArea)
        {

            return super.add(component);
        }
        else
        {

            // The page count as index matches no existing button in the usual case, so
            // getTabButton returns null and a new button is appended.
            insertTab(getPageComponents().length, null, component);

            return component;
        }
    }

    /**
     * Integer.MAX_VALUE never matches an existing button, so this always appends and returns the
     * new tab's index.
     */
    public int addTab(Object obj, Component component)
    {
        return insertTab(Integer.MAX_VALUE, obj, component);
    }

    public void addListener(JCTabManagerListener listener)
    {
        listeners.append(listener);
    }

    public int getTabPadding()
    {
        return tabPadding;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public int getFirstVisibleTab()
    {
        return firstVisibleTab;
    }

    public Component[] getPageComponents()
    {
        return pageArea.getComponents();
    }

    protected void refreshLook()
    {
        super.refreshLook();
        tabAttributes.load(this);
    }

    /**
     * Counts only JCTabButton children, skipping the arrow panel, so index is a tab position
     * rather than a child position; returns null for negative or too-large indexes.
     */
    public JCTabButton getTabButton(int index)
    {
        Component children[] = tabPanel.getComponents();
        int j = 0;
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JCTabButton)
            {
                if (index == j)
                {
                    return (JCTabButton)children[i];
                }
                j++;
            }
        }

        return null;
    }

    /**
     * Returns -999 when the button is not a child of the tab panel.
     */
    public int getTabIndex(JCTabButton button)
    {
        Component children[] = tabPanel.getComponents();
        int j = 0;
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JCTabButton)
            {
                if (children[i] == button)
                {
                    return j;
                }
                j++;
            }
        }

        return -999;
    }

    public int getTabOffset()
    {
        return tabOffset;
    }

    public int getTabStyle()
    {
        return tabStyle;
    }

    public int getTabPlacement()
    {
        return tabPlacement;
    }

    public JCTabManager(Applet app, String name)
    {
        super(app, name);
        tabPadding = 4;
        // Placement 1 falls into setTabPlacement's North case.
        tabPlacement = 1;
        fixedTabGap = -999;
        showPage = true;
        tabLabels = new String[0];
        listeners = new JCVector(0);
        firstReshape = true;

        if (name == null)
        {
            setName("tabmanager" + (nameCounter++));
        }

        // Goes to the superclass because this class's setLayout ignores its argument.
        super.setLayout(new BorderLayout());
        tabPanel = new TabPanel(this);
        pageArea = new TabPageArea(this);
        // The page area is added first; setTabPlacement then attaches the tab panel at its edge.
        add("Center", pageArea);
        setTabPlacement(1);

        // Runs only when the runtime class is exactly JCTabManager, not a subclass.
        if (getClass().getName().equals("jclass100.bwt.JCTabManager"))
        {
            init(app);
        }
    }

    public JCTabManager()
    {
        this(null, null);
    }

    /**
     * Does nothing while the arrow panel is hidden or the index is out of range. Otherwise it
     * shifts the visible window just enough: with first 2, last 5 and target 7, firstVisibleTab
     * becomes 2 + 7 - 5 = 4.
     */
    public synchronized void scrollToTab(int tabIndex)
    {
        if (tabPanel.isArrowHidden() || tabIndex < 0 || tabIndex > tabPanel
            .countTabs() - 1)
        {
            return;
        }

        boolean arrowsVisible = tabPanel.arrowPanel.isOverflowing();
        if (tabIndex < firstVisibleTab)
        {
            setFirstVisibleTab(tabIndex);
        }
        else
        if (tabIndex > lastVisibleTab)
        {
            setFirstVisibleTab(firstVisibleTab + tabIndex - lastVisibleTab);
        }

        // The arrow panel is repainted only when scrolling changed its overflow state, since that
        // changes its background.
        if (arrowsVisible != tabPanel.arrowPanel.isOverflowing())
        {
            tabPanel.arrowPanel.repaint();
        }
    }

    /**
     * Negative sizes are ignored, and unchanged bounds return early so no relayout or replayed
     * selection happens.
     */
    public void reshape(int x, int y, int width, int height)
    {
        if (width < 0 || height < 0)
        {
            return;
        }

        synchronized (this)
        {
            if (x == location().x && y == location().y && width == size().width
                && height == size().height)
            {

                return;
            }
        }

        super.reshape(x, y, width, height);
        synchronized (this)
        {
            if (firstReshape)
            {
                // Until the component has a size, earlier selection changes may not have laid out,
                // so the stored index is applied once here.
                selectTab(selectedIndex, showPage);
            }

            firstReshape = false;
        }
    }

    public synchronized void setCurrentComponent(Component component)
    {
        currentComponent = component;
        pageArea.showPage(currentComponent);
    }

    /**
     * Invalid indexes return with nothing changed. When fShowPage is false no listener events fire
     * and the current page stays.
     */
    public void selectTab(int tabIndex, boolean fShowPage)
    {
        // Read before locking; this is the button selected so far.
        JCTabButton tabFrom = getTabButton(selectedIndex);
        JCTabButton tabTo = getTabButton(tabIndex);

        if (tabTo == null)
        {
            return;
        }

        synchronized (this)
        {
            Component componentTo = null;
            JCTabManagerEvent tme = null;

            showPage = fShowPage;

            if (fShowPage)
            {
                componentTo = tabTo.tabComponent;
            }

            if (fShowPage && listeners.size() > 0)
            {

                // The event gets its id, a timestamp and this manager as target before being
                // wrapped for listeners.
                Event evt = new Event(this, 0, null);
                evt.when = System.currentTimeMillis();
                evt.target = this;
                evt.id = Event.ACTION_EVENT;
                tme = new JCTabManagerEvent(evt, currentComponent, tabFrom,
                    componentTo, tabTo);
                // Listeners run in order; one that clears proceed stops the rest and cancels the
                // change. A listener may replace tme.component, and later listeners and the final
                // page see that replacement.
                for (int j = 0; j < listeners.size(); j++)
                {
                    ((JCTabManagerListener)listeners.elementAt(j)).tabChanging(
                        tme);

                    if (!tme.proceed)
                    {
                        return;
                    }

                    componentTo = tme.component;
                    // Looked up again after each listener, since a listener may have changed the
                    // tabs.
                    tabTo = getTabButton(tabIndex);
                }

            }

            // Brings tabButtons into child order before the selection flags change.
            tabPanel.pruneTabs();

            if (tabFrom != null && tabTo != tabFrom)
            {
                tabFrom.setSelected(false);
            }

            if (tabTo != null)
            {
                tabTo.setSelected(true);
            }

            selectedIndex = tabIndex;
            tabPanel.repaint();
            setCurrentComponent(fShowPage ? componentTo : currentComponent);

            // tabChanged receives the same event object that tabChanging saw.
            if (fShowPage && listeners.size() > 0)
            {
                for (int i = 0; i < listeners.size(); i++)
                {
                    ((JCTabManagerListener)listeners.elementAt(i)).tabChanged(
                        tme);
                }

            }
        }
    }

    /**
     * Selects first, then scrolls so the tab falls inside the visible window.
     */
    public void showTab(int tabIndex)
    {
        selectTab(tabIndex, true);
        scrollToTab(tabIndex);
    }

    /**
     * Uses the same range and hidden-arrow guard as scrollToTab. The tab panel is laid out outside
     * the lock.
     */
    public void setFirstVisibleTab(int tabIndex)
    {
        synchronized (this)
        {
            if (tabPanel.isArrowHidden() || tabIndex < 0 || tabIndex > tabPanel
                .countTabs() - 1)
            {
                return;
            }

            firstVisibleTab = tabIndex;
        }
        tabPanel.layout();
    }

    /**
     * Ignored so the BorderLayout set in the constructor stays in place.
     */
    public final void setLayout(LayoutManager layoutmanager)
    {
    }

    /**
     * An index that names an existing button reuses that button, replacing its page and label
     * rather than inserting before it. Any other index appends a new button.
     */
    public int insertTab(int index, Object tabLabel, Component tabComponent)
    {
        JCTabButton tab = getTabButton(index);
        if (tab == null)
        {
            tab = new JCTabButton(this);
            tabPanel.add(tab);
        }
        synchronized (this)
        {
            pageArea.addPage(tabComponent);
            tab.setTabComponent(tabComponent);

            // With no label given, the label comes from tabLabels at the tab's position, if that
            // array is long enough.
            if (tabLabel == null && tabLabels != null)
            {
                int tabIndex = getTabIndex(tab);

                if (tabLabels.length > tabIndex)
                {
                    tabLabel = tabLabels[tabIndex];
                }

            }

            tab.setValue(tabLabel);
        }

        // Revalidates only once a peer exists.
        if (isDisplayable())
        {
            tabPanel.invalidate();
            validate();
        }
        return getTabIndex(tab);
    }

    /**
     * 0 maps to West, 2 to East, 5 to South and any other value to North. The tab panel is removed
     * and re-added so it moves to the new edge.
     */
    public void setTabPlacement(int placement)
    {
        synchronized (this)
        {
            tabAttributes.checkPlacement(placement);

            tabPlacement = placement;

            String s;
            if (placement == 0)
            {
                s = "West";
            }
            else
            if (placement == 2)
            {
                s = "East";
            }
            else
            if (placement == 5)
            {
                s = "South";
            }
            else
            {
                s = "North";
            }

            remove(tabPanel);
            super.add(s, tabPanel);
            // Without a peer the method stops here, so layout and repaint are skipped.
            if (!isDisplayable())
            {
                return;
            }
        }

        layout();
        repaint();
    }
}
