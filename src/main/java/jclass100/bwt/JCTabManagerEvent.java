/*
 * Carries one tab change from selectTab to listeners: the previous page and button, the target
 * page and button, and a proceed flag that a tabChanging listener clears to cancel.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Event;

public class JCTabManagerEvent
    extends JCAWTEvent
{
    Component previousComponent;

    JCTabButton previousTab;

    /**
     * selectTab shows whatever page is here after the listeners run.
     */
    Component component;

    JCTabButton newTab;

    boolean proceed;

    public JCTabButton getPreviousTab()
    {
        return previousTab;
    }

    public JCTabButton getNewTab()
    {
        return newTab;
    }

    public JCTabManagerEvent(Event evt, Component prevComp, JCTabButton prevTab,
        Component comp, JCTabButton newtab)
    {
        super(evt.target, evt.id);
        proceed = true;
        previousComponent = prevComp;
        component = comp;
        previousTab = prevTab;
        newTab = newtab;
    }
}
