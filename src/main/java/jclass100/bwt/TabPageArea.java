/*
 * Holds each tab's page as a CardLayout card named by the page's hashCode string, so showPage can
 * bring one forward by the same key. It also paints a one-pixel border and a line across the
 * selected tab's width in the page's color. That line joins the tab to the page it shows.
 */
package jclass100.bwt;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import jclass100.base.Border;

public class TabPageArea
    extends jclass100.bwt.JCContainer
{

    Component currentPage;

    CardLayout cardLayout;

    JCTabManager tabManager;

    private static int nameCounter = 0;

    /**
     * Null pages and pages already in this area are skipped, so re-adding a page creates no second
     * card.
     */
    protected void addPage(Component component)
    {
        if(component != null && component.getParent() != this)
            add(component.hashCode() + "", component);
    }

    /**
     * Example for the line: bevel plus border 3, button at x 10 and 60 wide gives xstart 12 and
     * xend 67, with one black pixel at 68. The row is 0 for placement 1, the bottom row for 5, and
     * 0 otherwise.
     */
    protected void paintSelectionLine(Graphics g)
    {
        JCTabButton button = null;
        Color color;
        synchronized (this)
        {
        // Colored from the current page when there is one, otherwise from this area.
        color = (currentPage == null) ? getBackground() : currentPage.getBackground();
        if (color == null)
            return;
        Border.drawBorder(g, Border.OUT, 1, 0, 0, size().width, size().height, color, null);
        }
        button = tabManager.getTabButton(tabManager.getSelectedIndex());
        if (button == null || !button.isShowing())
            return;
        int bv = button.getBevelWidth() + button.getBorderWidth();
        int xstart = button.location().x + bv - 1;
        int ystart = 0;
        int xend   = xstart + button.size().width - 2*bv + 1;
        switch (tabManager.getTabPlacement())
        {
        case 1:
            ystart = 0;
            break;

        case 5:
            ystart = size().height-1;
            break;

        default:
            break;
        }
        g.setColor(color);
        g.drawLine(xstart,ystart,xend,ystart);
        g.setColor(Color.black);
        g.drawLine(xend+1,ystart,xend+1,ystart);
    }

    public void paintContent(Graphics g)
    {
        paintSelectionLine(g);
    }

    /**
     * A null page leaves the shown card alone but clears currentPage, so the line takes this
     * area's color.
     */
    protected void showPage(Component component)
    {
        if(component != null)
            ((CardLayout) getLayout()).show(this, component.hashCode() + "");
        currentPage = component;
        if (isShowing())
        {
        Graphics g = getGraphics();
        paintSelectionLine(g);
        g.dispose();
        }
    }

    public TabPageArea(JCTabManager manager)
    {
        setName("tabpagearea"+(nameCounter++));
        tabManager = manager;
        setLayout(cardLayout = new CardLayout());
        setMargin(new Insets(1, 1, 1, 1));
    }
}
