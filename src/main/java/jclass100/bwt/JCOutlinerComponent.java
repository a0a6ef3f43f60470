/*
 * Shows a tree of nodes as an expandable outline, optionally with extra data columns, and handles
 * keyboard, mouse, selection and drag and drop for it. Each folder node keeps a state in its
 * state field: 1 or 2 is closed, 3 shows only folder children, 4 shows only leaf children and 5
 * shows all children. rebuildTreeNodes flattens the whole tree into treeNodes in depth-first
 * order and stores each node's index in nodeIndex, which the next, previous and counting methods
 * walk while isShown skips hidden nodes. paintContent and paintSubtree store each painted node's
 * depth in level and its screen row in lastRow, and hit testing, node bounds and scrolling read
 * those values, so they are only valid after a paint. Selection is held both in selectedNodes and
 * in each node's selected flag, listeners may veto a change by clearing the event's nodeEvent
 * flag, and the static pressedNode and dropTarget let a drag move between outliners in the same
 * window.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import jclass100.base.BaseComponent;
import jclass100.util.JCImageCreator;
import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

/**
 * JCOutlinerComponent displays a hierarchy of JCOutlinerNode objects as an
 * expandable tree, optionally together with several data columns.
 *
 * @see	BaseComponent
 * @see	JCOutlinerInterface
 * @see	JCOutlinerNode
 * @see	JCOutlinerEvent
 */
public class JCOutlinerComponent extends JCComponent implements JCOutlinerInterface, JCMultiColumnInterface, JCSortInterface, JCScrollableInterface {
  /**
   * Action listeners are notified by fireNodeEvent when a leaf node is activated, for example with
   * Enter; folder and selection events go to itemListeners instead.
   */
  protected JCVector actionListeners;
  /**
   * When true, making a node current also selects it through selectNodeAndFire, and every
   * selection method moves currentNode to the node it selected.
   */
  boolean trackCurrent = true;
  private static final String DEFAULT_NAME_PREFIX = "outliner";
  /**
   * While set, refreshData, rebuildTreeNodes, refreshTree and repaint only record pendingUpdate
   * or pendingRepaint instead of doing their work.
   */
  boolean updating;
  /**
   * Bottom edge of the content area in pixels, set at the start of paintContent; paintSubtree does
   * not descend into a folder whose row starts below it and stops painting children past it.
   */
  int visibleBottom;
  protected OutlinerMultiColumnData data;
  protected JCOutlinerNodeStyle defaultStyle;
  int selectionMode;
  /**
   * Static, so all outliners in the process share it: the node grabbed by the first drag event,
   * which lets a drag begun in one outliner be dropped on another. Every drop clears it.
   */
  static JCOutlinerNode pressedNode;
  /**
   * Scratch rectangle overwritten by computeContentBounds, getNodeBounds and isHandleHit, so a
   * value read from it is good only until the next of these calls; repaintNode applies its clip
   * before paintNodeContent reuses it.
   */
  protected Rectangle cellRect;
  /**
   * Static node under the current drag that canReparent accepted as the place to drop; null while
   * there is no valid target.
   */
  static JCOutlinerNode dropTarget;
  /**
   * Node with the keyboard focus; paintNodeContent outlines it with a dotted box and the arrow
   * keys move on from it.
   */
  JCOutlinerNode currentNode;

  /**
   * Each string is one row of a 16 by 16 image, and the constructor maps each character to a color
   * with setColor before JCImageCreator builds it.
   */
  static final String[] openFolderPixels = { "  ......        ",
                                               " .XXXXXX.       ",
                                               " .XXXXXX.       ",
                                              ".XXXXXXXX..     ",
                                              ".XXXXXXXXXX.    ",
                                              ".XXXXXXXXXX.    ",
                                              ".XXX........... ",
                                              ".XXX.ooooooooo. ",
                                              ".XX.oooooooooo. ",
                                              ".XX.ooooooooo.  ",
                                              ".X.oooooooooo.  ",
                                              ".X.ooooooooo.   ",
                                              "..oooooooooo.   ",
                                              " ...........    ",
                                              "                ",
                                              "                "
                                             };

  static final String[] closedFolderPixels = {  "  ........      ",
                                                " .XXXXXXXX.     ",
                                                " .XXXXXXXX.     ",
                                                "............... ",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                ".XXXXXXXXXXXXXX.",
                                                " ...............",
                                                "                ",
                                                "                "
                                              };
  /**
   * Height of one row in pixels: baseRowHeight plus twice borderWidth plus rowSpacing, set by
   * computePreferredHeight. findNode divides by it and returns null while it is still 0.
   */
  protected int rowHeight;
  /**
   * Horizontal scroll offset, subtracted from every x position in getNodeBounds and getOffset.
   */
  int leftOffset;
  static final String[] leafIconPixels = { "                ",
                                           "   .......      ",
                                           "   .XXXXXX.     ",
                                           "   .XXXXXXX.    ",
                                           "   .X.....XX.   ",
                                           "   .XXXXXXXX.   ",
                                           "   .X......X.   ",
                                           "   .XXXXXXXX.   ",
                                           "   .X......X.   ",
                                           "   .XXXXXXXX.   ",
                                           "   .X......X.   ",
                                           "   .XXXXXXXX.   ",
                                           "   .X......X.   ",
                                           "   .XXXXXXXX.   ",
                                           "   ..........   ",
                                           "                "
                                         };

  /**
   * Every JCItemListener gets itemStateChanged; those that also implement JCOutlinerListener or
   * JCOutliner2Listener get further callbacks and can veto a change by clearing the event's
   * nodeEvent flag.
   */
  protected JCVector itemListeners;
  /**
   * Mouse event that changeFolderType passes to fireNodeEvent; mouseDown sets it first and clears
   * it at its end.
   */
  Event lastEvent;
  boolean clickToggles = false;
  /**
   * Running count used to build names such as outliner0 and outliner1 for outliners created
   * without a name.
   */
  private static int outlinerCount;
  boolean pendingUpdate;
  boolean pendingRepaint;
  /**
   * Height of one line of content; 0 makes computePreferredHeight recompute it as the largest
   * computeStyleHeight over styles.
   */
  int baseRowHeight;
  int indentWidth = 15;
  /**
   * Every node of the tree in depth-first order, children of closed folders included. Each node's
   * nodeIndex holds its index here, which nextVisibleNode, previousVisibleNode and
   * countVisibleBetween use as their starting point.
   */
  protected JCVector treeNodes;
  /**
   * Number of rows shown, from countVisibleRows(root); changeFolderType adjusts it by the change
   * in rows and computePreferredHeight multiplies it by rowHeight.
   */
  int totalRows;
  int rowCountHint;
  /**
   * Last total width from data; while it is 0, computePreferredWidth recalculates the column data
   * first.
   */
  int cachedWidth;
  JCOutlinerNode root;
  /**
   * Copied from the root style's showHandles flag on every paintContent; when true, connecting lines
   * are drawn for the root's children even if the root itself is hidden.
   */
  protected boolean drawLines;
  boolean rootVisible = true;
  protected transient JCMultiColumnWindow window;
  /**
   * Selected nodes, kept alongside each node's selected flag: the methods that add or remove a
   * node here also set or clear that flag.
   */
  JCVector selectedNodes = new JCVector();
  /**
   * 9 by 9 images drawn at folder handles; createIcons rebuilds them whenever the colors change.
   */
  protected transient Image expandedHandle;

  /**
   * Each string is one row of a 9 by 9 handle image; createIcons maps '.' to the foreground color
   * and ' ' to the background color.
   */
  static final String[] expandedHandlePixels = {  ".........",
                                                  ".       .",
                                                  ".       .",
                                                  ".       .",
                                                  ". ..... .",
                                                  ".       .",
                                                  ".       .",
                                                  ".       .",
                                                  "........."
                                               };

  protected transient Image collapsedHandle;
  static final String[] collapsedHandlePixels = { ".........",
                                                  ".       .",
                                                  ".   .   .",
                                                  ".   .   .",
                                                  ". ..... .",
                                                  ".   .   .",
                                                  ".   .   .",
                                                  ".       .",
                                                  "........."
                                                };
  int lastIndex;
  int lastRow;
  JCSortInterface sorter;
  int rowSpacing;
  /**
   * Folder states that nextFolderType cycles through and that changeFolderType accepts from user
   * actions; by default the cycle alternates between states 1 and 5.
   */
  int[] folderTypes = new int[] { 1, 5 };

  /**
   * Checks folder states, reads the tree attribute and builds trees from names.
   */
  static OutlinerAttributes attributes = new OutlinerAttributes();
  /**
   * Styles whose heights decide baseRowHeight; entry 0 is defaultStyle.
   */
  protected JCOutlinerNodeStyle[] styles;
  /**
   * Vertical scroll offset in pixels, subtracted from row positions in getNodeBounds and
   * isNodeVisible and added to the mouse y in findNode.
   */
  int verticalOffset;

  /**
   * A temporary vector used to keep track of what's been painted.
   */
  JCVector drawnNodes = new JCVector();
  /**
   * Number of rows used for the preferred height in place of totalRows; 0 or less means totalRows
   * is used.
   */
  int fixedRowCount;

  /**
   * addUnique keeps a listener from being registered, and so notified, twice.
   */
  public void registerItemListener(JCItemListener listener) {
    itemListeners.addUnique(listener);
  }

  /**
   * Handle icons and the visible-node list are built once the peer exists. The column data is
   * recalculated and its total width cached only for multi-column use, that is more than one
   * column or a header with more labels than columns.
   */
  public void addNotify() {
    super.addNotify();
    createIcons();
    rebuildTreeNodes();
    JCHeader header = getHeader();
    if (getNumColumns() > 1 || (header != null && getNumColumns() < header.getLabels().length)) {
      refreshData();
      cachedWidth = data.getTotalWidth();
    }
  }

  void refreshData() {
    // During an update the recalculation is postponed by recording pendingUpdate.
    if (updating) {
      pendingUpdate = true;
      return;
    }
    data.resolveWidths();
  }

  protected int computeStyleHeight(JCOutlinerNodeStyle style) {
    if (style == null) {
      return 0;
    }
    // A style's row height is the tallest of its font height and any of its six images; for
    // example a 13 pixel font with 16 pixel icons gives 16. An image whose size is not yet known
    // reports -1, which Math.max ignores.
    int ht = 0;
    if (style.font != null) {
      ht = getToolkit().getFontMetrics(style.font).getHeight();
    }
    if (style.leafImage != null) {
      ht = Math.max(ht, style.leafImage.getHeight(null));
    }
    if (style.selectedLeafImage != null) {
      ht = Math.max(ht, style.selectedLeafImage.getHeight(null));
    }
    if (style.closedFolderImage != null) {
      ht = Math.max(ht, style.closedFolderImage.getHeight(null));
    }
    if (style.selectedClosedFolderImage != null) {
      ht = Math.max(ht, style.selectedClosedFolderImage.getHeight(null));
    }
    if (style.openFolderImage != null) {
      ht = Math.max(ht, style.openFolderImage.getHeight(null));
    }
    if (style.selectedOpenFolderImage != null) {
      ht = Math.max(ht, style.selectedOpenFolderImage.getHeight(null));
    }
    return ht;
  }

  /**
   * Calculate the preferred width of the specified column.
   * @param node the node for which to calculate a width.
   * @param col	the column number for which to calculate a width.
   * @return the preferred width of the specified column in pixels.
   */
  protected int computeNodeWidth(JCOutlinerNode node, int col) {
    // Data that is not a Vector, or is a JCString, fills only column 0; Vector data supplies one
    // element per column, and a column past its end has width 0.
    Object data = node.data;
    if (data == null) {return 0;}
    if ((col > 0) && (!(data instanceof Vector) || BWTUtil.isJCString(data))) {
      return 0;
    }
    if ((data instanceof Vector) && !(BWTUtil.isJCString(data))) {
      if (col >= ((Vector) data).size()) {return 0;}
      else {data = ((Vector) data).elementAt(col);}
    }
    JCOutlinerNodeStyle style = getNodeStyle(node);
    int width = BWTUtil.getContentWidth(data, this,  style.font != null ? style.font : getFont());
    // Only column 0 carries the icon and indentation: text 40 wide, a 16 pixel icon with style
    // indent 4, and depth 2 with indentWidth 15 give 40 + 20 + 30 = 90.
    if (col > 0) {
      return width;
    }
    Image icon = getNodeIcon(node);
    if (icon != null) {
      width += icon.getWidth(null) + getNodeStyle(node).indent;
    }
    return (width + (node.getDepth() * indentWidth));
  }

  /**
   * Get the default width for the column. The default width is the width
   *		necessary to accomodate all the values in the column.
   * @param col the column to compute the width of.
   */
  public int getDefaultWidth(int col) {
    // treeNodes holds every node, so nodes inside closed folders also widen the column; the
    // column's left and right margins are added to the widest node.
    int width = 0;
    int size = treeNodes.size();
    for (int i = 0; i < size; i++) {
      width = Math.max(width, computeNodeWidth((JCOutlinerNode)treeNodes.elementAt(i), col));
    }
    return width + getLeftMargin(col) + getRightMargin(col);
  }

  /**
   * Return whether i is one of the folderTypes.
   * @param i the type to check.
   */
  protected boolean isFolderType(int i) {
    for (int j = 0; j < folderTypes.length; j++) {
      if (i == folderTypes[j]) {
        return true;
      }
    }
    return false;
  }

  /**
   * Recurse through the tree setting the index field on the nodes, and add
   * them to the vector.
   * @param node a node.
   * @param nodes a vector containing the result, or null to only count.
   * @return the number of nodes in the subtree.
   */
  protected int addTreeNodes(JCOutlinerNode node, JCVector nodes) {
    // With a null vector the call only counts nodes; rebuildTreeNodes counts first to size the
    // vector and then calls again to fill it.
    if (node == null) {return 0;}
    if (nodes != null) {
      // nodeIndex records the node's index in the vector, the starting point later used by
      // nextVisibleNode and countVisibleBetween; the node is also pointed back at this component.
      node.nodeIndex = nodes.size();
      node.component = this;
      nodes.addElement(node);
    }
    if (!(node instanceof JCOutlinerFolderNode)) {
      return 1;
    }
    // Every folder is descended whatever its state, so the result is the size of the whole
    // subtree, not the number of rows shown.
    int rows = 1;
    Vector children = node.getChildren();
    if (children != null) {
      int size = children.size();
      for (int i = 0; i < size; i++) {
        rows += addTreeNodes((JCOutlinerNode)children.elementAt(i), nodes);
      }
      return rows;
    }
    return rows;
  }

  /**
   * Return the row number of the specified node.
   * @param node the node for which to find the row number.
   */
  protected int rowOfNode(JCOutlinerNode node) {
    // The result is the number of shown nodes before node in depth-first order; a node that is not
    // found also yields 0, the same as the first row.
    return countVisibleBetween(root, node);
  }

  /**
   * Count the shown nodes between anchor and limit, including the anchor
   * but excluding the limit.
   * @param anchor the node to start counting from.
   * @param limit the limit node.
   */
  protected int countVisibleBetween(JCOutlinerNode anchor, JCOutlinerNode limit) {
    // The scan starts at the anchor's index taken from nodeIndex, so those indexes must be
    // current, as rebuildTreeNodes leaves them. If the limit is never reached the result is 0
    // rather than the count so far.
    int index = anchor.nodeIndex;
    int count = 0;
    int size = treeNodes.size();
    for ( ; index < size; index++) {
      JCOutlinerNode node = (JCOutlinerNode)treeNodes.elementAt(index);
      if (node == limit) {
        return count;
      }
      if (!isShown(node)) {
        continue;
      }
      count++;
    }
    return 0;
  }

  /**
   * Count the number of rows in the tree.
   * @return the number of rows.
   */
  protected int countVisibleRows(JCOutlinerNode node) {
    // A non-root node without a parent is treated as detached and takes no rows.
    if ((node == null) || (node != root) && (node.parent == null)) {
      return 0;
    }
    // Whether the node is shown under its parent is decided by the parent's state; the root
    // checks its own getState() instead.
    int parentState = (node != root) ? node.parent.state : node.getState();
    if (parentState == 3 && !(node instanceof JCOutlinerFolderNode)) {return 0;} //a parent in state 3 shows only folder nodes
    if (parentState == 4 && (node != root) && (node instanceof JCOutlinerFolderNode)) {return 0;} //a parent in state 4 shows only leaf nodes

    if (!(node instanceof JCOutlinerFolderNode)) {
      return 1;
    }

    // Closed folders (state 1 or 2) and folders without children take one row; otherwise the rows
    // of shown children are added. An open folder with two leaves and one closed subfolder gives 1
    // + 1 + 1 + 1 = 4.
    int state = node.getState();
    int rows = 1;
    Vector children = node.getChildren();
    if ((state == 1) || (state == 2) || (children == null)) {
      return 1;
    }
    int size = children.size();
    for (int iChild = 0; iChild < size; iChild++) {
      JCOutlinerNode child = (JCOutlinerNode)children.elementAt(iChild);
      rows += countVisibleRows(child);
    }
    return rows;
  }

  /**
   * This method creates images using pixel data which are used to draw the
   * tree nodes.
   */
  void createIcons() {
    // The handles are rebuilt from the current colors so they match the component after
    // setForeground or setBackground; black and white are used when a color is null.
    JCImageCreator imageCreator = new JCImageCreator(this, 9, 9);
    Color foreground = getForeground();
    Color background = getBackground();
    imageCreator.setMapping('.', foreground != null ? foreground : Color.black);
    imageCreator.setMapping(' ', background != null ? background : Color.white);
    collapsedHandle = imageCreator.create(collapsedHandlePixels);
    expandedHandle = imageCreator.create(expandedHandlePixels);
  }

  /**
   * Toggle the open state of the specified node.
   * @param node the node whose state to toggle.
   * @param event the event that causes the toggle behaviour.
   */
  protected boolean activateNode(JCOutlinerNode node, Event event) {
    // The event is not used: the node moves to the next state in folderTypes and listeners are
    // told, as for a user action.
    return changeFolderType(node, nextFolderType(node), true);
  }

  /**
   * This method finds the bounds of the node, given the current scrolling
   * position and repaints the node.
   *
   * @param node a node.
   * @param canonical whether the node's background is cleared first.
   */
  protected boolean repaintNode(JCOutlinerNode node, boolean canonical) {
    // Without a peer, or while not showing, there is nothing to draw on; nodes hidden inside
    // closed folders are skipped as well.
    if ((!isDisplayable()) || !isShowing()) {return false;}
    if (!isShown(node)) {
      return false;
    }
    // The graphics is clipped to the content area so the node cannot paint over the frame or
    // margins; a further copy clipped to column 0 is made from it for the icon.
    computeContentBounds(cellRect);
    Graphics graphics = getGraphics();
    graphics.clipRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
    Graphics clipGraphics = createClipGraphics(graphics);
    boolean painted = paintNodeContent(node, clipGraphics, graphics, canonical);
    clipGraphics.dispose();
    graphics.dispose();
    return painted;
  }

  protected boolean paintNodeContent(JCOutlinerNode node, Graphics clipGraphics, Graphics regGraphics, boolean canonicalValue) {
    // Returns false when nothing was drawn, and true when the node was painted or lies outside the
    // clip; paintSubtree adds the node to drawnNodes in both true cases.
    if (node == null) {return false;}
    if ((node == root) && !rootVisible) {return false;}
    if (!isNodeVisible(node)) {return false;}
    getNodeBounds(node, cellRect);
    // A row outside the current clip is skipped without drawing but is still reported as painted.
    if ((getClipRect() != null) && (!cellRect.intersects(getClipRect()))) {
      return true;
    }
    preparePaint();

    //Now compute text width.
    JCOutlinerNodeStyle style = getNodeStyle(node);
    Font font = (style.font != null) ? style.font : getFont();
    // The highlighted width covers only border, text and icon, not the full row: borderWidth 1,
    // text 50 and a 16 pixel icon with indent 4 give 2 + 1 + 50 + 20 = 73.
    int textWidth = 2 * borderWidth + 1 + BWTUtil.getContentWidth(node.data, this, font);
    Image icon = getNodeIcon(node);
    if (icon != null) {
      textWidth += icon.getWidth(null) + style.indent;
    }

    // Paint the current node area with the dotted box.
    if (isEnabled() && node == currentNode && !node.selected) {
      regGraphics.setColor(Color.yellow);
      BWTUtil.drawDottedRect(regGraphics, cellRect.x, cellRect.y, textWidth - 1, cellRect.height - 1);
    }
    // A selected row is filled with the style's selectionFillColor, or the component's foreground,
    // and its text uses selectedTextColor. An unselected canonical row is first erased with the
    // component background and the current node's dotted box drawn again; otherwise the text is
    // drawn over what is already there.
    if (node.selected) {
      Color selectBarColor = style.selectionFillColor;
      regGraphics.setColor(selectBarColor != null ? selectBarColor : getForeground());
      regGraphics.fillRect(cellRect.x, cellRect.y, textWidth, cellRect.height);
      if (node == currentNode) {
        regGraphics.setColor(Color.yellow);
        BWTUtil.drawDottedRect(regGraphics, cellRect.x, cellRect.y, textWidth - 1, cellRect.height - 1);
      }
      Color textColor = style.selectedTextColor;
      regGraphics.setColor(textColor != null ? textColor : getBackground());
    } else if (canonicalValue) {
      regGraphics.setColor(getBackground());
      regGraphics.fillRect(cellRect.x, cellRect.y, textWidth, cellRect.height);
      if (isEnabled() && node == currentNode) {
        regGraphics.setColor(Color.yellow);
        BWTUtil.drawDottedRect(regGraphics, cellRect.x, cellRect.y, textWidth - 1, cellRect.height - 1);
      }
      Color textColor = style.textColor;
      regGraphics.setColor(textColor != null ? textColor : getForeground());
    } else {
      Color textColor = style.textColor;
      regGraphics.setColor(textColor != null ? textColor : getForeground());
    }
    regGraphics.setFont(style.font != null ? style.font : getFont());
    // The rectangle is shrunk by borderWidth on every side before the icon and data are placed in
    // it.
    cellRect.translate(borderWidth, borderWidth);
    cellRect.width -= 2 * borderWidth;
    cellRect.height -= 2 * borderWidth;
    if (icon != null) {
      // The icon is centred vertically and drawn through the column-0 clip so it cannot spill into
      // the next column; the data then starts after the icon and the style's indent.
      int iconY = cellRect.y + ((cellRect.height - icon.getHeight(null)) / 2);
      clipGraphics.drawImage(icon, cellRect.x, iconY, this);
      cellRect.x += icon.getWidth(null) + style.indent;
    }
    // data.paintData lays node.data out over the columns within the remaining rectangle.
    data.paintCell(regGraphics, node.data, cellRect);
    return true;
  }

  /**
   * Paint the specified node and its descendents.
   * @param node the node to paint.
   * @param level the indentation level of the node.
   * @param index the visible row number.
   * @param g graphics context.
   * @return the number of rows painted for the subtree.
   */
  protected int paintSubtree(JCOutlinerNode node, int level, int index, Graphics g) {
    // level is the depth used for the x indentation and index the screen row used for y; both are
    // stored on the node so getNodeBounds and findNodeAtRow can use them until the next paint.
    if (node == null) {return 0;}
    int retVal = 1;
    node.level = level;
    node.lastRow = index;
    Graphics clipGraphics = createClipGraphics(g);
    if (paintNodeContent(node, clipGraphics, g, false)) {
      drawnNodes.addElement(node);
    }

    // Children are painted only when the folder's own row starts above visibleBottom and the
    // folder is open; states 1 and 2 and folders without children stop here.
    getNodeBounds(node, cellRect);
    if (cellRect.y <= visibleBottom && node instanceof JCOutlinerFolderNode) {
      JCOutlinerFolderNode folder = (JCOutlinerFolderNode)node;
      int state = folder.state;
      if (folder.children == null || (state == 1) || (state == 2)) { //return if the folder is closed
        clipGraphics.dispose();
        return retVal;
      }

      //Paint all expanded descendants of the folder
      int colPos = cellRect.y + rowHeight;
      int halfRowHt = rowHeight / 2;

      int origIndentPos = cellRect.x;
      // The loop stops once colPos passes visibleBottom, so rows below the window are not visited
      // and keep their old lastRow.
      for (int iChild = 0; iChild < folder.children.size() && colPos <= visibleBottom; iChild++) {
        JCOutlinerNode child = (JCOutlinerNode)folder.children.elementAt(iChild);
        if (!isShown(child)) {
          continue;
        }
        // The child's screen row is this folder's row plus the rows used so far: a folder at row 3
        // whose first child subtree took 4 rows puts its second child at row 8.
        int count = paintSubtree(child, level + 1, index + retVal, g);
        // Connecting lines are drawn for the children of any non-root folder, and for the root's
        // children when drawLines or rootVisible is set.
        if (node != root || drawLines || node == root && rootVisible) {
          // The vertical line runs down the middle of the parent's indent step, and the horizontal
          // stub reaches to just before the child's x.
          int indentPos = origIndentPos + (indentWidth / 2);
          int rowPos = colPos + (rowHeight / 2);
          JCOutlinerNodeStyle childStyle = getNodeStyle(child);
          clipGraphics.setColor(childStyle.lineColor != null ? childStyle.lineColor : getForeground());

          clipGraphics.drawLine(indentPos, rowPos, indentPos + (indentWidth / 2) - 1, rowPos);

          // For the last shown child the vertical line stops at the middle of its row; otherwise
          // it spans the child's whole subtree, count rows, so it reaches the next sibling.
          if (isLastShownChild(folder, iChild)) {
            clipGraphics.drawLine(indentPos, colPos, indentPos, colPos + halfRowHt);
          } else {
            clipGraphics.drawLine(indentPos, colPos, indentPos, colPos + (rowHeight * count) + halfRowHt);
          }
          // The handle is drawn only for rows inside the window; paintFolderHandle ignores leaves.
          if (isNodeVisible(child)) {
            paintFolderHandle(child, clipGraphics, indentPos, rowPos);
          }
        }
        retVal += count;
        colPos += rowHeight * count;
      }
    }
    clipGraphics.dispose();
    return retVal;
  }

  /**
   * This method draws the expand/contract bitmap and stores the location of
   * the bitmap on the node so it can detect mouse clicks.
   * @param node the node.
   * @param g the graphics context.
   * @param x the x position of the handle's center.
   * @param y the y position of the handle's center.
   */
  protected void paintFolderHandle(JCOutlinerNode node, Graphics g, int x, int y) {
    // Leaves have no handle, so isHandleHit never matches them.
    if (!(node instanceof JCOutlinerFolderNode)) {
      return;
    }
    JCOutlinerFolderNode folder = (JCOutlinerFolderNode)node;
    // A handle and its hit position exist only when the node's style sets showHandles; otherwise
    // handleX becomes -999, which isHandleHit reads as no handle. The image is 9 pixels wide, so x
    // - 4 and y - 4 centre it, and only state 1 uses the collapsed image.
    if (getNodeStyle(node).showHandles) {
      g.drawImage(folder.state == 1 ? collapsedHandle : expandedHandle, x - 4, y - 4, this);
      folder.handleX = x;
      folder.handleY = y;
    } else {
      folder.handleX = -999;
    }
  }

  /**
   * Drop the pressed node as a child of the drop target.
   * @param event the event generated by this action.
   */
  public boolean dropNode(Event event) {
    // Selection mode 0 turns drag and drop off.
    if (selectionMode == 0) {
      return false;
    }
    // A mouse up in this component with no drag in progress is not a drop.
    if ((event.target == this) && (pressedNode == null)) {
      return false;
    }
    // A real move needs a drop target different from the dragged node, and the root can never be
    // moved.
    if ((pressedNode != dropTarget) && (dropTarget != null) && (pressedNode != root)) {
      // A folder target receives the node as its first child; a leaf target receives it as the
      // next sibling, at its own index plus one in its parent's children.
      JCOutlinerFolderNode folder = ((dropTarget instanceof JCOutlinerFolderNode) ? (JCOutlinerFolderNode)dropTarget : dropTarget.getParent());
      int insertPos = ((dropTarget == folder) ? 0 : (folder.getChildren().indexOf(dropTarget) + 1));
      //a node dragged from another component is copied before it is inserted
      if (event.target != this) {
        // When the event started in another outliner and was passed on by forwardMouseUp, a clone
        // is inserted in place of the dragged node.
        pressedNode = (JCOutlinerNode)pressedNode.clone();
      }
      folder.insertChild(pressedNode, insertPos);
      // The tree is rebuilt because node indexes changed; the target loses its highlight and the
      // moved node becomes the only selected node, without listener events.
      refreshTree(folder);
      dropTarget.selected = false;
      selectedNodes.removeAllElements();
      selectNodeOnly(pressedNode);
      setCursorType(Frame.DEFAULT_CURSOR);
      repaint();
      dropTarget = null;
      pressedNode = null;
      return true;
    }
    // Without a valid move, any drop target is marked selected again and repainted, and the drag
    // state is cleared so the next drag starts fresh.
    if ((pressedNode != root) && (dropTarget != null)) {
      dropTarget.selected = true;
      repaintNode(dropTarget, true);
    }
    setCursorType(Frame.DEFAULT_CURSOR);
    dropTarget = null;
    pressedNode = null;
    return true;
  }

  /**
   * Drag a node.
   * @param event the event generated by this action.
   */
  public boolean dragNode(Event event) {
    if (selectionMode == 0) {
      return false;
    }
    // The first drag event fixes the pressed node. Later events pick a drop target among nodes
    // exactly under the pointer that canReparent accepts, first unhighlighting and repainting the
    // old target when the pointer reaches another node.
    JCOutlinerNode node = findNode(event, true);
    if (pressedNode == null) {
      pressedNode = node;
    } else if ((pressedNode != root) && (dropTarget == null)) {
      dropTarget = (canReparent(pressedNode, node) ? node : null);
    } else if (dropTarget != null && dropTarget != node) {
      dropTarget.selected = false;
      repaintNode(dropTarget, true);
      dropTarget = (canReparent(pressedNode, node) ? node : null);
    }
    // While a non-root node is being dragged, the drag cursor is set.
    if ((pressedNode != root) && (pressedNode != null)) {
      int cursorType = (dropTarget != null) ? Frame.HAND_CURSOR : Frame.WAIT_CURSOR;
      if ((dropTarget == null) && (pressedNode != root)) {
        cursorType = Frame.HAND_CURSOR;
      }
      setCursorType(cursorType);
    }
    // The drop target becomes the only selection and is scrolled into view as feedback; the return
    // value tells mouseDrag whether to stop or pass the drag on to another outliner.
    if ((pressedNode != root) && (dropTarget != null)) {
      selectNodeOnly(dropTarget);
      scrollToNode(dropTarget);
    }
    return (dropTarget != null);
  }

  /**
   * determines if the specified event is a hit on the handle of the node.
   * @param event the event.
   * @param node the node.
   */
  public boolean isHandleHit(Event event, JCOutlinerNode node) {
    // The hit box is the 9 by 9 square centred on handleX and handleY as recorded by the last
    // paint, so hits follow the drawn handle.
    if (!(node instanceof JCOutlinerFolderNode)) {
      return false;
    }
    JCOutlinerFolderNode folder = (JCOutlinerFolderNode)node;
    if (folder.handleX == -999) {return false;}
    JCComponent.reshape(cellRect, folder.handleX - 4, folder.handleY - 4, 9, 9);
    return cellRect.inside(event.x, event.y);
  }

  /**
   * Find the node that owns the specified event.
   * @param event the source of the event we want to find a node for.
   * @param exact if true, look for a node whose area contains the
   *  	location. Otherwise find the node in the event's row.
   * @return the node found, or null.
   */
  public JCOutlinerNode findNode(Event event, boolean exact) {
    // The row comes from y: y 50, frameWidth 2, margin.top 5, verticalOffset 0 and rowHeight 18
    // give (50 - 2 - 5) / 18 = 2. The node is then found by the lastRow values stored by the last
    // paint.
    if (rowHeight == 0) {return null;}
    int mouseRow = (event.y - ((BaseComponent) this).frameWidth - margin.top + verticalOffset) / rowHeight;
    JCOutlinerNode nearbyNode = findNodeAtRow(root, mouseRow);
    // In exact mode the pointer must also be inside the node's drawn area, not only in its row.
    if (nearbyNode != null && exact) {
      getNodeBounds(nearbyNode, cellRect);
      if (!cellRect.inside(event.x, event.y)) {
        nearbyNode = null;
      }
    }
    return nearbyNode;
  }

  public JCOutlinerNode findNodeAt(Event event) {
    return findNode(event, false);
  }

  /**
   * Recurse to find a node with the specified row.
   * @param node the node to search from.
   * @param row the row to search for.
   */
  protected JCOutlinerNode findNodeAtRow(JCOutlinerNode node, int row) {
    if (node == null) {return null;}

    // Matching uses lastRow from the last paint. Only open folders are searched and hidden
    // children are skipped, so a node inside a closed folder is not returned even if its old
    // lastRow matches.
    if (node.lastRow == row) {return node;}

    if (!(node instanceof JCOutlinerFolderNode)) {return null;}
    JCOutlinerFolderNode folder = (JCOutlinerFolderNode)node;
    int state = folder.state;
    if (folder.children == null || (state == 1) || (state == 2)) {return null;}
    int maxChildren = folder.children.size();
    for (int iChild = 0; iChild < maxChildren; iChild++) {
      JCOutlinerNode child = (JCOutlinerNode)folder.children.elementAt(iChild);
      if (!isShown(child)) {
        continue;
      }
      JCOutlinerNode found = findNodeAtRow(child, row);
      if (found != null) {return found;}
    }
    return null;
  }
  
  /**
   * Searches from top to end of list for a node starting with the 
   * character c.
   * 
   * @param c the character.
   * @return the first node found.
   */
  public JCOutlinerNode findNodeByChar(char c) {
    // The character is uppercased before BWTUtil.startsWithChar compares it. The walk starts at
    // root, or at the first shown node when the root is hidden, and follows nextVisibleNode, so
    // nodes are tested in display order.
    c = Character.toUpperCase(c);

    for (JCOutlinerNode node = rootVisible ? root : nextVisibleNode(root); node != null; node = nextVisibleNode(node)) {
      if (BWTUtil.startsWithChar(node.data, c)) {
        return node;
      }
    }
    
    return null;
  }

  /**
   * refresh the tree building the treeNodes vector.
   * @param pNode if not null, treeNodes is rebuilt.
   */
  public void refreshTree(JCOutlinerNode pNode) {
    // Nothing is done before the component has a peer.
    if (!isDisplayable()) {return;}
    // The update flag is checked under the lock; during an update only pendingUpdate is recorded.
    synchronized(this) { //defer while an update is in progress
      if (updating) {
        pendingUpdate = true;
        return;
      }
    }
    // A null argument skips rebuilding treeNodes, for changes such as opening a folder that
    // keep the same nodes; column data, header layout, parent layout and repaint follow either
    // way.
    if (pNode != null) {
      rebuildTreeNodes();
    }
    refreshData();

    if (getHeader() != null) {
      getHeader().relayout();
    }
    revalidateParent();
    repaint();
  }

  /**
   * Returns whether clicking a selected node changes the selection again.
   */
  public boolean getClickToggles() {
    return clickToggles;
  }

  public boolean getTrackCurrent() {
    return trackCurrent;
  }

  /**
   * Calculate the bounds for the specified node.
   * @param 	node a node.
   * @param  rect the rectangle in which to return the bounds; if null
   *		simply return the rectangle.
   * @return the rectangle of the node, or null if rect was given. */
  public Rectangle getNodeBounds(JCOutlinerNode node, Rectangle rect) {
    // x is content left + depth * indentWidth - leftOffset + column-0 left margin: 7 + 2 * 15 - 0
    // + 3 = 40. y is content top + lastRow * rowHeight - verticalOffset: 7 + 4 * 18 - 36 = 43.
    // Both depend on level and lastRow from the last paint.
    computeContentBounds(cellRect);
    int x = cellRect.x + ((node.level) * indentWidth) - leftOffset + getLeftMargin(0);
    int y = cellRect.y + (node.lastRow * rowHeight) - verticalOffset;
    JCOutlinerNodeStyle style = getNodeStyle(node);
    Font font = ((style.font != null) ? style.font : getFont());
    int width = 1 + 2 * borderWidth + BWTUtil.getContentWidth(node.data, this, font);
    Image icon = getNodeIcon(node);
    int lineShift = 0;
    // With the root hidden and lines drawn, everything moves right by half an indent step to leave
    // room for the root's connecting lines.
    if (!rootVisible && drawLines) {
      lineShift = indentWidth / 2;
    }

    x += lineShift;
    if (icon != null) {
      width += icon.getWidth(null) + getNodeStyle(node).indent;
    }
    // When a rectangle is given it is filled and null is returned, so callers can reuse cellRect
    // without allocating.
    if (rect != null) {
      JCComponent.reshape(rect, x, y, width, rowHeight);
      return null;
    }
    return new Rectangle(x, y, width, rowHeight);
  }

  /**
   * Get the table column's width.
   * @param col the col at which to retrieve the width.
   * @return the width.
   */
  public int getWidth(int col) {
    return data.getWidth(col);
  }

  /**
   * Get the alignments
   * @return returns the alignments of the columns.
   */
  public int[] getAlignments() {
    return data.getAlignments();
  }

  /**
   * @param col the column.
   */
  public int getColumnPosition(int col) {
    return data.getOffset(col);
  }

  /**
   * Get an array of width overrides.
   * @return the overrides.
   */
  public int[] getWidthOverrides() {
    return data.getWidthOverrides();
  }

  /**
   * Get the left margin of the specified column
   * @param col the column.
   * @return the left margin
   */
  public int getLeftMargin(int col) {
    return data.getLeftMargin(col);
  }

  /**
   * Get the left offset for the specified column.
   * The left offset is the column's starting point if the data has been
   * scrolled off to the left (in the case of horizontal scrolling.)
   * In other words, it is the absolute
   * position of where the scrolled data starts appearing on the screen
   * given the current horizontal position.
   * @param col the column.
   * @return the offset
   */
  public int getOffset(int col) {
    // The column's data offset is shifted into component coordinates: offset 100, frameWidth 2,
    // borderWidth 1, margin.left 5 and leftOffset 20 give 88.
    return data.getOffset(col) + ((BaseComponent) this).frameWidth + borderWidth + margin.left - leftOffset;
  }

  /**
   * get the column resize mode (0, 1 or 2) that a header uses when
   * its column edges are dragged; see JCHeader.setResizeMode.
   * @return the resize mode.
   */
  public int getResizeMode() {
    return data.getResizeMode();
  }

  /**
   * Get the right margin of the specified column.
   * @param col the column.
   * @return the right margin.
   */
  public int getRightMargin(int col) {
    return data.getRightMargin(col);
  }

  /**
   * Returns the specified width for the specified column.
   * @param col the column for which to retrieve the width.
   * @return the width for the column.
   */
  public int getColumnWidth(int col) {
    return data.getColumnWidth(col);
  }

  /**
   * Get the array of specified widths.
   * @return the specified widths.
   */
  public int[] getSpecifiedWidths() {
    return data.getSpecifiedWidths();
  }

  public JCOutlinerNodeStyle getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * Returns a graphics object which is clipped to the first column. This method is called
   *		by paintNodeContent when drawing icons.
   * @param g the graphics object to copy.
   * @return the new graphics context with a clip rectangle applied to it.
   */
  protected Graphics createClipGraphics(Graphics g) {
    if (g == null) {return null;}
    Rectangle graphicsRect;
    Rectangle clipRect = getClipRect();
    if (clipRect != null) {
      graphicsRect = clipRect;
    } else {
      // When no clip is set, the graphics' own clip is used; the copy keeps that clip's x and y
      // but limits the width to column 0, and paintSubtree disposes the copy it makes.
      graphicsRect = g.getClipRect();
    }
    Rectangle eraseRect = new Rectangle(graphicsRect.x, graphicsRect.y, graphicsRect.width, graphicsRect.height);
    eraseRect.width = getColumnWidth(0);
    Graphics newGraphics = g.create();
    newGraphics.clipRect(eraseRect.x, eraseRect.y, eraseRect.width, eraseRect.height);
    return newGraphics;
  }

  /**
   * Get the current node.
   * @return the current node.
   */
  public JCOutlinerNode getCurrentNode() {
    return currentNode;
  }

  /**
   * Returns the JCHeader component.
   * @see #getWindow()
   * @see JCHeader
   */
  JCHeader getHeader() {
    // A header exists only when the outliner sits in a JCMultiColumnWindow.
    if (window != null && (window instanceof JCMultiColumnWindow)) {
      return window.getHeader();
    }
    return null;
  }

  /**
   * @return the horizontal offset
   */
  public int getHorizontalOffset() {
    return leftOffset;
  }

  /**
   * Returns the image of the node's style that matches the node's type,
   *		state and selection.
   * @param node the node whose image is to be retrieved.
   */
  protected Image getNodeIcon(JCOutlinerNode node) {
    // A folder in state 1 uses closedFolderImage, or selectedClosedFolderImage when selected; other
    // folder states use openFolderImage, or selectedOpenFolderImage when selected; leaves use
    // leafImage, or selectedLeafImage when selected.
    JCOutlinerNodeStyle style = getNodeStyle(node);
    if (node instanceof JCOutlinerFolderNode) {
      if (((JCOutlinerFolderNode)node).state == 1) {
        return (node.selected && style.selectedClosedFolderImage != null) ? style.selectedClosedFolderImage : style.closedFolderImage;
      }
      return (node.selected && style.selectedOpenFolderImage != null) ? style.selectedOpenFolderImage : style.openFolderImage;
    }
    return (node.selected && style.selectedLeafImage != null) ? style.selectedLeafImage : style.leafImage;
  }

  /**
   * Returns the data.
   * @return the data.
   */
  public JCMultiColumnData getData() {
    return data;
  }

  /**
   * Get the next folder type in the cycle for the specified node.
   * @param node a folder node.
   * @return the next folderType. This cycles between the values used
   *		by setFolderTypes(), or -999 for a leaf node.
   */
  protected int nextFolderType(JCOutlinerNode node) {
    // Leaves have no state and get -999.
    if (!(node instanceof JCOutlinerFolderNode)) {
      return -999;
    }
    // The entry after the node's state is returned, wrapping round; a state not in the list runs
    // the index past the end and wraps to the first entry. With {1, 5}: 1 gives 5, 5 gives 1 and 3
    // gives 1.
    int i = 0;
    for ( ; i < folderTypes.length; i++) {
      if (node.getState() == folderTypes[i]) {
        break;
      }
    }
    if ((++i) >= folderTypes.length) {i = 0;}
    return folderTypes[i];
  }

  /**
   * Get the next shown node from treeNodes.
   * @return the successor node.
   */
  public JCOutlinerNode nextVisibleNode(JCOutlinerNode node) {
    // The walk goes forward from the node's index in treeNodes, skipping hidden nodes; after
    // the tree changes, rebuildTreeNodes must run first so the indexes are current.
    if (node == null) {return null;}
    int index = node.nodeIndex;
    for (int i = index + 1, size = treeNodes.size(); i < size; i++) {
      JCOutlinerNode n = (JCOutlinerNode)treeNodes.elementAt(i);
      if (!isShown(n)) {
        continue;
      }
      return n;
    }
    return null;
  }

  /**
   * get the row height for a single line of text.
   */
  public int getBaseRowHeight() {
    return baseRowHeight;
  }

  /**
   * get the width that each node is shifted to the right in order to display the hierarchy
   * visually.
   */
  public int getIndentWidth() {
    return indentWidth;
  }

  /**
   * Gets the number of columns of data being shown.
   * @return the number of columns.
   */
  public int getNumColumns() {
    return data.numColumns;
  }

  /**
   * get the alignment of the given column.
   */
  public int getAlignment(int column) {
    return data.getAlignment(column);
  }

  /**
   * set the number of columns.
   */
  public void setNumColumns(int columns) {
    data.setNumColumns(columns);
    refreshData();
  }

  /**
   * Refreshes the look of the component.
   */
  protected void refreshLook() {
    super.refreshLook();
    attributes.applyLook(this);
  }

  /**
   * Get the previous shown node.
   * @param node a node.
   * @return the previous node.
   */
  public JCOutlinerNode previousVisibleNode(JCOutlinerNode node) {
    if (node == null) {return null;}
    // Same as nextVisibleNode but backwards; the node's nodeIndex is the starting point.
    int start = node.nodeIndex;
    for (int index = start - 1; index >= 0; index--) {
      JCOutlinerNode n = (JCOutlinerNode)treeNodes.elementAt(index);
      if (!isShown(n)) {
        continue;
      }
      return n;
    }
    return null;
  }

  /**
   * @return the root node.
   */
  public JCOutlinerNode getRoot() {
    return root;
  }

  /**
   * return whether the root node is to be drawn.
   */
  public boolean getRootVisible() {
    return rootVisible;
  }

  /**
   * Retrieves the outliner's JCMultiColumnWindow parent.
   * @see #getHeader()
   * @see JCHeader
   */
  JCMultiColumnWindow getWindow() {
    if (window != null && (window instanceof JCMultiColumnWindow)) {
      return window;
    }
    return null;
  }

  /**
   * return the first selected node.
   * @return the selected node.
   */
  public synchronized JCOutlinerNode getSelectedNode() {
    return (JCOutlinerNode)selectedNodes.first();
  }

  /**
   * get the spacing between lines (rows).
   */
  public int getRowSpacing() {
    return rowSpacing;
  }

  /**
   * Get the legal folder types.
   * @return the folder types.
   */
  public int[] getFolderTypes() {
    return folderTypes;
  }

  /**
   * Get the style for this node.
   * @param node a node.
   * @return the node's style.
   */
  protected JCOutlinerNodeStyle getNodeStyle(JCOutlinerNode node) {
    // Nodes without a style of their own share defaultStyle, so changing it affects all of them.
    return (node == null || node.style == null) ? defaultStyle : node.style;
  }

  /**
   * get the fixedRowCount.
   * @see JCOutlinerInterface
   * @see JCOutlinerWindow
   */
  public int getFixedRowCount() {
    return fixedRowCount;
  }

  /**
   * @return the vertical offset.
   */
  public int getVerticalOffset() {
    return verticalOffset;
  }

  /**
   * Returns whether node p may be moved under node m, which is not the
   * case if either is null, they are the same node or m is an ancestor of p.
   * @param m the node being moved.
   * @param p the target node.
   */
  protected boolean canReparent(JCOutlinerNode m, JCOutlinerNode p) {
    // The walk climbs from the target's parent to the root; meeting m means the target lies inside
    // the subtree being moved, which would make the node its own ancestor.
    if (m == null || p == null || (m == p)) {return false;}
    JCOutlinerNode parent = p.parent;
    while (parent != null) {
      if (parent == m) {break;}
      parent = parent.parent;
    }
    if (parent != null) {return false;}
    return true;
  }

  /*
   * Returns whether the child at index is the last one shown in the folder,
   * in which case the connecting line ends at this child.
   */
  private boolean isLastShownChild(JCOutlinerFolderNode folder, int index) {
    // In state 5 every child is shown, so only the last index ends the line.
    if (folder.state == 5) {
      if (index != (folder.children.size() - 1)) {
        return false;
      }
      return true;
    }
    // In states 3 and 4 the line ends when no later sibling of the shown kind follows: in state 3
    // with children folder, leaf, folder, leaf, index 2 is the last folder and gives true.
    for (int k = index + 1; k < folder.children.size(); k++) {
      JCOutlinerNode sibling = (JCOutlinerNode)folder.children.elementAt(k);
      if (sibling instanceof JCOutlinerFolderNode && folder.state == 3) {
        return false;
      }
      if (!(sibling instanceof JCOutlinerFolderNode) && folder.state == 4) {
        return false;
      }
    }
    return true;
  }

  /*
   * Returns whether we can extend the selection based on the event. The user can extend
   *		the selection if one of the two modifier keys are down, and if the anchor node
   *		is a sibling of the extension node.
   * @param node the newly selected node.
   */
  protected boolean canExtendSelection(JCOutlinerNode node, Event event) {
    // Extending needs Ctrl or Shift, a non-empty selection, and the new node sharing a parent with
    // the first selected node, because shift ranges are taken from one parent's children.
    boolean ctrlDown = (event != null ? event.controlDown() : false);
    boolean shiftDown = (event != null ? event.shiftDown() : false);
    if (node == null || !(ctrlDown || shiftDown) || selectedNodes.isEmpty()) {
      return false;
    }
    JCOutlinerNode firstSelectedNode = (JCOutlinerNode)selectedNodes.firstElement();
    return node.getParent() == firstSelectedNode.getParent();
  }

  /**
   * Return whether the node is visible in the current window. This is
   *		different from the isShown() method, which only tests whether the
   *		ancestors for the node are all open.
   * @param node the node to test.
   * @return whether the node is visible.
   */
  protected boolean isNodeVisible(JCOutlinerNode node) {
    // A row counts as visible when any part of it is inside the content area: with content y 7,
    // height 100 and rowHeight 18, lastRow 5 gives y 97, which is visible, and lastRow 6 gives
    // 115, which is not.
    computeContentBounds(cellRect);
    int y = cellRect.y + (node.lastRow * rowHeight) - verticalOffset;

    if (y + rowHeight <= cellRect.y || y >= cellRect.y + cellRect.height) {
      return false;
    }

    return true;
  }

  /**
   * Creates a new JCOutlinerComponent with default values and no root node.
   */
  public JCOutlinerComponent() {
    this(null, null, null);
  }

  /**
   * @param rootNode	root node
   * @param applet applet to use for image loading
   * @param name name for this component; if null a name is generated.
   */
  public JCOutlinerComponent(JCOutlinerNode rootNode, Applet applet, String name) {
    super(applet, name);
    // Outliners created without a name get the prefix plus a running count.
    if (name == null) {
      setName(DEFAULT_NAME_PREFIX + outlinerCount++);
    }
    data = new OutlinerMultiColumnData(this);
    treeNodes = new JCVector();
    cellRect = new Rectangle();
    itemListeners = new JCVector(0);
    actionListeners = new JCVector(0);

    root = rootNode;
    margin = new Insets(5, 5, 5, 5);
    styles = new JCOutlinerNodeStyle[1];
    defaultStyle = new JCOutlinerNodeStyle();
    // One 16 by 16 creator builds all three default icons; colors set for one icon carry over to
    // the next, so each later icon only changes the colors that differ.
    JCImageCreator imageCreator = new JCImageCreator(this, 16, 16);

    //initialize leaf icon
    imageCreator.setMapping('X', Color.white);
    imageCreator.setMapping('.', Color.black);
    imageCreator.setMapping('o', Color.white);
    // Each image is assigned to both fields of a pair, so with the default style selection does
    // not change a node's icon.
    defaultStyle.selectedLeafImage = defaultStyle.leafImage = imageCreator.create(leafIconPixels);

    //initialize closed folder icon
    imageCreator.setMapping('X', Color.yellow);
    defaultStyle.closedFolderImage = defaultStyle.selectedClosedFolderImage = imageCreator.create(closedFolderPixels);

    //initialize open folder icon
    imageCreator.setMapping('o', Color.lightGray);
    defaultStyle.selectedOpenFolderImage = defaultStyle.openFolderImage = imageCreator.create(openFolderPixels);

    styles[0] = defaultStyle;

    // initApplet runs only when the object is exactly this class, not a subclass.
    if (getClass().getName().equals("jclass100.bwt.JCOutlinerComponent")) {
      init(applet);
    }
  }

  /**
   * Creates a new JCOutlinerComponent with default values.
   * @param rootNode the root node.
   */
  public JCOutlinerComponent(JCOutlinerNode rootNode) {
    this(rootNode, null, null);
  }

  /**
   * Moves the current node with the arrow keys, toggles the current folder
   * with Enter, selects the current node with the space bar and otherwise
   * jumps to the first node starting with the typed character.
   * @param event	event */
  public boolean keyDown(Event event, int key) {
    // The arrow keys move the current node, which also selects it when trackCurrent is set.
    if (event.key == Event.DOWN) {
      return selectNextNode(event);
    }
    if (event.key == Event.UP) {
      return selectPreviousNode(event);
    }
    // Enter moves the current folder to its next state as a user action; on a leaf
    // changeFolderType fires an action event instead.
    if (event.key == '\n') { //open or close
      return changeFolderType(currentNode, nextFolderType(currentNode), true);
    }
    if (event.key == ' ') {
      // Space scrolls to the current node and selects it.
      scrollToNode(currentNode);
      selectNodeAndFire(currentNode, event);
      return true;
    }
    // Any other key jumps to the first shown node starting with that character, making it current
    // and selected; keys with no match go to the superclass.
    JCOutlinerNode foundNode = findNodeByChar((char)key);
    if (foundNode != null) {
      scrollToNode(foundNode);
      setCurrentNode(foundNode, event);
      selectNodeAndFire(foundNode, event);
      return true;
    }
    return super.keyDown(event, key);
  }

  /**
   * finds the innermost visible and enabled component of a container at
   * position x, y of the container.
   */
  Component findComponentAt(Container container, int x, int y) {
    // Children are searched from last to first, and coordinates are made relative to each child on
    // the way down. A container is never returned itself: when none of its children contains the
    // point the result is null.
    if (!container.inside(x, y)) {
      return null;
    }
    for (int i = container.countComponents() - 1; i >= 0; i--) {
      Component component = container.getComponents()[i];

      if (component.isVisible() && component.isEnabled() && component.inside(x - component.location().x, y - component.location().y)) {
        if (component instanceof Container) {
          return findComponentAt((Container)component, x - component.location().x, y - component.location().y);
        } else {
          return component;
        }
      }
    }
    return null;
  }

  /**
   * Scrolls the window so that the node becomes visible.
   * @param node the node.
   * @return false if the node is not shown.
   */
  public boolean scrollToNode(JCOutlinerNode node) {
    // Hidden nodes cannot be scrolled to, and a node drawn in the last paint needs no scrolling.
    if (!isShown(node)) {
      return false;
    }
    if (drawnNodes.contains(node)) {
      return true;
    }
    int newLocation = verticalOffset;

    // Above the drawn range the node is put on the top row: rowOfNode 12 with rowHeight 18 gives
    // offset 216. Below it the offset grows by the shown rows from the last drawn node to the
    // target, for example 3 rows, or 54 pixels.
    JCOutlinerNode firstVisibleNode = (JCOutlinerNode)drawnNodes.first();
    JCOutlinerNode lastVisibleNode = (JCOutlinerNode)drawnNodes.last();
    if (firstVisibleNode == null || node.nodeIndex < firstVisibleNode.nodeIndex) {
      newLocation = rowOfNode(node) * rowHeight;
    } else if (lastVisibleNode != null && node.nodeIndex > lastVisibleNode.nodeIndex) {
      int delta = countVisibleBetween(lastVisibleNode, node);
      newLocation = verticalOffset + (delta * rowHeight);
    }

    // The scroll position is changed through the window, so nothing moves without one.
    if (window != null) {
      window.setVerticalPosition(newLocation);
    }
    return true;
  }

  /**
   * Replaces, for node and its descendants, each folder state that is not
   * one of the folderTypes by the closest legal one.
   * @see #isFolderType
   */
  private void normalizeFolderType(JCOutlinerNode node) {
    // Child folders are normalized first, then the folder itself.
    if (!(node instanceof JCOutlinerFolderNode)) {return;}

    JCOutlinerFolderNode fn = (JCOutlinerFolderNode)node;
    if (fn.children == null) {return;}

    int diff, minDiff = 5;
    int closestIndex = 0;
    boolean foundExactType = false;
    for (int i = 0; i < fn.children.size(); i++) {
      JCOutlinerNode child = (JCOutlinerNode)fn.children.elementAt(i);
      if (!(child instanceof JCOutlinerFolderNode)) {continue;}
      normalizeFolderType(child);
    }
    // The closest legal type is chosen. minDiff starts at 5 and the test is strict, so ties keep
    // the earlier entry and a state 5 or more from every entry gets the first one. With {1, 5}: 3
    // becomes 1 and 4 becomes 5.
    for (int j = 0; j < folderTypes.length; j++) {
      if (fn.state == folderTypes[j]) {
        foundExactType = true;
        break;
      }
      diff = Math.abs(fn.state - folderTypes[j]);
      if (diff < minDiff) {
        minDiff = diff;
        closestIndex = j;
      }
    }
    if (foundExactType == false) {
      fn.state = folderTypes[closestIndex];
    }
  }

  /**
   * This method finds the node the mouse is over, toggles it if its handle
   *		was hit and otherwise makes it the current node.
   * @param event the event.
   * @param x x position of the event.
   * @param y y position of the event.
   */
  public boolean mouseDown(Event event, int x, int y) {
    super.mouseDown(event, x, y);

    // Only the first mouse button is handled.
    if (BWTUtil.getMouseButton(event) != 1) {return false;}
    // Stored so changeFolderType can pass the click to the listeners.
    lastEvent = event;
    JCOutlinerNode node = findNodeAt(event);
    if (node == null) {
      return true;
    }

    // A hit on the handle changes the folder state without touching the selection.
    if (isHandleHit(event, node)) {
      return activateNode(node, event);
    }

    // A click in the node's row but outside its drawn area is not consumed.
    getNodeBounds(node, cellRect);
    if (!cellRect.inside(x, y)) {
      return false;
    }

    boolean expanded = false;
    // A double click on an already selected node opens or closes it.
    if (event.clickCount == 2 && node.selected) {
      expanded = true;
    }
    boolean handled = true;

    setCurrentNode(node, event);

    // Clicking an already selected node does nothing more unless clickToggles is set.
    if (!expanded && (node.selected) && !clickToggles) {
      return handled;
    }

    // Without trackCurrent, setCurrentNode does not select, so the node is selected here.
    if (!trackCurrent) {
      selectNodeAndFire(node, event);
    }

    if (expanded) {
      handled = activateNode(node, event);
    }
    lastEvent = null;

    return handled;
  }

  public boolean mouseDrag(Event event, int x, int y) {
    // A drag inside this component that finds no drop target is passed to the outliner under the
    // pointer, which lets a drag leave its source.
    if (BWTUtil.getMouseButton(event) != 1) {return false;}
    if (inside(x, y) && dragNode(event)) {
      return true;
    }
    return forwardMouseDrag(event);
  }

  public boolean mouseUp(Event event, int x, int y) {
    if (BWTUtil.getMouseButton(event) != 1) {return false;}
    // As with drags, a mouse up that is not a drop here is passed to the outliner under the
    // pointer.
    if (inside(x, y) && dropNode(event)) {
      return true;
    }
    return forwardMouseUp(event);
  }

  public synchronized void selectWithModifiers(JCOutlinerNode node, Event event) {
    // Shift adds a range among the node's siblings and Ctrl toggles the node; with neither key
    // only currentNode may change.
    boolean controlDown = ((event != null) ? event.controlDown() : false);
    boolean shiftDown = ((event != null) ? event.shiftDown() : false);

    JCOutlinerNode nextNode = null;
    JCOutlinerEvent outlinerEvent;
    JCOutlinerInterface outliner = ((window != null) ? (JCOutlinerInterface)window : (JCOutlinerInterface)this);
    int i;
    if (shiftDown) {
      if (selectedNodes.contains(node)) {
        return;
      }
      // The range runs from whichever of the last selected node and the clicked node comes first
      // to the other: with siblings A B C D, B last selected and D clicked, B, C and D are
      // selected. canExtendSelection has already ensured a non-empty selection and a shared
      // parent.
      JCOutlinerNode lastNode = (JCOutlinerNode)selectedNodes.lastElement();
      Vector allNodes = ((node.getParent()).getChildren());
      for (i = 0; i < allNodes.size(); i++) {
        if (allNodes.elementAt(i) == lastNode) {
          nextNode = node;
          break;
        } else if (allNodes.elementAt(i) == node) {
          nextNode = lastNode;
          break;
        }
      }
      for (int j = i; j < allNodes.size(); j++) {
        JCOutlinerNode jcon = (JCOutlinerNode)allNodes.elementAt(j);
        // Each newly covered sibling is flagged selected. With listeners it joins selectedNodes
        // and is repainted only for each JCOutlinerListener that leaves nodeEvent set after
        // onNodeSelectBegin, and every item listener gets itemStateChanged.
        if (!jcon.selected) {
          jcon.selected = true;
          if (itemListeners.size() > 0) { //trigger event
            boolean select = true;
            outlinerEvent = new JCOutlinerEvent(outliner, jcon, select);
            for (int iListener = 0; iListener < itemListeners.size(); iListener++) {
              JCItemListener jcil = (JCItemListener)itemListeners.elementAt(iListener);

              if (jcil instanceof JCOutlinerListener) {
                ((JCOutlinerListener)jcil).onNodeSelectBegin(outlinerEvent);
                if (outlinerEvent.nodeEvent) {
                  selectedNodes.addElement(jcon);
                  repaintNode(jcon, true);

                  fireNodeSelectEnd(outlinerEvent);
                }
              }
              jcil.itemStateChanged(outlinerEvent);
            }
          } else {
            selectedNodes.addElement(jcon);
            repaintNode(jcon, true);
          }
        }
        if (jcon == nextNode) {
          break;
        }
      }
    } else if (controlDown) {
      // Ctrl on an unselected node adds it; with listeners, each JCOutlinerListener must leave
      // nodeEvent set for the node to be added and reported.
      if (!node.selected) {
        if (itemListeners.size() > 0) {
          boolean select = true;
          outlinerEvent = new JCOutlinerEvent(outliner, node, select);
          for (i = 0; i < itemListeners.size(); i++) {
            JCItemListener jcil = (JCItemListener)itemListeners.elementAt(i);

            if (jcil instanceof JCOutlinerListener) {
              ((JCOutlinerListener)jcil).onNodeSelectBegin(outlinerEvent);
              if (!outlinerEvent.nodeEvent) {
                continue;
              }

              node.selected = true;
              selectedNodes.addElement(node);
              repaintNode(node, true);

              fireNodeSelectEnd(outlinerEvent);
              jcil.itemStateChanged(outlinerEvent);
            }
          }
        } else {
          node.selected = true;
          selectedNodes.addElement(node);
          repaintNode(node, true);
        }
      } else {
        // A deselection is offered to each JCOutliner2Listener through onNodeDeselectBegin; if nodeEvent
        // is still set afterwards the node is removed and repainted, and listeners get
        // onNodeDeselectEnd and itemStateChanged.
        if (itemListeners.size() > 0) {
          boolean select = false;
          outlinerEvent = new JCOutlinerEvent(outliner, node, select);
          for (i = 0; i < itemListeners.size(); i++) {
            JCItemListener listener = (JCItemListener)itemListeners.elementAt(i);

            if (listener instanceof JCOutliner2Listener) {
              ((JCOutliner2Listener)listener).onNodeDeselectBegin(outlinerEvent);
            }
          }

          if (outlinerEvent.nodeEvent) {
            node.selected = false;
            selectedNodes.removeElement(node);
            repaintNode(node, true);

            for (i = 0; i < itemListeners.size(); i++) {
              JCItemListener listener = (JCItemListener)itemListeners.elementAt(i);

              if (listener instanceof JCOutliner2Listener) {
                ((JCOutliner2Listener)listener).onNodeDeselectEnd(outlinerEvent);
              }
              listener.itemStateChanged(outlinerEvent);
            }
          }
        } else {
          node.selected = false;
          selectedNodes.removeElement(node);
          repaintNode(node, true);
        }
      }
    }
    if (trackCurrent) {
      currentNode = node;
    }
  }

  /**
   * Selects the next node.
   * @param event the event that caused the selection change.
   * @return whether the event has been fully handled.
   */
  protected boolean selectNextNode(Event event) {
    // At the last shown node, nextVisibleNode returns null and setCurrentNode ignores null, so the
    // current node stays where it is.
    setCurrentNode(nextVisibleNode(currentNode), event);
    return true;
  }

  /**
   * default paint method renders the tree appropriately.
   * @param g graphics context.
   */
  protected void paintContent(Graphics g) {
    // drawnNodes is rebuilt on every paint; scrollToNode reads it to know which rows are on
    // screen.
    drawnNodes.removeAllElements();
    JCOutlinerNodeStyle style = getNodeStyle(root);
    drawLines = style.showHandles;
    computeContentBounds(cellRect);
    visibleBottom = cellRect.y + cellRect.height;
    // A hidden root gets level and index -1, so its first child lands at depth 0 and screen row 0.
    paintSubtree(root, (rootVisible ? 0 : -1), (rootVisible ? 0 : -1), g);
    // Selected nodes not drawn this time get lastRow -999, so an old row cannot match in
    // findNodeAtRow.
    for (int i = 0; i < selectedNodes.size(); i++) {
      JCOutlinerNode node = (JCOutlinerNode)selectedNodes.elementAt(i);
      if (!drawnNodes.contains(node)) {
        node.lastRow = -999;
      }
    }
  }

  /**
   * report a folder state change to the item listeners, or an action of a
   * leaf node to the action listeners.
   * @param event the originating event.
   * @param type 0 before the state change, 1 after it.
   * @param node the node.
   * @param newState the new folder state.
   * @return the event sent to the item listeners, or null.
   */
  protected JCOutlinerEvent fireNodeEvent(Event event, int type, JCOutlinerNode node, int newState) {
    // Folder events go to the item listeners: type 0, before the change, calls
    // onFolderStateChangeBegin, and type 1, after it, calls itemStateChanged and
    // onFolderStateChangeEnd. changeFolderType reads a veto or a replaced state from the returned
    // event.
    JCOutlinerEvent outlinerEvent = null;
    JCOutlinerInterface outliner = ((window != null) ? (JCOutlinerInterface)window : (JCOutlinerInterface)this);
    //fire events only if the node is a folder node
    if (node instanceof JCOutlinerFolderNode && itemListeners.size() > 0) {
      outlinerEvent = new JCOutlinerEvent(outliner, node, newState);
      for (int i = 0; i < itemListeners.size(); i++) {
        JCItemListener jcil = (JCItemListener)itemListeners.elementAt(i);
        if (type == 1) {
          jcil.itemStateChanged(outlinerEvent);
        }
        if (jcil instanceof JCOutlinerListener) {
          JCOutlinerListener outlinerListener = ((JCOutlinerListener)jcil);
          if (type == 0) {
            outlinerListener.onFolderStateChangeBegin(outlinerEvent);
          } else {
            outlinerListener.onFolderStateChangeEnd(outlinerEvent);
          }
        }
      }
    }
    // After a leaf is activated, every action listener gets an action event.
    if (type == 1 && !(node instanceof JCOutlinerFolderNode)) {
      JCActionEvent jcEvent = new JCActionEvent(outliner, ActionEvent.ACTION_PERFORMED, null);
      for (int i = 0; i < actionListeners.size(); i++) {
        JCActionListener listener = (JCActionListener)actionListeners.elementAt(i);
        listener.actionPerformed(jcEvent);
      }
    }
    return outlinerEvent;
  }

  /**
   * report the event to the outliner listeners.
   * @param outlinerEvent the event.
   */
  private void fireNodeSelectEnd(JCOutlinerEvent outlinerEvent) {
    // Every JCOutlinerListener gets onNodeSelectEnd with the given event.
    if (itemListeners.size() > 0) {
      for (int i = 0; i < itemListeners.size(); i++) {
        JCItemListener jcil = (JCItemListener)itemListeners.elementAt(i);
        if (jcil instanceof JCOutlinerListener) {
          JCOutlinerListener outlinerListener = ((JCOutlinerListener)jcil);
          outlinerListener.onNodeSelectEnd(outlinerEvent);
        }
      }
      return;
    }
  }

  /**
   * Computes the preferred height of the outliner.
   */
  protected int computePreferredHeight() {
    // The default style follows the component font. With baseRowHeight 16, borderWidth 1 and
    // rowSpacing 2 the row is 20; 10 rows, frameWidth 2 and margins 5 and 5 give 200 + 6 + 10 =
    // 216.
    defaultStyle.font = getFont();
    if (baseRowHeight == 0) {
      for (int i = 0; i < styles.length; i++) {
        baseRowHeight = Math.max(baseRowHeight, computeStyleHeight(styles[i]));
      }
    }
    rowHeight = baseRowHeight + 2 * borderWidth + rowSpacing;

    return (fixedRowCount > 0 ? fixedRowCount : totalRows) * rowHeight + 2 * (((BaseComponent) this).frameWidth + borderWidth) + margin.top + margin.bottom;
  }

  /**
   * Computes the preferred width of the outliner. The result is saved in
   *		the cachedWidth value.
   */
  protected int computePreferredWidth() {
    // A cached width of 0 forces a recalculation of the column data; the new total is cached
    // either way.
    if (cachedWidth == 0) {
      refreshData();
    }
    return (cachedWidth = data.getTotalWidth());
  }

  /**
   * Selects the previous node.
   * @param event the event that caused the selection change.
   * @return whether the event has been fully handled.
   */
  protected boolean selectPreviousNode(Event event) {
    setCurrentNode(previousVisibleNode(currentNode), event);
    return true;
  }

  /**
   * Forward a mouse up to the outliner under the mouse in the same window.
   * @param event the event.
   */
  boolean forwardMouseUp(Event event) {
    // The pointer is converted into window coordinates to find the component under it, then into
    // that component's coordinates; the event is changed in place before the target's dropNode
    // sees it.
    Window owner = BWTUtil.getWindow(this);
    Point location = BWTUtil.toContainerPoint(owner, this, event.x, event.y);
    Component target = findComponentAt(owner, location.x, location.y);
    if (target != this && (target instanceof JCOutlinerComponent)) {
      location = BWTUtil.toComponentPoint(owner, target, location.x, location.y);
      event.x = location.x;
      event.y = location.y;
      return ((JCOutlinerComponent)target).dropNode(event);
    }
    return false;
  }

  /**
   * Forward a mouse drag to the outliner under the mouse in the same window.
   * @param event the event.
   */
  boolean forwardMouseDrag(Event event) {
    // Same path as forwardMouseUp, but the target's dragNode receives the converted event.
    Window owner = BWTUtil.getWindow(this);
    Point location = BWTUtil.toContainerPoint(owner, this, event.x, event.y);
    Component target = findComponentAt(owner, location.x, location.y);
    if (target != this && (target instanceof JCOutlinerComponent)) {
      location = BWTUtil.toComponentPoint(owner, target, location.x, location.y);
      event.x = location.x;
      event.y = location.y;
      return ((JCOutlinerComponent)target).dragNode(event);
    }
    return false;
  }

  /**
   * recompute the treeNodes vector.
   */
  protected void rebuildTreeNodes() {
    // During an update the rebuild is postponed by recording pendingUpdate.
    if (updating) {
      pendingUpdate = true;
      return;
    }
    // totalRows counts only shown rows, while treeNodes is sized by a counting pass and then
    // filled with every node.
    totalRows = countVisibleRows(root);
    treeNodes = new JCVector(addTreeNodes(root, null));
    addTreeNodes(root, treeNodes);

    JCOutlinerNode node = null;

    // The current node is kept if it is still in the tree; otherwise the first shown node becomes
    // current, and is also selected when trackCurrent is set.
    if (currentNode != null && treeNodes.contains(currentNode)) {
      return;
    }

    for (int i = 0, size = treeNodes.size(); i < size; i++) {
      node = (JCOutlinerNode)treeNodes.elementAt(i);

      if (!isShown(node)) {
        continue;
      }
      break;
    }
    setCurrentNode(node, null);
  }

  public synchronized void repaint() {
    // During an update the request is only recorded in pendingRepaint.
    if (updating) {
      pendingRepaint = true;
      return;
    }
    super.repaint();
  }

  /**
   * Makes the node the only selected node and notifies the listeners. If
   * clickToggles is set and a modifier key is down, the selection is
   * extended instead.
   * @param node the node to select, or null to only clear the selection.
   * @param event the event causing the selection.
   */
  public void selectNodeAndFire(JCOutlinerNode node, Event event) {
    // The selection is extended only when clickToggles is set and canExtendSelection agrees.
    if (clickToggles && canExtendSelection(node, event)) {
      selectWithModifiers(node, event);
      return;
    }

    // Selecting a node that is already selected does nothing and sends no events.
    if (node != null && (selectedNodes.contains(node))) {
      return;
    }

    JCOutlinerEvent outlinerEvent = null;
    JCVector localItemListeners = null;
    Vector localSelectedNodes = null;
    JCOutlinerInterface outliner = ((window != null) ? (JCOutlinerInterface)window : (JCOutlinerInterface)this);

    // The listener and selection vectors are copied under the lock, so callbacks can register
    // listeners or change the selection without disturbing the loops below.
    synchronized(this) {
      if (itemListeners.size() > 0) {
        localItemListeners = (JCVector)itemListeners.clone();
      }
      if (!selectedNodes.isEmpty()) {
        localSelectedNodes = (JCVector)selectedNodes.clone(); //copy before change so the deselected events go out on the ones in the copy
      }
    }

    // Any JCOutlinerListener can veto by clearing nodeEvent in onNodeSelectBegin; the method then
    // returns before the old selection is touched.
    if (node != null) {
      if (localItemListeners != null && (localItemListeners.size() > 0)) {
        boolean select = true;
        outlinerEvent = new JCOutlinerEvent(outliner, node, select);
        for (int i = 0; i < localItemListeners.size(); i++) {
          JCItemListener jcil = (JCItemListener)localItemListeners.elementAt(i);

          if (jcil instanceof JCOutlinerListener) {
            ((JCOutlinerListener)jcil).onNodeSelectBegin(outlinerEvent);
          }
          if (!outlinerEvent.nodeEvent) {return;}
        }
      }
    }
    // Each old selected node is offered for deselection through onNodeDeselectBegin on
    // JCOutliner2Listener; if not vetoed it is cleared, repainted and reported with onNodeDeselectEnd.
    // itemStateChanged then receives the last deselect event, and selectedNodes is replaced by an
    // empty vector.
    if (localSelectedNodes != null && !localSelectedNodes.isEmpty()) {
      for (int selIndex = 0; selIndex < localSelectedNodes.size(); selIndex++) {
        JCOutlinerNode selNode = (JCOutlinerNode)localSelectedNodes.elementAt(selIndex);
        boolean value = false;
        outlinerEvent = new JCOutlinerEvent(outliner, selNode, value); //deselect event
        JCItemListener jcil;
        if (selNode != null && (localItemListeners != null) && (localItemListeners.size() > 0)) {
          int i = 0;
          for ( ; i < localItemListeners.size(); i++) {
            jcil = (JCItemListener)localItemListeners.elementAt(i);
            if (jcil instanceof JCOutliner2Listener) {
              ((JCOutliner2Listener)jcil).onNodeDeselectBegin(outlinerEvent);
            }
          }
        }
        if (outlinerEvent.nodeEvent) {
          selNode.selected = false;
          repaintNode(selNode, true);
          //events for deselection
          if (selNode != null && (localItemListeners != null) && (localItemListeners.size() > 0)) {
            for (int i = 0; i < localItemListeners.size(); i++) {
              jcil = (JCItemListener)localItemListeners.elementAt(i);
              if (jcil instanceof JCOutliner2Listener) {
                ((JCOutliner2Listener)jcil).onNodeDeselectEnd(outlinerEvent);
              }
            }
          }
        }
      }
      if (localItemListeners != null && localItemListeners.size() > 0) {
        for (int i = 0; i < localItemListeners.size(); i++) {
          JCItemListener jcil = (JCItemListener)localItemListeners.elementAt(i);
          jcil.itemStateChanged(outlinerEvent);
        }
      }
      selectedNodes = new JCVector(0);
    }
    // if node == null then just return
    if (node == null) {return;}

    localItemListeners = null;
    synchronized(this) {
      if (itemListeners.size() > 0) {
        localItemListeners = (JCVector)itemListeners.clone();
        outlinerEvent = new JCOutlinerEvent(outliner, node, true); //select event
      }
    }
    // The new node is flagged, added and repainted without erasing its background.
    node.selected = true; //select event
    localItemListeners = null;
    synchronized(this) {
      selectedNodes.addElement(node); //selected
      repaintNode(node, false);  //repaint
      if (itemListeners.size() > 0) {
        localItemListeners = (JCVector)itemListeners.clone();
        outlinerEvent = new JCOutlinerEvent(outliner, node, true); //select event
        if (!outlinerEvent.nodeEvent) { return; }
      }
    }
    //events for selection
    if (localItemListeners != null) {
      if (localItemListeners.size() > 0) {
        outlinerEvent = new JCOutlinerEvent(outliner, node, true); //select event
        for (int i = 0; i < localItemListeners.size(); i++) {
          JCItemListener jcil = (JCItemListener)localItemListeners.elementAt(i);
          jcil.itemStateChanged(outlinerEvent);
          if (jcil instanceof JCOutlinerListener) {
            ((JCOutlinerListener)jcil).onNodeSelectEnd(outlinerEvent);
          }
        }
      }
    }
    if (trackCurrent) {
      currentNode = node;
    }
  }

  /**
   * Makes the node the only selected node without notifying listeners.
   */
  protected void selectNodeOnly(JCOutlinerNode node) {
    // Used by drag and drop: only the first selected node is cleared and no listener is notified.
    if (node != null && selectedNodes.contains(node)) {
      return;
    }
    if (!selectedNodes.isEmpty()) {
      JCOutlinerNode value = (JCOutlinerNode)selectedNodes.first();
      value.selected = false;
      repaintNode(value, true);
      selectedNodes.removeElement(value);
    }

    if (node != null) {
      node.selected = true;
      selectedNodes.addElement(node);
      repaintNode(node, false);
    }
    if (trackCurrent) {
      currentNode = node;
    }
  }

  /**
   * set whether clicking a selected node changes the selection again.
   */
  public void setClickToggles(boolean value) {
    clickToggles = value;
  }

  /**
   * set whether the selection follows the current node.
   */
  public synchronized void setTrackCurrent(boolean value) {
    trackCurrent = value;
    repaint();
  }

  /**
   * Set the background color and recreate the folder handle images.
   * @param color the new color.
   */
  public synchronized void setBackground(Color color) {
    super.setBackground(color);
    createIcons();
  }

  /**
   * Set the alignments of the columns. The first value is always set to 3.
   * @param alignments an array of alignment values.
   */
  public void setAlignments(int[] alignments) {
    // The first alignment is forced to 3, and the change is written into the caller's array.
    if (alignments != null && alignments.length > 0) {
      alignments[0] = 3;
    }
    data.setAlignments(alignments);
    repaint();
  }

  /**
   * Set the headers to show on the window.
   * @param headers the new headers.
   */
  public synchronized void setHeaders(JCVector headers) {
    if (getWindow() != null) {
      getWindow().setHeaders(headers);
    }
  }

  /**
   * Change the specified width of the specified column.
   * @param col the column for which to change the width.
   * @param width the new width of the column.
   */
  public void setWidthOverride(int col, int width) {
    // The width is given to both data and header so the columns and header stay aligned.
    data.setWidthOverride(col, width);
    if (getHeader() != null) {
      getHeader().setWidthOverride(col, width);
    }
    revalidateParent();
    repaint();
  }

  /**
   * Add headers.
   * @param headers the headers to add.
   */
  public synchronized void addHeaders(JCVector headers) {
    if (getWindow() != null) {
      getWindow().addHeaders(headers);
    }
  }

  /**
   * Change the specified left margin.
   * @param col the column to change the margin.
   * @param width the new margin.
   */
  public void setLeftMargin(int col, int width) {
    data.setLeftMargin(col, width);
    refreshData();
    repaint();
  }

  /**
   * set the column resize mode (0, 1 or 2) that a header uses when
   * its column edges are dragged; see JCHeader.setResizeMode.
   * @param mode the resize mode.
   */
  public void setResizeMode(int mode) {
    data.setResizeMode(mode);
  }

  /**
   * Change the specified right margin.
   * @param col the column to change the margin.
   * @param width the new margin.
   */
  public void setRightMargin(int col, int width) {
    data.setRightMargin(col, width);
    refreshData();
    repaint();
  }

  /**
   * Set the specified width of the specified column.
   * @param col the column for which to change the width.
   * @param width the new width of the column.
   */
  public void setSpecifiedWidth(int col, int width) {
    data.setSpecifiedWidth(col, width);
    if (getHeader() != null) {
      getHeader().setSpecifiedWidth(col, width);
    }
    revalidateParent();
    repaint();
  }

  /**
   * Make the node the current node and, if trackCurrent is set, select it.
   * @param node a node.
   * @param event the event causing the change.
   */
  public void setCurrentNode(JCOutlinerNode node, Event event) {
    // Choosing the current node again proceeds only with clickToggles. The old node is repainted
    // with its background cleared so its focus box disappears before the new node is drawn.
    if (node != null && ((node != currentNode) || clickToggles)) {
      JCOutlinerNode lastNode = null;
      synchronized(this) {
        lastNode = currentNode;
        currentNode = node;
        repaintNode(lastNode, true);
        scrollToNode(currentNode);
        repaintNode(currentNode, false);
      }
      // With trackCurrent the new current node is also selected, which notifies listeners.
      if (trackCurrent) {
        selectNodeAndFire(node, event);
      }
    }
  }

  public void setFont(Font value) {
    super.setFont(value);
    // Setting baseRowHeight to 0 makes the next computePreferredHeight measure the styles again
    // with the new font.
    if (!isDisplayable()) {return;}
    refreshData();
    setBaseRowHeight(0);
  }

  /**
   * Set the foreground color and recreate the folder handle images.
   * @param color the new color.
   */
  public synchronized void setForeground(Color color) {
    super.setForeground(color);
    createIcons();
  }

  /**
   * set the horizontal offset.
   */
  public void setHorizontalOffset(int value) {
    // The value becomes the horizontal scroll offset leftOffset.
    leftOffset = value;
  }

  /**
   * set the baseRowHeight; 0 recomputes it from the styles.
   * @see JCOutlinerInterface
   * @see JCOutlinerWindow
   */
  public void setBaseRowHeight(int value) {
    baseRowHeight = value;
    revalidateParent();
    repaint();
  }

  /**
   * set the width that each level is indented by.
   * @see JCOutlinerInterface
   * @see JCOutlinerWindow
   */
  public synchronized void setIndentWidth(int value) {
    indentWidth = value;
    repaint();
  }

  /**
   * change the open state of the specified node.
   * @param node the node whose state to change.
   * @param state the state to change the node to. If this is not a legal
   *		state for the specified node, the call will be ignored.
   * @param userAction true if this was caused by a user action, false
   *		otherwise.
   */
  public boolean changeFolderType(JCOutlinerNode node, int state, boolean userAction) {
    // Listeners can veto a user change or replace the state through outlinerEvent.newState, and the
    // result must be a shown node and a state in folderTypes; calls with userAction false skip these
    // checks.
    int newState = state;
    if (node instanceof JCOutlinerFolderNode) {
      attributes.checkFolderState(newState);
      if (userAction) {
        JCOutlinerEvent outlinerEvent = fireNodeEvent(lastEvent, 0, node, newState);
        if (outlinerEvent != null) {
          if (!outlinerEvent.nodeEvent) {
            return false;
          }
          newState = outlinerEvent.newState;
        }
        if (!isShown(node) || !isFolderType(newState)) {
          return false;
        }
      }
      JCOutlinerFolderNode folder = (JCOutlinerFolderNode)node;
      int deltaRows;
      // The row count is adjusted rather than recounted: a closed folder with three shown children
      // goes from 1 row to 4, so totalRows grows by 3. The root's baseline is totalRows itself.
      deltaRows = ((folder == root) ? totalRows : countVisibleRows(folder));
      folder.state = newState;
      deltaRows = countVisibleRows(folder) - deltaRows;
      totalRows = totalRows + deltaRows;
      // refreshTree(null) is enough because the set of nodes, and so treeNodes, is unchanged.
      refreshTree(null);
      repaint();
    }
    // The after event is sent for leaves too, where fireNodeEvent turns it into an action event.
    if (userAction) {
      fireNodeEvent(lastEvent, 1, node, newState);
    }
    return true;
  }

  public void setRowSpacing(int value) {
    // The spacing is passed to data only; the rowSpacing field read by computePreferredHeight is
    // written by setFixedRowCount.
    data.setRowSpacing(value);
    revalidateParent();
    repaint();
  }

  /**
   * set the root node.
   */
  public synchronized void setRoot(JCOutlinerNode value) {
    // refreshTree rebuilds treeNodes for the new root, once the peer exists.
    this.root = value;
    refreshTree(value);
  }

  /**
   * set whether the root node is drawn.
   */
  public synchronized void setRootVisible(boolean value) {
    // rootVisible decides whether the root is painted and whether isShown accepts it.
    this.rootVisible = value;
    repaint();
  }

  /**
   * set the spacing between rows.
   */
  public synchronized void setFixedRowCount(int value) {
    // The value goes into rowSpacing, which computePreferredHeight adds to each row's height.
    this.rowSpacing = value;
    revalidateParent();
    repaint();
  }

  /**
   * Set the legal folder types for all subtrees.
   * @param values the legal folder types.
   * @see #changeFolderType
   */
  public synchronized void setFolderTypes(int[] values) {
    // The existing tree is brought into line with the new legal states before treeNodes is
    // rebuilt.
    this.folderTypes = values;
    normalizeFolderType(root);
    refreshTree(root);
  }

  /**
   * set the root to a tree built from the given strings.
   */
  public synchronized void setRootFromNames(String[] names) {
    // The tree built by attributes.buildTree becomes the new root through setRoot.
    setRoot(attributes.buildTree(this, names));
  }

  /**
   * set the vertical offset.
   */
  public void setVerticalOffset(int offset) {
    // Only the field changes; the caller must repaint.
    verticalOffset = offset;
  }

  /**
   * set the number of rows used for the preferred height; 0 uses all rows.
   */
  public synchronized void setRowCountHint(int value) {
    // The value goes into fixedRowCount, which computePreferredHeight uses in place of totalRows
    // when positive.
    this.fixedRowCount = value;
    revalidateParent();
    repaint();
  }

  /**
   * tells if all ancestors of a node let it be shown.
   */
  protected boolean isShown(JCOutlinerNode node) {
    // The root is shown only when rootVisible is set.
    if (node == root) {
      if (rootVisible) {
        return true;
      }
      return false;
    }
    if (node == null || node.parent == null) {return false;}
    {
      // A node is shown only if its parent's state allows it and every ancestor is shown in turn:
      // a leaf under a state-3 folder is hidden, and a node under a state-5 folder inside a closed
      // folder is hidden too.
      int state = node.parent.state;
      if (state == 5) {
        if (node.parent != root) {
          return isShown(node.parent);
        }
        return true;
      }
      if ((state == 1) || (state == 2)) { //closed parent
        return false;
      }
      if (state == 3 && !(node instanceof JCOutlinerFolderNode)) {return false;}  //a parent in state 3 shows only folder nodes
      if (state == 4 && (node instanceof JCOutlinerFolderNode)) {return false;} //a parent in state 4 shows only leaf nodes
      if (node.parent != root) {
        return isShown(node.parent);
      }
      return true;
    }
  }
}
