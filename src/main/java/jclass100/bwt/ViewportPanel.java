/*
 * Holds a single child and scrolls it by moving it to negative offsets; adding replaces the
 * previous child, which is sized to its preferred size when the peer is created and kept at least
 * as large as the panel.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;

class ViewportPanel extends Panel {
	Component child;

	public Component add(Component comp) {
		if (child != null)
			remove(child);
		child = comp;
		super.add(comp);
		return comp;
	}
	
	public void addNotify() {
		super.addNotify();
		if (child != null)
			child.resize(JCComponent.preferredSizeOf(child).width, JCComponent.preferredSizeOf(child).height);
	}

	public Dimension preferredSize() {
		return child != null ? JCComponent.preferredSizeOf(child) : super.preferredSize();
	}
	
	public void reshape(int x, int y, int width, int height) {
		synchronized (this) {
			// Unchanged bounds return early, so the child is not resized again.
			if (x == location().x && y == location().y &&
			    width == size().width && height == size().height)
				return;
		}
		super.reshape(x, y, width, height);
		if (child != null)
			child.resize(Math.max(width, child.size().width), Math.max(height, child.size().height));
	}
	
	public void scrollHorizontally(int xPos) {
		if (child != null)
			child.move(-xPos, child.location().y);
	}

	public void scrollVertically(int yPos) {
		if (child != null)
			child.move(child.location().x, -yPos);
	}
	
	ViewportPanel() {
		// The child is positioned by hand, so no layout manager is used.
		setLayout(null);
		// A plain Panel takes the focus since Java 1.4; as in 1.1 only the child may.
		setFocusable(false);
	}
}
