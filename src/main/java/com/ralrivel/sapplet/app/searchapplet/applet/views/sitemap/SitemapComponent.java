/*
 * Draws the site-map tree and lays out its rows and columns. It sizes columns from the view's
 * column ids, paints each node with its icon and selection colours, gives node bounds, and jumps
 * to a node whose text starts with a typed character. Painting fills the shared rectangle cellRect
 * through this class's own bounds method, shrinks it by the borderWidth, and then hands it to the
 * SitemapColumnData installed in the constructor. The fields mapView and model must be set before
 * any width or search call, because both read from them.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PageList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import jclass100.bwt.BWTUtil;
import jclass100.bwt.JCComponent;
import jclass100.bwt.JCHeader;
import jclass100.bwt.JCOutlinerComponent;
import jclass100.bwt.JCOutlinerNode;
import jclass100.bwt.JCOutlinerNodeStyle;

/**
* The JCOutlinerComponent used to display the site map.
*/
final class SitemapComponent extends JCOutlinerComponent
{
	/**
	 * Supplies columnIds, which give each column's kind and the number of columns.
	 */
	DVT_MapView mapView;                ///< Reference to the map view.
	/**
	 * Used only to fetch each node's text for the first-character search.
	 */
	DVT_AppletModel model;              ///< Reference to the applet model.
	
	/**
	* Gets the width for a given column.
	* @param column The column number.
	* @return The width.
	*/
	@Override
	public int getDefaultWidth (int column)
	{
		return computeColumnWidth(column, true);
	}
	
	/**
	* Computes a column width.
	* @param column The column to compute.
	* @param includeDepth If true, account for indentation in column 0.
	* @return The column width.
	*/
	public int computeColumnWidth (int column, boolean includeDepth)
	{
		int columnWidth = 0;
		// Base widths by column type are title and address → 200, modified → 140, size → 60 and
		// rank → 55; any other type starts at 0.
		switch (mapView.columnIds[column])
		{
			case DVT_PageList.TITLE:
				columnWidth = 200;
				break;
			case DVT_PageList.ADDRESS:
				columnWidth = 200;
				break;
			case DVT_PageList.MODIFIED:
				columnWidth = 140;
				break;
			case DVT_PageList.SIZE:
				columnWidth = 60;
				break;
			case DVT_PageList.RANK:
				columnWidth = 55;
		}
		// Both extra terms are added to every column, whatever its id.
		columnWidth += (getLeftMargin(column) + getRightMargin(column));
		// Indentation only widens column 0, and only when the caller asks for it; getTotalWidth
		// passes false.
		if (!includeDepth || column != 0)
		{
			return columnWidth;
		}
		
		// Scans every row for the deepest node, so the cost grows with the number of rows. For
		// example, id 1 in column 0 with the deepest node at depth 3 gives 200 + getLeftMargin(0) +
		// getRightMargin(0) + 20 + 3 * getIndentWidth().
		int maxDepth = 0;
		columnWidth += 20;
		int numRows = treeNodes.size();
		for (int i = 0; i < numRows; ++i)
		{
			JCOutlinerNode node = (JCOutlinerNode) treeNodes.elementAt(i);
			int depth = node.getDepth();
			if (depth > maxDepth)
			{
				maxDepth = depth;
			}
		}
		columnWidth += (maxDepth * getIndentWidth());
		return columnWidth;
	}
	
	/**
	* Paints a node's content.
	* @param node The node.
	* @param imageBrush The graphics context the icon is drawn on.
	* @param graphics The graphics context the cell is drawn on.
	* @param paintSubnodes If true, the cell background is filled first.
	* @return True if the node's content was actually painted.
	*/
	@Override
    protected boolean paintNodeContent (JCOutlinerNode node, Graphics imageBrush, Graphics graphics, boolean paintSubnodes)
	{
        if (node == null)                                  // paranoia
        {
			return false;
        }
		
        // The getRoot() node is skipped unless getRootVisible() is true.
        if (node == getRoot() && !getRootVisible())
        {
			return false;
        }
		
        if (!isNodeVisible(node))
        {
			return false;
        }
		
        // Calls the bounds method below with a non-null rectangle, so cellRect is filled in place
        // and the return value is null.
        getNodeBounds(node, cellRect);
		
        if (getClipRect() != null)                                 // if painted region set
        {
            // A node outside the region to be painted is treated as handled, so it returns true
            // without drawing.
            if (!cellRect.intersects(getClipRect()))                     // if outside painted region
			{
				return true;                                   // we tresspassed, then get out
			}
        }
		
        preparePaint();
        JCOutlinerNodeStyle style = getNodeStyle(node);
		
        if (style.getFont() == null)                           // prepare font
		{
			getFont();
		}
        else
		{
			style.getFont();
		}
		
        // The row is as wide as all columns plus the border on both sides plus one pixel, and the
        // icon and its spacing style.getIndent() are added below.
        int widthX = 2 * borderWidth + 1 + getTotalWidth();    // setup width
		
        Image ic = getNodeIcon(node);                              // icon
        if (ic != null)
        {
            widthX += ic.getWidth(null) + style.getIndent();
        }
		
        // An unselected current node gets only a yellow outline; the selected case and the
        // background fill below draw it again after their fill, so the outline stays visible.
        if (isEnabled() && node == getCurrentNode() && !node.selected)
        {
            graphics.setColor(Color.yellow);
            BWTUtil.drawDottedRect(graphics, cellRect.x, cellRect.y, widthX - 1, cellRect.height - 1);
        }
		
        // For a selected node the colours are inverted: the fill uses style.getSelectionFillColor() or the
        // foreground, and the text uses style.getSelectedTextColor() or the background.
        if (node.selected)                                       // selected node
        {
            Color color = style.getSelectionFillColor();
            if (color == null)
			{
				color = getForeground();
			}
			
            graphics.setColor(color);
            graphics.fillRect(cellRect.x, cellRect.y, widthX, cellRect.height);
			
            if (node == getCurrentNode())
            {
                graphics.setColor(Color.yellow);
                BWTUtil.drawDottedRect(graphics, cellRect.x, cellRect.y, widthX - 1, cellRect.height - 1);
            }
			
            color = style.getSelectedTextColor();
            if (color == null)
			{
				color = getBackground();
			}
            graphics.setColor(color);
        }
        else                                                // case normal
        {
            // The background is filled only when paintSubnodes is true; otherwise only the text
            // colour is set, over what is already there.
            if (paintSubnodes)
            {
                graphics.setColor(getBackground());         // set background
                graphics.fillRect(cellRect.x, cellRect.y, widthX, cellRect.height);
                if (isEnabled() && node == getCurrentNode())
                {
                    graphics.setColor(Color.yellow);
                    BWTUtil.drawDottedRect(graphics, cellRect.x, cellRect.y, widthX - 1, cellRect.height - 1);
                }
                Color color = style.getTextColor();                  // setup foreground
                if (color == null)
				{
					color = getForeground();
				}
				
                graphics.setColor(color);
            }
            else
            {
                Color color = style.getTextColor();                  // setup foreground
                if (color == null)
				{
					color = getForeground();
				}
				
                graphics.setColor(color);
            }
        }
		
        graphics.setFont((style.getFont() == null ? getFont() : style.getFont()));
		
        // paint data decoration
        cellRect.translate(borderWidth, borderWidth);
        cellRect.width  -= 2 * borderWidth;
        cellRect.height -= 2 * borderWidth;
		
        if (ic != null)
        {
            // Centres the icon vertically: a 20-pixel cell with a 16-pixel icon draws it 2 pixels
            // below the top.
            int ty = cellRect.y + (cellRect.height - ic.getHeight(null)) / 2; // centred vertically
            imageBrush.drawImage(ic, cellRect.x, ty, this);
            cellRect.x += ic.getWidth(null) + style.getIndent();
        }
		
        // Cell text is drawn by the SitemapColumnData set as data in the constructor, using the
        // area that is left.
        data.paintCell(graphics, node.getData(), cellRect);
        return true;
	}
	
	/**
	* Given a character input, find a node in the map based on
	* a text comparison.
	* @param ch The character.
	* @return The matching node, or null if none found.
	*/
	@Override
    public JCOutlinerNode findNodeByChar (char ch)
	{
		// The character is lower-cased once here; findNextMatch lower-cases only the node text, so
		// the two compare without regard to case.
		int inputChar = Character.toLowerCase(ch);
		JCOutlinerNode nextNode = null;
		for (int column : mapView.columnIds)
		{
			// Searching happens only if some column is a title; the loop exits after the first such
			// column.
			if (column != DVT_PageList.TITLE)
			{
				continue;
			}
			
			JCOutlinerNode node = getSelectedNode();
			if (node != null)
			{
				// Searching starts at nextVisibleNode of the selected node. If nothing matches, a
				// second pass runs from getRoot() and stops at that node, so the search wraps round
				// once. If getSelectedNode() is null, the second pass covers everything from the root.
				node = nextVisibleNode(node);
				nextNode = findNextMatch(node, (char) inputChar, null);
			}
			if (nextNode == null)
			{
				nextNode = findNextMatch (getRoot(), (char) inputChar, node);
			}
			break;
		}
		return nextNode;
	}
	
	/**
	* Returns the bounds of the specified Node.
	* @param node The node.
	* @param bounds An optional rectangle to use for storing the bounds.
	* @return The bounding rectangle, or null if the client used an input rectangle.
	*/
	@Override
    public Rectangle getNodeBounds (JCOutlinerNode node, Rectangle bounds)
	{
		// Reloads cellRect from computeContentBounds before it is used as the origin.
		computeContentBounds(cellRect);
		int indent = getIndentWidth();
        int col = node.level;
        int row = node.lastRow;
		
		// x is the origin plus node.level indent steps, minus getHorizontalOffset(), plus
		// getLeftMargin(0); y is node.lastRow rows of height rowHeight, minus getVerticalOffset().
		int x = cellRect.x + col * indent - getHorizontalOffset() + getLeftMargin(0);
		int y = cellRect.y + row * rowHeight - getVerticalOffset();
		
        JCOutlinerNodeStyle style = getNodeStyle(node);
		
		if (style.getFont() == null)                           // prepare font
		{
			getFont();
		}
		else
		{
			style.getFont();
		}
		
        int widthX = 2 * borderWidth + 1 + getTotalWidth();    // setup width
		
        Image ic = getNodeIcon(node);                              // icon
		
        // Shifts the node right by half an indent when getRootVisible() is false and drawLines is
        // set.
        if (!getRootVisible() && drawLines)
        {
            x += indent / 2;
        }
		
        if (ic != null)
        {
            widthX += ic.getWidth(null) + getNodeStyle(node).getIndent();
        }
		
        // When the caller supplies a rectangle it is filled and null is returned; otherwise a new
        // Rectangle is allocated.
        if (bounds != null)
        {
            JCComponent.reshape(bounds, x, y, widthX, rowHeight);
			
            return null;
        }
        return new Rectangle(x, y, widthX, rowHeight);
	}
	
	/**
	* Return the total width of the node.
	* @return The node width.
	*/
    int getTotalWidth ()
	{
		// Prefers the widths in the window's header, one per entry in columnIds.
		int totalWidth = 0;
		int numColumns = mapView.columnIds.length;
        if (window != null)
        {
			JCHeader header = window.getHeader();
			if (header != null)
			{
				for (int i = 0; i < numColumns; ++i)
				{
					totalWidth += header.getWidth(i);
				}
			}
        }
		
		// If there is no header, or its widths add up to 0, the fixed widths are used instead,
		// without column 0's indentation.
		if (totalWidth == 0)
		{
			for (int i = 0; i < numColumns; ++i)
			{
				totalWidth += computeColumnWidth(i, false);
			}
		}
		
		return totalWidth;
	}
	
	/**
	* Finds the next node matching a specific character pattern.
	* @param node The node to begin at.
	* @param matchChar The character to match.
	* @param terminalNode A node to use for circuit breaking, or null.
	* @return The node, or null if none found.
	*/
    JCOutlinerNode findNextMatch (JCOutlinerNode node, char matchChar, JCOutlinerNode terminalNode)
	{
		// Walks forward with nextVisibleNode and stops before terminalNode, so that node is never tested; a
		// null terminalNode searches to the end.
		while (node != null)                        // loop and look
		{
			if (node == terminalNode)               // terminate
			{
				break;
			}
			
			SitemapNodeData nodeData = (SitemapNodeData) node.getUserData();
			if (nodeData != null)
			{
				// Unpacks page and collection as laid out in SitemapNodeData.
				int page = nodeData.packed & 0x3FFFF;
				int collection = (nodeData.packed >>> 18) & 0x7F;
				String string = model.getPageTitle(page, collection);
				// Nodes with no user data, or with empty text, are skipped.
				if (string.length() != 0)
				{
					char ch = string.charAt(0);
					int compareChar = Character.toLowerCase(ch);
					if (compareChar == matchChar)
					{
						return node;
					}
				}
			}
			node = nextVisibleNode(node);
		}
		return null;
	}
	
	/**
	* Constructor.
	* @param root The root node.
	* @param model The parent model.
	* @param mapView The owner view.
	*/
	public SitemapComponent (JCOutlinerNode root, DVT_AppletModel model, DVT_MapView mapView)
	{
		super(root);
		this.mapView = mapView;
		this.model = model;
		// Installs the cell painter that paints every cell's text.
		data = new SitemapColumnData(this, mapView.columnIds, model);
		setDoubleBuffered(false);
		setBackground(Color.white);
	}
}
