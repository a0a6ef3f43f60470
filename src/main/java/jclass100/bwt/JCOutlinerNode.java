/*
 * A single outliner entry holding a data value, an optional style and user data, and links to its
 * parent folder and owning component. Text is derived from the data, and depth by walking parent
 * links. Style changes either raise the component's base row height or repaint the node.
 */
package jclass100.bwt;

import jclass100.util.JCVector;

public class JCOutlinerNode implements Cloneable, JCSerializable {
  public int level;
  protected Object data;
  protected JCOutlinerComponent component;
  protected JCOutlinerFolderNode parent;
  public int lastRow;
  public boolean selected = false;
  int nodeIndex;
  protected JCOutlinerNodeStyle style;
  protected Object userData;

  public synchronized Object clone() {
    Object copyData = data;
    if(data instanceof String)
      copyData = new String((String)data);
    JCOutlinerNode copy = new JCOutlinerNode(copyData);
    copy.style = style;
    copy.userData = userData;
    return copy;
  }

  void refreshView() {
    // Repaints only when the component is visible, showing and has drawn this node.
    if(component != null && component.isVisible() && component.isShowing() && component.drawnNodes.contains(this))
      component.repaintNode(this, true);

  }

  public JCVector getChildren() {
    return null;
  }

  public Object getData() {
    return data;
  }

  public String getText() {
    if(data instanceof String)
      return (String)data;
    // For vector data the first element's string is used; an empty vector falls through, and null
    // data becomes "null".
    if(data instanceof JCVector && ((JCVector)data).size() > 0)
      return "" + ((JCVector)data).elementAt(0);
    return "" + data;
  }

  public final int getDepth() {
    int depth = 0;
    // Counts ancestors: a root returns 0, and a child of a child of the root returns 2.
    for(JCOutlinerNode node = this; node != null && node.parent != null; node = node.parent)
      ++depth;
    return depth;
  }

  public JCOutlinerFolderNode getParent() {
    return parent;
  }

  public int getState() {
    return -999;
  }

  public Object getUserData() {
    return userData;
  }

  public JCOutlinerNode(Object data, JCOutlinerFolderNode parent) {
    this(data);
    if(parent != null)
      parent.addChild(this);
  }

  public JCOutlinerNode(Object data) {
    this.data = data;
  }

  public void setStyle(JCOutlinerNodeStyle style) {
    this.style = style;
    if(component != null) {
      int rowHeight = component.computeStyleHeight(style);
      // Raising the base row height returns early, skipping refreshView.
      if(rowHeight > component.getBaseRowHeight()) {
        component.setBaseRowHeight(rowHeight);
        return;
      }
    }
    refreshView();
  }

  public void setUserData(Object userData) {
    this.userData = userData;
  }

  public String toString() {
    return getText();
  }
}
