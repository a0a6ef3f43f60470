/*
 * Declares the callback that receives JCActionEvent objects.
 */
package jclass100.bwt;

/**
 * Listener for JCActionEvents.
 */
public interface JCActionListener extends JCEventListener {
    public abstract void actionPerformed(JCActionEvent event);
}
