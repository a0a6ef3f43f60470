/*
 * Keeps a component without a peer of its own (addNotify does nothing) and sends every repaint
 * through the stored parent, so showing, hiding, moving or resizing it invalidates the parent's
 * area.
 */
package jclass100.bwt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jclass100.base.Border;

// Component that is drawn through its parent; show() only toggles
// a visibility flag and repaints the area it covers.

class ToggleableComponent extends JCComponent {
	Component parent;
	boolean visible = true;

	public void addNotify() {
	}

	protected void paintBorder(Graphics g) {
		super.paintBorder(g);
		g.setColor(Color.black);
		g.drawRect(0, 0, size().width - 1, size().height - 1);
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hidden components and empty or negative areas request nothing.
	 */
	public void repaint(int x, int y, int width, int height) {
		if (isVisible() && width > 0 && height > 0) {
			// Translate to the parent's coordinates and let the parent repaint
			Point pt = BWTUtil.toContainerPoint((Container) parent, this, x, y);
			parent.repaint(pt.x, pt.y, width, height);
		}
	}

	public void reshape(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			return;
		// Only a real change of bounds goes on; repaintOnReshape is cleared just for super.reshape
		// and then restored, and the repainting is asked for here: disjoint old and new bounds are
		// repainted separately, overlapping ones once as their union, e.g. old (0,0,10,10) and new
		// (5,5,10,10) give (0,0,15,15).
		if (size().width != width || size().height != height || location().x != x || location().y != y) {
			Rectangle old = bounds();
			repaintOnReshape = false;
			super.reshape(x, y, width, height);
			repaintOnReshape = true;
			Rectangle n = bounds();
			if (!n.intersects(old)) {
				parent.repaint(old.x, old.y, old.width, old.height);
				repaint();
			} else {
				n = n.union(old);
				parent.repaint(n.x, n.y, n.width, n.height);
			}
		}
	}

	public void show(boolean visible) {
		// Repeating the current value does nothing; a change repaints the parent over the current
		// bounds so the component is drawn or erased.
		if (this.visible != visible) {
			this.visible = visible;
			Rectangle bounds = bounds();
			parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	ToggleableComponent(Component parent) {
		this.parent = parent;
		bevelWidth = 0;
		borderType = Border.OUT;
	}
}
