/*
 * Draws a checkbox indicator at the checkbox's indicator position: a sunken box (a circle for
 * INDICATOR_CIRCLE, a diamond for INDICATOR_DIAMOND) filled with the unselect colour, and for a
 * non-zero state the mark of the style in the foreground colour; the fill style fills the box
 * with the select colour instead. The image style draws the image of the current state.
 */
package jclass100.bwt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import jclass100.base.Border;

class Indicator {
	static void draw(JCCheckbox cb, Graphics g) {
		int x = cb.indicatorX, y = cb.indicatorY;
		int w = cb.indicatorWidth, h = cb.indicatorHeight;
		int state = cb.pressed ? cb.hoverState : cb.state;
		Color c = g.getColor();

		if (cb.indicatorStyle == 5 && cb.images != null) {
			if (state < cb.images.length && cb.images[state] != null)
				g.drawImage(cb.images[state], x, y, cb);
			return;
		}
		Color dark = BWTUtil.shadowColor(cb.getBackground());
		Color light = BWTUtil.highlightColor(cb.getBackground());
		if (cb.indicatorStyle == 2) {
			g.setColor(cb.unselectColor);
			g.fillOval(x, y, w - 1, h - 1);
			g.setColor(dark);
			g.drawArc(x, y, w - 1, h - 1, 45, 180);
			g.setColor(light);
			g.drawArc(x, y, w - 1, h - 1, 225, 180);
			if (state != 0) {
				g.setColor(cb.getForeground());
				g.fillOval(x + w / 4, y + h / 4, w - 2 * (w / 4), h - 2 * (h / 4));
			}
		}
		else if (cb.indicatorStyle == 4) {
			Polygon p = new Polygon(new int[] {x + w / 2, x + w - 1, x + w / 2, x},
				new int[] {y, y + h / 2, y + h - 1, y + h / 2}, 4);
			g.setColor(state != 0 ? cb.getForeground() : cb.unselectColor);
			g.fillPolygon(p);
			g.setColor(dark);
			g.drawPolygon(p);
		}
		else {
			g.setColor((cb.indicatorStyle == 0 && state != 0) ? cb.selectColor : cb.unselectColor);
			g.fillRect(x, y, w, h);
			Border.drawBorder(g, Border.IN, 2, x, y, w, h, cb.getBackground(), null);
			g.setColor(cb.getForeground());
			if (state != 0 && cb.indicatorStyle == 1) {
				// a check mark, two pixels thick
				for (int i = 0; i < 2; i++) {
					g.drawLine(x + 3, y + h / 2 - 1 + i, x + w / 2 - 1, y + h - 5 + i);
					g.drawLine(x + w / 2 - 1, y + h - 5 + i, x + w - 4, y + 3 + i);
				}
			}
			else if (state != 0 && cb.indicatorStyle == 3) {
				g.drawLine(x + 3, y + 3, x + w - 4, y + h - 4);
				g.drawLine(x + 3, y + h - 4, x + w - 4, y + 3);
			}
		}
		g.setColor(c);
	}
}
