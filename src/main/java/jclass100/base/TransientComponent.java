/*
 * Adds the border width to BaseComponent, and the time base of the double-press filter shared by
 * all components.
 */
package jclass100.base;

/**
 * TransientComponent adds the border to BaseComponent.
 */
public abstract class TransientComponent extends BaseComponent {

	/** Width of the border inside the bevel. */
	public int borderWidth = 1;

	/** Presses less than 50 ms after this time are swallowed. */
	protected static long baseTime = 0;

	public TransientComponent() {
		super();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		repaint();
	}
}
