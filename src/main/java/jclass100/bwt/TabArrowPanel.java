/*
 * Places a pair of arrow buttons at the right end of the tab strip; each press moves the manager's
 * first visible tab by one, and TabPanel.layout then reflows. isOverflowing compares the last
 * tab's right edge with this panel's left edge. That result enables the right arrow and switches
 * the background to a jagged-edged fill. TabPanel creates this panel and calls its layout after
 * placing the tabs.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Polygon;

public class TabArrowPanel
    extends jclass100.bwt.JCContainer
    implements JCActionListener
{
    TabPanel tabPanel;
    JCArrowButton leftArrow;
    JCArrowButton rightArrow;
    private static int nameCounter = 0;
    
    /**
     * setFirstVisibleTab ignores out-of-range values, so pressing left at tab 0 or right past the
     * last tab changes nothing. The selection line is repainted because the tabs under it may have
     * moved.
     */
    public void actionPerformed(JCActionEvent e)
    {
        boolean wasOverflowing = isOverflowing();
        int index = tabPanel.tabManager.getFirstVisibleTab();
        if (e.getSource() == leftArrow)
            tabPanel.tabManager.setFirstVisibleTab(--index);
        else if (e.getSource() == rightArrow)
            tabPanel.tabManager.setFirstVisibleTab(++index);
        Graphics g = tabPanel.tabManager.pageArea.getGraphics();
        tabPanel.tabManager.pageArea.paintSelectionLine(g);
        g.dispose();

        // repaint this panel when the overflow state changes
        if (wasOverflowing != isOverflowing())
            repaint();
    }
 
    /**
     * True when the last tab's right edge reaches this panel's left edge; both bounds are in
     * tab-panel coordinates because both are its children. With no tab buttons the result is
     * false.
     */
    synchronized boolean isOverflowing()
    {
        if (tabPanel.countTabs() == 0) 
            return false;
        Component tabs[] = tabPanel.getComponents();
        Component last = null;
        for (int i = 0; i < tabs.length; i++)
            if (tabs[i] instanceof JCTabButton)
                last = tabs[i];
        if (last == null)
            return false;
        if (last.bounds().x + last.bounds().width < bounds().x)
            return false;
        else
            return true;
    }

    /**
     * When overflowing, fills a polygon whose left edge zigzags: every 3 pixels down, x runs 0, 2,
     * 1, 0, 2, 1 and so on.
     */
    public void paintBackground(Graphics g)
    {
        if (!isOverflowing())
            super.fillBackground(g);
        else
        {
        synchronized (this)
        {
        // filled area with a jagged left edge
        Polygon p = new Polygon();
        int cycle = 1;
        int width = size().width;
        int height = size().height;
        p.addPoint(0,0);
        int inc   = 3;
        int currentx = 0;
        for (int offset = 2; offset < height; offset += inc)
        {
            p.addPoint(currentx,offset);
            if (currentx == cycle)
                currentx = cycle-1;
            else if (currentx == cycle-1)
                currentx = cycle+1;
            else if (currentx == cycle+1)
                currentx = cycle;
        }
        p.addPoint(0,height);
        p.addPoint(width,height);
        p.addPoint(width,0);
        g.fillPolygon(p);
        g.setColor(BWTUtil.shadowColor(getBackground()));
        // The shadow line follows the polygon from the top-left point down the zigzag to the
        // bottom-left corner. Stopping two points short leaves out the bottom and right edges.
        for (int i = 1; i < p.npoints-2; i++)
        {
            int x0 = p.xpoints[i-1];
            int y0 = p.ypoints[i-1];
            int x1 = p.xpoints[i];
            int y1 = p.ypoints[i];
            g.drawLine(x0,y0,x1,y1);
        }
        }
        }
    }

    public void layout()
    {
        int panelHeight = tabPanel.size().height;

        int arrowY;
        if (tabPanel.tabManager.getTabPlacement() == 5)
            arrowY = 0;
        else
            arrowY = panelHeight-15;
        // Takes the rightmost 37 pixels of the tab panel at full height. The 15-pixel arrows sit
        // at x 7 and 22, on the top row for placement 5 and on the bottom row otherwise.
        JCComponent.reshape(this,tabPanel.size().width-37,0,37,panelHeight);
        JCComponent.reshape(leftArrow,7,arrowY,15,15);
        JCComponent.reshape(rightArrow,22,arrowY,15,15);

        int firstVisibleTab = tabPanel.tabManager.getFirstVisibleTab();
        // Left is enabled only when tabs are scrolled off; right only while tabs still overflow.
        leftArrow.enable(firstVisibleTab > 0);
        rightArrow.enable(isOverflowing());
    }

    /**
     * Ignored, so children are positioned only by layout.
     */
    public final void setLayout(LayoutManager layoutmanager)
    {
    }

    public TabArrowPanel(TabPanel panel)
    {
        setName("tabarrowpanel"+(nameCounter++));
        tabPanel = panel;
        setLayout(null);
        leftArrow = new JCArrowButton(0);
        add( leftArrow );
        leftArrow.addActionListener(this);

        rightArrow = new JCArrowButton(2);
        add( rightArrow );
        rightArrow.addActionListener(this);

        // Both arrows share the same repeat delay.
        leftArrow.repeatDelay = rightArrow.repeatDelay = 250;
    }
}
