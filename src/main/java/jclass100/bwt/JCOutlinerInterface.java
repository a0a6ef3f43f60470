/*
 * Outliner contract combining multi-column and item-selection behavior with a multi-select switch.
 */
package jclass100.bwt;

public interface JCOutlinerInterface extends JCMultiColumnInterface, JCItemSelectable {

  void setMultiSelect(boolean multiSelect);
}
