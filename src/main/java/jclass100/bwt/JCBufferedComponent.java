/*
 * Paints a component through an offscreen image. paint() gets a clipped copy of the buffer's
 * graphics and redraws background, frame and content only when fullRepaint is set; it then copies
 * the whole buffer to the screen with one drawImage. The buffer only grows through
 * ensureBufferImage, and a newly allocated buffer sets fullRepaint. invalidate() drops the buffer,
 * so the next paint allocates a fresh one and redraws everything. Subclasses supply paintFrame,
 * computeContentBounds and paintContent, which are called in that order while holding the lock
 * from getLock().
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * The building block for components that use Offscreen drawing
 */

public abstract class JCBufferedComponent extends JCComponent
{
    /**
     * The offscreen buffer.
     */
    Image               bufferImage;

    /**
     * The offscreen graphics.
     */
    Graphics            bufferGraphics;

    /**
     * A variable indicating whether a full repaint is required
     */
    boolean             fullRepaint = true;

    /**
     * The bounds of the content area.
     */
    private Rectangle   clipArea = new Rectangle();

    /**
     * Ensure that the image is big enough.  If not, allocate a larger image.
     *
     * @param image The old image buffer, or null
     * @param width The new image width (or larger)
     * @param height The new image height (or larger)
     * @return The correctly-sized image buffer
     */
    Image ensureBufferImage(Image image, int width, int height)
    {
        Component   frame = BWTUtil.getFrame(this);
        // Clamping to at least 1 keeps createImage from being asked for a zero or negative size,
        // so a component sized 0x0 gets a 1x1 buffer.
        int         newWidth  = Math.max(1,width);
        int         newHeight = Math.max(1,height);

        try
        {
            // An existing image that is already at least as large is reused. A 200x100 buffer
            // survives a shrink to 150x80; only growth in either dimension allocates a new image.
            if (image == null
			      || image.getWidth(null)  < newWidth
				  || image.getHeight(null) < newHeight)
            {
				image = frame.createImage(newWidth, newHeight);
			}
        }
        catch (Throwable e)
        {
            // keep the previous image on failure
        }
        // Any throwable from createImage, including one caused by a null frame, leaves the
        // previous image in place, and that image may be null.
        return image;
    }

    /**
     * Get the offscreen graphics.
     *
     * @return The offscreen graphics
     */
    public synchronized Graphics getOffscreenGraphics()
    {
        Image oldbuf = bufferImage;

		int width  = size().width;
		int height = size().height;

		bufferImage = ensureBufferImage(oldbuf, width, height);

		// Without a buffer, paint draws straight to the screen, so everything is redrawn.
		if (bufferImage == null)
		{
			System.out.println("null buffer_image");
			fullRepaint = true;
			return null;
		}

		// A different image means the old contents are gone, so a full repaint is forced and the
		// cached graphics is taken from the new image.
		if (bufferImage != oldbuf)
		{
			fullRepaint  = true;
			bufferGraphics = bufferImage.getGraphics();
		}
		// Callers get a copy from create(), so their clipping, colour changes and dispose() do not
		// affect the shared bufferGraphics.
		return bufferGraphics.create();
	}

    /**
     * Get the offscreen image.
     *
     * @return The offscreen image
     */
    public Image getOffscreenImage()
    {
        return bufferImage;
    }

    /**
     * Invalidates this component and discards the offscreen buffer.
     */
    public void invalidate()
    {
        super.invalidate();
        // Dropping both references makes the next getOffscreenGraphics allocate a buffer at the
        // current size, which also sets fullRepaint.
        synchronized (this)
        {
            bufferImage    = null;
            bufferGraphics = null;
        }
    }

    /**
     * Constructs a new JCBufferedComponent with the given tag in the Applet.
     *
     * @param applet The Applet instantiating the component, or null.
     * @param tag The applet tag with which to identify the component, or null.
     */
    public JCBufferedComponent(Applet applet, String tag)
    {
        super(applet, tag);
    }

    /**
     * Constructs a new JCBufferedComponent with no tag.
     */
    public JCBufferedComponent()
    {
        this(null, null);
    }

    /**
     * Paint this component into the Graphics context.
     */
    public void paint(Graphics g)
    {
        synchronized (getLock())
        {
            if (g == null || getBackground() == null)
                return;

            paintGraphics   = g;
            clipRect        = g.getClipRect();

    		Graphics    bg = getOffscreenGraphics();

    		if (bg == null)
    			bg = paintGraphics;

    		offscreenImage = getOffscreenImage();

    		// On an incremental paint only the damaged area of the buffer is touched; a full
    		// repaint skips this clip so the whole buffer is refreshed.
    		if (clipRect != null && ! fullRepaint)
    			bg.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);

    		if (clipRect == null)
    			clipRect = new Rectangle(size());

    		if (fullRepaint)
    		{
    			bg.setColor(getBackground());
    			fillBackground(bg);

    			paintFrame(bg);

    			bg.setFont(getFont());
    			bg.setColor(getForeground());
    		}

    		// Content is clipped to the bounds the subclass reports, so paintContent cannot draw
    		// over the frame painted above.
    		computeContentBounds(clipArea);

    		bg.clipRect(clipArea.x, clipArea.y, clipArea.width, clipArea.height);

    		Image          localImage = offscreenImage;

    		// Content is painted only on a full repaint; otherwise the buffer already holds it and
    		// is simply copied out.
    		if (fullRepaint)
    			paintContent(bg);

    		bg.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    		bg.dispose();

    		// The whole buffer is drawn at the origin, and the clip carried by g limits what
    		// changes on screen.
    		paintGraphics.drawImage(offscreenImage, 0, 0, null);

    		// in some cases the frame needs to draw on top of the component

    		if (localImage != offscreenImage)
    			paintFrame(paintGraphics);

    		// If paintContent replaced offscreenImage, the frame is painted again directly on
    		// screen over the copied image. The field is then set back to the value it had before
    		// content painting.
    		offscreenImage = localImage;
    		paintGraphics  = null;
    		clipRect       = null;
    		// Per-paint state is cleared, so the next paint only copies the buffer unless
    		// fullRepaint is set again.
    		fullRepaint    = false;
    	}
    }

    /**
     * Moves and resizes this component. The new location of the top-left
     * corner is specified by x and y, and the new size is specified by
     * width and height.
     *
     * @param x The x-coordinate of the new location's top-left corner in
     *          the parent's coordinate space.
     * @param y The y-coordinate of the new location's top-left corner in
     *          the parent's coordinate space.
     * @param width The new width.
     * @param height The new height.
     */
    public void reshape(int x, int y, int width, int height)
    {
        // Suppress repainting while the reshape is in progress

		repaintOnReshape = false;
		// repaintOnReshape is cleared only while the superclass reshape runs and is set to true
		// afterwards.
		super.reshape(x, y, width, height);
		repaintOnReshape = true;
	}

	/**
	 * Ignored by this component.
	 *
	 * @param b Specify whether to turn double-buffering on or off
	 */
	public void setDoubleBuffered(boolean b)
	{
	}
}
