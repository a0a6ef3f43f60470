/*
 * Holds an outliner folder's child list and keeps each child's parent link pointing back at it.
 * Insertion detaches a node from any previous parent, then appends or inserts it. When the folder
 * is attached to a component, insertion also raises that component's base row height to fit the
 * child's style. Cloning copies the folder and recurses through its children, re-adding each copy
 * through addChild.
 */
package jclass100.bwt;

import jclass100.util.JCVector;

public class JCOutlinerFolderNode extends JCOutlinerNode {
  protected JCVector children;
  int anchorIndex;
  /**
   * Centre of the open/close handle drawn by the last paint; handleX is -999 when none was drawn.
   */
  int handleX = -999;
  int handleY;
  int flags;
  protected int state = 5;
  
  public void addChild(JCOutlinerNode node) {
    // Integer.MAX_VALUE always exceeds the size, so insertChild appends.
    insertChild(node, Integer.MAX_VALUE);
  }

  public void insertChild(JCOutlinerNode node, int index) {
    // Removing first means that reinserting into the same folder counts the index against the list
    // after the removal.
    if(node.parent != null)
      node.parent.removeChild(node);
    if(children == null)
      children = new JCVector();
    if(index > children.size())
      children.addElement(node);
    else
      children.insertElementAt(node, index);
    node.parent = this;
    if(component != null) {
      int rowHeight = component.computeStyleHeight(node.style);
      if(rowHeight > component.getBaseRowHeight())
        component.setBaseRowHeight(rowHeight);
    }
  }

  public synchronized Object clone() {
    Object copyData = data;
    if(data instanceof String)
      copyData = new String((String)data);
    JCOutlinerFolderNode copy = new JCOutlinerFolderNode(copyData);
    copy.style = style;
    copy.userData = userData;
    copy.state = state;
    // A folder without a child list yields a copy with none.
    if(children == null)
      return copy;
    for(int index = 0; index < children.size(); index++) {
      JCOutlinerNode node = (JCOutlinerNode)children.elementAt(index);
      if(node instanceof JCOutlinerFolderNode)
        node = (JCOutlinerFolderNode)((JCOutlinerFolderNode)node).clone();
      else if(node != null)
        node = (JCOutlinerNode)node.clone();
      copy.addChild(node);
    }
    return copy;
  }

  public JCVector getChildren() {
    return children;
  }

  public int getState() {
    return state;
  }

  public JCOutlinerFolderNode(JCVector children, int state, Object data) {
    super(data);
    // -999 marks that no anchor is set.
    anchorIndex = -999;
    this.state = state;
    setChildren(children);
  }

  public JCOutlinerFolderNode(Object data) {
    this((JCVector)null, 5, data);
  }

  public JCOutlinerFolderNode(Object data, JCOutlinerFolderNode parent) {
    this((JCVector)null, 5, data);
    parent.addChild(this);
  }

  public JCOutlinerFolderNode(JCVector children, Object data) {
    this(children, 5, data);
  }

  public void removeChild(JCOutlinerNode node) {
    if(node == null || children == null)
      return;
    if(children.removeElement(node))
      node.parent = null;
  }

  public void setChildren(JCVector vector) {
    children = vector;
    for(int index = 0; vector != null && index < vector.size(); index++)
      ((JCOutlinerNode)vector.elementAt(index)).parent = this;
  }
}
