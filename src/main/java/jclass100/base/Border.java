/*
 * Draws the 3-D borders of the components. A border is thickness nested rectangles; its type says
 * which edges are light and which dark: SHADOW draws only the bottom and right edges in the dark
 * colour, IN is sunken (dark top-left, light bottom-right), OUT raised (light top-left, dark
 * bottom-right), and BUTTON_OUT raised with a black outer bottom-right edge. The light and dark
 * colours are derived from the background unless a dark colour is given.
 */
package jclass100.base;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Static border drawing.
 */
public class Border {

	public static final int SHADOW = 1;
	public static final int IN = 3;
	public static final int OUT = 4;
	public static final int BUTTON_OUT = 9;

	/** Return the darker shade of the colour used for shadows. */
	public static Color shadowColor(Color color) {
		return new Color(color.getRed() * 2 / 3, color.getGreen() * 2 / 3, color.getBlue() * 2 / 3);
	}

	/** Return the lighter shade of the colour used for highlights. */
	public static Color highlightColor(Color color) {
		return new Color(255 - (255 - color.getRed()) / 3, 255 - (255 - color.getGreen()) / 3,
			255 - (255 - color.getBlue()) / 3);
	}

	/** Draw a border one pixel thick in the given colour. */
	public static void paintBorder(Graphics g, int type, int x, int y, int width, int height, Color color) {
		drawBorder(g, type, 1, x, y, width, height, color, color);
	}

	/**
	 * Draw a border of the given type and thickness around the rectangle. Light and dark come
	 * from the background; dark, if not null, replaces the derived shadow colour.
	 */
	public static void drawBorder(Graphics g, int type, int thickness, int x, int y, int width, int height,
		Color background, Color dark) {
		if (thickness <= 0 || background == null)
			return;
		Color light = highlightColor(background);
		if (dark == null)
			dark = shadowColor(background);
		Color topLeft, bottomRight;
		switch (type) {
		case SHADOW:
			topLeft = null;
			bottomRight = dark;
			break;
		case IN:
			topLeft = dark;
			bottomRight = light;
			break;
		case OUT:
		case BUTTON_OUT:
			topLeft = light;
			bottomRight = dark;
			break;
		default:
			return;
		}
		for (int i = 0; i < thickness; i++) {
			int x1 = x + i, y1 = y + i, x2 = x + width - i - 1, y2 = y + height - i - 1;
			// The outermost dark edge of a raised button is black.
			Color br = (type == BUTTON_OUT && i == 0) ? Color.black : bottomRight;
			if (topLeft != null) {
				g.setColor(topLeft);
				g.drawLine(x1, y1, x2, y1);
				g.drawLine(x1, y1, x1, y2);
			}
			g.setColor(br);
			g.drawLine(x1, y2, x2, y2);
			g.drawLine(x2, y1, x2, y2);
		}
	}
}
