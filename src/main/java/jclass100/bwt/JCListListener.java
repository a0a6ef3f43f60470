/*
 * Listener with separate callbacks for items being selected or deselected.
 */
package jclass100.bwt;

public interface JCListListener extends JCItemListener
{
    public void itemSelected(JCListEvent e);

    public void itemDeselected(JCListEvent e);

}
