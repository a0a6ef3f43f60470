/*
 * Callbacks for a node being expanded, collapsed, selected or deselected, on top of item events.
 */
package jclass100.bwt;

public interface JCOutlinerListener extends JCItemListener {
  void onFolderStateChangeBegin(JCOutlinerEvent event);

  void onFolderStateChangeEnd(JCOutlinerEvent event);

  void onNodeSelectBegin(JCOutlinerEvent event);

  void onNodeSelectEnd(JCOutlinerEvent event);
}
