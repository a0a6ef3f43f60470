/*
 * Outliner contract combining multi-column and item-selection behavior with a root-visible switch.
 */
package jclass100.bwt;

public interface JCOutlinerInterface extends JCMultiColumnInterface, JCItemSelectable {

  void setRootVisible(boolean rootVisible);
}
