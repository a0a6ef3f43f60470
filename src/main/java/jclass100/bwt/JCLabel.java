/*
 * Displays one value inside its margins, measured with its font and placed by its alignment.
 * Measuring fills width and height, layout positions a rectangle of that size inside the content
 * bounds, and painting draws the value there. Both measuring and layout need a peer, so addNotify
 * repeats them, and layoutNeeded defers layout while the content area is still empty. When the
 * value is a JCString and an applet context exists, mouse moves remember the link under the
 * pointer and mouse up shows it.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass100.util.JCString;

/**
 * A JCLabel is a BWT component that displays a value using its font. 
 * Strings can also have attributes, provided they are contained in a JCString 
 * object. Labels react to the mouse only to follow links in a JCString and,
 * like other BWT components, have a preferred height and width and can be
 * laid out.  See also {@link JCString}.
 * 
 *
 */
public class JCLabel extends JCComponent {

   /** 
     *  This is the alignment that will be used when drawing the label.
     *  @see #setAlignment
     *  @see jclass100.bwt.JCComponent
     */
    int alignment = 4;

    /**
     * Value that is set to retrieve the component.
     */
    Object value;

    /**
     * Measured content height from the last measureValue call; it stays 0 until a peer exists.
     */
    protected int height;
    /**
     * The bounds of the content.
     */
    protected Rectangle textBounds = new Rectangle();
    /**
     * Measured content width; like height, it is left unchanged while there is no peer.
     */
    protected int width;
    
    // counters
    private static int labelCount = 0;
    
    
    public void addNotify() {
        super.addNotify();
        
        remeasure(value);   // needed so we remeasure for window on setFont
        // A layout skipped earlier because the content area was empty is done now.
        if (layoutNeeded) layout();
    }
    
   /**
    * Paint the value, drawn embossed when disabled.
    */
    protected synchronized void drawLabel(Graphics g, Object value) {

        // When disabled, the value is drawn in white one pixel down and right, then in a darker
        // background colour at the normal spot, giving an embossed look; the caller's colour is
        // restored afterwards.
        if (!isEnabled()) {
            Color c = g.getColor();
            g.translate(1, 1);
            g.setColor(Color.white);
            BWTUtil.drawContent(this, g, value, alignment, textBounds);
            g.translate(-1, -1);
            g.setColor(getBackground().darker());
            BWTUtil.drawContent(this, g, value, alignment, textBounds);
            g.setColor(c);
            return;
        } else BWTUtil.drawContent(this, g, value, alignment, textBounds);
    }
    
    /** 
     * Return the value associated with the label.
     * 
     */
    public Object getValue() { return value;  }
    
    /** 
     * Update Look and Feel, passing on to any strings.
     */
    protected void refreshLook() {
        super.refreshLook();
        LabelLook.apply(this);
    }
    
    //
    // GETS/INFO/MISC
    //
    
    /**
     * Returns the string as a String, rather than what getValue() returns.
     */
    public String getText() { 
        if (value != null)
            return value.toString();
        return null;
    }
    
    //
    // CONSTRUCTOR
    //
    
    /**
     * Initialize empty.
     */
    public JCLabel() {
        this(null, null, null);
    }
    
    /**
     * Create a new label, specifying the value that should be displayed.
     *
     * @param value Object to be displayed.
     */
    public JCLabel(Object value) {
        this(value, null, null);       
    }
    
    /**
     * Create a new label, specifying the value that should be displayed.
     *
     * @param value Object to be displayed.
     * @param applet Root applet frame for this component.
     * @param name Name for this component.
     */
    public JCLabel(Object value, Applet applet, String name) {
        super(applet, name);
        
        // Unnamed labels get label0, label1 and so on from a static counter shared by all labels.
        if (name == null) setName("label" + (labelCount++));

        highlightWidth = 0;  // no highlight by default
        super.borderWidth = 0;           // no border by default
        traversable = false;           // we don't want the extra focus rect
        margin = new Insets(2, 5, 2, 5);  // add some spacing

        // if not subclass, get defaults
        if (getClass().getName().equals(
                "jclass100.bwt.JCLabel"))
            init(applet);
        // A null value is not passed to setValue, so the label starts with value null.
        if (value != null) setValue(value);
    }
    
    //
    // LAYOUTS
    //

    /**
     * Compute the size required for the content and lay it out.
     */
    protected void updateValue(Object value) {
        remeasure(value);
        layout();
    }

    /**
     * Perform the layout of the label.  This routine will "lock" the
     * label by synchronizing. This assures that calling getValue() during
     * a drawing operation will lead to the correct information being painted.
     */
    public void layout() {
        // if in creation, quit
        if (!isDisplayable())
            return;

        int xOff = 0;
        int yOff = 0;
        int w, h;

        synchronized(this) {
            // if either width or height is 0, don't layout - we'll
            // see what we have before getting sized
            computeContentBounds(textBounds);
            // An empty content area means the label has no size yet: layoutNeeded is set and
            // paintContent retries the layout before drawing.
            if ((textBounds.width <= 0) || (textBounds.height <= 0)) {
                layoutNeeded = true;
                return;
            } else {
                layoutNeeded = false;
            }
            // The measured size is copied inside the lock so the resize after it uses consistent
            // values.
            w = width;
            h = height;

            // adjust horizontal alignment
            if (BWTUtil.isHorizontalRight(alignment)) {
                // Alignment moves the content rectangle within the content area. Example: area
                // width 100, text width 60: right alignment adds 40 to x, centre alignment adds
                // 20.
                textBounds.x += textBounds.width - width;
            }
            else if (BWTUtil.isHorizontalCenter(alignment)) {
                textBounds.x += (textBounds.width - width) / 2;
            }

            // adjust vertical alignment
            if (BWTUtil.isVerticalCenter(alignment)) {
                // Vertical alignment works the same way; any other alignment leaves y unchanged.
                textBounds.y += (textBounds.height - height) / 2;
            }
            else if (BWTUtil.isBottomAlign(alignment)) {
                textBounds.y += textBounds.height - height;
            }
            // The rectangle takes the measured size, so drawing uses the aligned position and the
            // text's own size.
            textBounds.resize(w, h);
        }
    }

    protected transient String linkText;
   /**
    * If the user moves over this label, detect if there is a link on it. Remember the link, if there is one,
    * on this component. Return true if it is a valid link.
    */
    public boolean mouseMove(Event evt, int x, int y) {
        // Links are looked for only with an applet context and a JCString value; otherwise any
        // remembered link is cleared.
        if ((appletContext == null) || !BWTUtil.isJCString(value)) {
            linkText = null;
            setCursorType(Frame.DEFAULT_CURSOR);
            return false;
        }

        // look for a link, and save the url if there is one
        // return if there is one found, so legend can draw to the status bar
        linkText = JCString.getLinkAt(applet, value, x, y); 
        // A found link is kept in linkText for mouseUp, the hand cursor is shown and true is
        // returned.
        if (linkText != null) {
            setCursorType(Frame.HAND_CURSOR);
            return true;
        }
        linkText = null;
        setCursorType(Frame.DEFAULT_CURSOR);
        return false;
    }

   /**
    * If the user releases the mouse, and a link was found,
    * then go ahead and actually goto the current URL.
    */
    public boolean mouseUp(Event evt, int x, int y) {
        if (linkText != null) 
            JCString.showLink(linkText, appletContext, applet);
        // Always false, so the event is not reported as handled.
        return false;
    }

    
    
    /** 
     * The default paint code. This will use alignment and margins
     * to adjust where it draws the label's text (or image).
     * 
     * @param g Graphics context to draw in.
     */
     
    protected void paintContent(Graphics g)
    {        
        // Retry a layout that was deferred because the label had no size yet.
        if (layoutNeeded)
            layout();

        drawLabel(g, value);
    }
    
    /**
     * Return preferred height of content.
     */

    protected int computePreferredHeight() { 
        // Never below 20 pixels, as with the preferred width, so an empty label is still 20 by 20.
        return Math.max(20, height); 
    }

    /**
     * Return preferred width of content.
     */

    protected int computePreferredWidth() { 
        return Math.max(20, width); 
    }

    //
    // SETS AND SUCH
    //
    
    /** Set the label's alignment (left-justified, right-justified, or
     * centered).  See JCComponent for values.
     *
     * @param alignment Sets alignment of label.
     */
    public void setAlignment(int alignment) {
        // Checked first by LabelLook; layout and repaint follow only when the new value differs.
        LabelLook.checkAlignment(alignment);
        if (alignment != this.alignment) {
            this.alignment = alignment;
            layout();
	    repaint();
        }
    }
    
    /**
     * Set the font of the label and re-calculate size.
     * 
     * @param f Font to be applied to label.
     */
    public void setFont(Font f) {
        // Compared before super.setFont, since afterwards the fonts would match; with no earlier
        // font nothing is remeasured here.
        boolean changedFont = getFont() != null && !getFont().equals(f);
        super.setFont(f);

        // recompute if font really changed
        if (changedFont) {
            remeasure(value);
            layout();
	    repaint();
        }
    }
    
    /*
     * Update the font without checking for changes - do this in an
     * apply loop or in subclasses.
     */
    void applyFont(Font f) {
        // Unlike setFont, always remeasures and lays out, and does not repaint; JCHeader calls it
        // for each child before its own layout and repaint.
        super.setFont(f);
        remeasure(value);
        layout();
    }

    /**
     * Set the contents of the label to the specified value.
     *
     * @param value Value used to set contents of label.
     */
    public void setValue(Object value) {
        this.value = value;

        // compute new size of label
        remeasure(this.value);
        layout();
	repaint();
    }
    
    /** 
     * Measure the contents of the value, using provided font.
     */
    protected void measureValue(Object value, Font fontToUse) {
        // Without a peer nothing is measured and the previous width and height stay.
        if (!isDisplayable()) return;
        width = BWTUtil.getContentWidth(value, this, fontToUse);
        height = BWTUtil.getContentHeight(value, this, fontToUse);
    }
    
    protected void remeasure(Object value) {
        measureValue(value, getFont());
    }

    /**
     * Set the contents of the label to the specified string.
     *
     * @param value String object to display.
     */
    public void setValue(String value) {
        setValue((Object)value);
    }
}
