/*
 * Callbacks for a node being expanded, collapsed, selected or deselected, on top of item events.
 */
package jclass100.bwt;

public interface JCOutlinerListener extends JCItemListener {
  void onNodeExpanded(JCOutlinerEvent event);

  void onNodeCollapsed(JCOutlinerEvent event);

  void onNodeSelected(JCOutlinerEvent event);

  void onNodeDeselected(JCOutlinerEvent event);
}
