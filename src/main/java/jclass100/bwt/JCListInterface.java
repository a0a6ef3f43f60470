/*
 * Adds lookup of list items by index to item selection.
 */
package jclass100.bwt;

public interface JCListInterface extends JCItemSelectable
{
    public Object getItem(int index);
}
