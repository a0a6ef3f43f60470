/*
 * Button placed in a JCHeader that routes its mouse events to the header first; a press reaches
 * the button only when the header declines it, while exits and releases always notify the header
 * before the button's own handling.
 */
package jclass100.bwt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

class HeaderButton extends JCButton {
	int sortDirection;
	JCHeader header;

	/**
	 * Draws one flat rectangle inset by bevelWidth-1 instead of a bevel; with the constructor's
	 * bevelWidth of 1 this is drawRect(0, 0, width-1, height-1), outlining the whole button.
	 */
	protected void paintBevel(Graphics g, boolean activated) {
		g.setColor(highlight != null ? highlight : Color.black);
		g.drawRect(bevelWidth - 1, bevelWidth - 1, 
			   size().width - 2 * bevelWidth + 1, 
			   size().height - 2 * bevelWidth + 1);	    
	}

	public boolean mouseDown(Event e, int x, int y) {
		return header.handleMouseDown(e) || super.mouseDown(e, x, y);
	}

	public boolean mouseDrag(Event e, int x, int y) {
		return header.handleMouseDrag(e);
	}
	
	public boolean mouseExit(Event e, int x, int y) {
		header.handleMouseExit(e);
		return super.mouseExit(e, x, y);
	}
	
	public boolean mouseMove(Event e, int x, int y) {
		return header.handleMouseMove(e);
	}
	
	public boolean mouseUp(Event e, int x, int y) {
		header.finishDrag(e);
		return super.mouseUp(e, x, y);
	}

	HeaderButton(JCHeader header, Object item) {
		super(item, null, null);
		this.header = header;
		bevelWidth = 1;
		borderWidth = 1;
		traversable = false;
		margin.right = margin.left = 5;
	}
}
