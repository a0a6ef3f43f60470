/*
 * A flow-layout panel whose preferred height grows when another component, the anchor, is too
 * narrow for its contents on one row; its minimum size equals its preferred size, so a layout
 * cannot squeeze it lower.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Panel;

final class ResponsivePanel extends Panel
{

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getPreferredSize()
    {
        Dimension ps = super.getPreferredSize();
        int availableWidth = anchorComponent.getSize().width;
        int idealWidth = ps.width;
        // With a one-row width of 300, an anchor 150 wide (under 164) gives height 100, one 250
        // wide (under 302) gives 68, and 302 or more keeps the flow layout's own height.
        if(availableWidth < 14 + idealWidth / 2)
            ps.height = 100;
        else
        if(availableWidth < idealWidth + 2)
            ps.height = 68;
        return ps;
    }

    ResponsivePanel(Component anchor)
    {
        anchorComponent = anchor;
        flowLayout = new FlowLayout(FlowLayout.CENTER, 2, 2);
        setLayout(flowLayout);
    }

    LayoutManager flowLayout;
    Component anchorComponent;
}
