/*
 * Declares the callbacks selectTab invokes: tabChanging before the switch, where clearing proceed
 * cancels it, and tabChanged afterward with the same event object.
 */
package jclass100.bwt;

public interface JCTabManagerListener
    extends JCEventListener
{

    /**
     * Informs this tab manager listener that the selected tab is about to change.
     *
     * @param tabmanagerevent The tab manager event passed.
     */
    void tabChanging(JCTabManagerEvent tabmanagerevent);

    /**
     * Informs this tab manager listener that the selected tab has changed.
     *
     * @param tabmanagerevent The tab manager event passed.
     */
    void tabChanged(JCTabManagerEvent tabmanagerevent);
}
