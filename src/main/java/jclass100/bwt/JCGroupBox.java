/*
 * Draws an etched frame around its contents, with an optional label sitting on the frame's top
 * edge. The label is measured once a peer exists. Layout fills a single GridLayout cell inside
 * insets widened for border and label, then places the label by its alignment. paintContent draws
 * the frame half a label height down and paints the label over it, and setting a label measures,
 * lays out and repaints in that order.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass100.util.JCUtilConverter;

/**
*JCGroupBox is used to draw a 3D frame around a group of components.
*The width of the border is 2 pixels by default.
*<p>
*A JCGroupBox can be created without a label.
*The JCGroupBox uses a GridLayout layout manager.
*/
public class JCGroupBox extends JCContainer {
	
	/**
	 * Allowed alignment values; setLabel checks against them before storing anything.
	 */
	static final int[] alignmentValues = {
		0, 1, 2
	};
	/**
	 * Shared by all group boxes to name unnamed ones groupbox0, groupbox1 and so on.
	 */
	private static int groupBoxCount = 0;

	protected int borderWidth = 2;
	Object label;
	int alignment;

	int labelHeight;
	/**
	 * Label area computed by layout; paintLabel uses it to erase the frame behind the text and to
	 * place the label.
	 */
	Rectangle labelBounds = new Rectangle();
	int labelWidth;

	public void addNotify() {
		super.addNotify();

		measureLabel();
	}
	
	/**
	*Measure the label's width and height.
	*/
	protected void measureLabel() {
		// Measuring needs a peer, so before one exists the sizes keep their old values and
		// addNotify measures again later.
		if (!isDisplayable()) {
			return;
		}
		
		labelWidth = BWTUtil.getContentWidth(label, this);
		labelHeight = BWTUtil.getContentHeight(label, this);
	}

	protected void paintFrame(Graphics g, int x, int y, int w, int h) {
		int i;
		// With borderWidth 2 and a 100x80 area, w and h become 98 and 78. One 95x75 highlight
		// rectangle is drawn at (x, y), then one shadow rectangle of the same size one pixel lower
		// and to the right.
		h -= borderWidth;
		w -= borderWidth;
		
		g.setColor(BWTUtil.highlightColor(getBackground()));
		for (i = 0; i < (borderWidth / 2); i++) {
			g.drawRect(x, y, w - (i * 2) - 3, h - (i * 2) - 3);		
			x++;
			y++;
		}
		
		g.setColor(BWTUtil.shadowColor(getBackground()));
		for (i = 0; i < (borderWidth / 2); i++) {
			g.drawRect(x, y, w - (i * 2) - 3, h - (i * 2) - 3);		
			x++;
			y++;
		}
		
	}

	protected void paintLabel(Graphics g) {
		g.setColor(getBackground());
		// The background fill, one pixel wider on each side, hides the frame line behind the
		// label; the clip then keeps the text inside the side borders.
		g.fillRect(labelBounds.x - 1, labelBounds.y, labelBounds.width + 2, labelBounds.height);
		g.clipRect(borderWidth, 0, size().width - (2 * borderWidth), size().height);
		g.setColor(getForeground());
		g.setFont(getFont());
		BWTUtil.drawContent(this, g, label, alignment, labelBounds);
	}

	protected void refreshLook() {
		super.refreshLook();
		GroupBoxAttributes.applyAttributes(this);
	}

	/**
	*Return the insets of the group box.
	*/
	public Insets insets() {
		
		Insets ins = super.insets();
		// The top inset clears both the label and the border below its midline; e.g. labelHeight
		// 16 and borderWidth 2 give max(16, 10) = 16, and with no label it is just the border
		// width.
		return new Insets(ins.top + Math.max(labelHeight, borderWidth + (labelHeight / 2)),
		                  ins.left + borderWidth,
		                  ins.bottom + borderWidth + 2,
		                  ins.right + borderWidth + 3);
	}

	/**
	*Construct a group box with the specified label.
	*
	*@param label The group box label.
	*@see JCGroupBox#setLabel
	*/
	public JCGroupBox(Object label) {
		this(null, null);
		setLabel(label);
	}

	/** Construct a group box with no label. */
	public JCGroupBox() {
		this(null, null);
	}

	/**
	*Construct a new JCGroupBox with an applet and a name.
	*
	*@param applet The applet to which this component belongs to.
	*@param name The component name.
	*/
	public JCGroupBox(Applet applet, String name) {
		super(applet, name);
		// A 1x1 grid makes a single child fill the space inside the insets.
		setLayout(new GridLayout(1, 1));
		if (name == null) {
			setName("groupbox" + groupBoxCount++);
			
		}
		if (getClass().getName().equals("jclass100.bwt.JCGroupBox")) {
			init(applet);	
		}
	}

	/**
	*Layout the widgets in the group box.
	*/
	public synchronized void layout() {
		int x;
		int w;

		// A peer is required because label placement reads font metrics through getGraphics.
		if (!isDisplayable()) {
			return;
		}
	
		super.layout();
		w = Math.max(0, size().width - (2 * borderWidth));
	
		// Example: width 200 and borderWidth 2 give w = 196, so a centred 50-pixel label starts at
		// x = 2 + 73 = 75.
		if (BWTUtil.isHorizontalRight(alignment)) {
			x = borderWidth + w - labelWidth - JCComponent.insetsOf(this).right;
		}
		else if (BWTUtil.isHorizontalCenter(alignment)) {
			x = borderWidth + ((w - labelWidth) / 2);
		}
		else {
			x = borderWidth + JCComponent.insetsOf(this).left;
		}
		
		/* Access the current label font metrics */
		Graphics	gr = getGraphics();
		FontMetrics fm = gr.getFontMetrics();
		
		int			fontHeight = fm.getHeight();
		int			fontAscent = fm.getAscent();
		gr.dispose();
		
		// The label's y is half of font height minus ascent, less one; its size is the measured
		// label size.
		JCComponent.reshape(labelBounds, x, ((fontHeight - fontAscent) / 2) - 1, labelWidth, labelHeight);
	}

	public void paintContent(Graphics g) {
		int labelOffset;

		// Starting the frame half a label height down makes its top edge run through the middle of
		// the label.
		labelOffset = labelHeight / 2;
		g.clearRect(0, 0, size().width, size().height);
		paintFrame(g, 0, labelOffset, size().width, size().height - labelOffset);
		if (label != null) {
			paintLabel(g);
		}
	}

	protected int getContentWidth() {
		Dimension dim = super.preferredSize();
		Insets ins = JCComponent.insetsOf(this);
		// This is called from preferredSize while the guard flag is set, so super.preferredSize
		// returns the Panel layout size. The label needs its width plus 4 and the insets, and
		// preferredSize then adds the insets again.
		return Math.max(dim.width, labelWidth + 4 + ins.left + ins.right);
	}

	/**
	*Reshape the groupbox.
	*
	*@param x The new x-coordinate.
	*@param y The new y-coordinate.
	*@param width The new width.
	*@param height The new height.
	*@see Component#reshape
	*/
	public void reshape(int x, int y, int width, int height) {
		// Only when an already sized box grows is the new area filled with the background before
		// the bounds change. layout runs afterwards even if the superclass ignored the new bounds,
		// so the label position is always recomputed.
		boolean clearRequested = size().width > 0 &&
			                     (width > size().width || height > size().height);
		if (isDisplayable() && isShowing() && clearRequested && borderWidth > 0) {
			Graphics g = getGraphics();
			g.setColor(getBackground());
			g.fillRect(0, 0, width, height);
			g.dispose();
		}
		super.reshape(x, y, width, height);
		layout();
	}

	/**
	*Set the groupbox label.
	*
	*@param label The groupbox label.
	*/
	public void setLabel(Object label) {
		// The one-argument form uses alignment 0.
		setLabel(label, 0);
	}

	/**
	*Set the groupbox label.
	*
	*@param label The groupbox label.
	*@param alignment The label's alignment; one of 0, 1 or 2.
	*/
	public void setLabel(Object label, int alignment) {
		// The alignment is validated before either field changes; measuring, laying out and
		// repainting then use the new values.
		JCUtilConverter.checkEnum(alignment, "alignment", alignmentValues);
		this.label = label;
		this.alignment = alignment;
		
		measureLabel();
		layout();
		repaint();
	}
	
}
