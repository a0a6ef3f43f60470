/*
 * Paints a filled triangle pointing in one of four directions and, when a repeat delay is set,
 * keeps firing actions from a background thread while the button is held. firePress starts the
 * thread, run() sleeps and fires, and fireRelease or disable flag it to stop; repeatThread and
 * stopRequested are the state shared across those threads. The direction code also fixes arrowSize
 * and margin in setDirection, and paintContent fills the triangle one line at a time inside
 * computeContentBounds.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import jclass100.base.Border;
import jclass100.util.JCEnvironment;

/**
 * A button that draws a triangular arrow pointing in one of four directions.
 * While pressed it can repeat its action on a background thread.
 */
public class JCArrowButton extends JCButton
    implements Runnable {

    /**
     * Creates a JCArrowButton.
     *
     * @param direction direction
     * @param applet the applet to refer to
     * @param name name of button
     */
    public JCArrowButton(int direction, Applet applet, String name)
    {
        super(null, applet, name);
        // Integer.MAX_VALUE means no auto-repeat; firePress starts a repeat thread only for other
        // values.
        repeatDelay = Integer.MAX_VALUE;
        stopRequested = false;
        backgroundSet = false;
        // Unnamed buttons are named arrowbutton0, arrowbutton1 and so on from the static counter
        // shared by all instances.
        if(name == null)
            setName("arrowbutton" + instanceCount++);
        bevelWidth = 0;
        borderWidth = 1;
        // Only an exact JCArrowButton calls setApplet here; subclasses do not get this call from
        // this constructor.
        if(getClass().getName().equals("jclass100.bwt.JCArrowButton"))
            setApplet(applet);
        setDirection(direction);
        if(JCEnvironment.getJavaMajorVersion() >= 110)
            traversable = false;
        doubleBuffered = false;
        borderType = Border.OUT;
    }

    /**
     * Creates a JCArrowButton.
     *
     * @param direction direction
     */
    public JCArrowButton(int direction)
    {
        this(direction, null, null);
    }

    /**
     * Creates a JCArrowButton pointing in the default direction.
     */
    public JCArrowButton()
    {
        this(9, null, null);
    }

    public boolean mouseDrag(Event event, int x, int y)
    {
        return super.mouseDrag(event, x, y);
    }

    /**
     * Returns true for every move, so move events are never passed on to the parent.
     */
    public boolean mouseMove(Event event, int x, int y)
    {
        return true;
    }

    public boolean mouseUp(Event event, int x, int y)
    {
        // Only button 1 is handled; other buttons return false, which lets AWT pass the event on.
        if(BWTUtil.getMouseButton(event) != 1)
            return false;
        // A release fires the action only if the press was registered, so a release after a press
        // elsewhere does nothing.
        if(pressed)
        {
            fireRelease(event);
            fireAction(event);
        }
        // Returns false when the parent's class name contains JCScrollbar, so the event also
        // reaches that parent.
        return !BWTUtil.hasClassNamed(getParent(), "JCScrollbar");
    }

    public void firePress(Event event)
    {
        super.firePress(event);
        synchronized(this)
        {
            // Repeat is skipped entirely while repeatDelay holds the Integer.MAX_VALUE marker.
            if(repeatDelay != Integer.MAX_VALUE)
            {
                // Before a new thread starts, an old one from another press is told to stop and
                // awaited in one-second joins until it dies. The current thread is excluded
                // because it cannot join itself.
                if(repeatThread != null && !repeatThread.equals(Thread.currentThread()))
                {
                    stopRequested = true;
                    try
                    {
                        for(; repeatThread != null && repeatThread.isAlive(); repeatThread.join(1000L));
                    }
                    catch(Exception _ex) { }
                    repeatThread = null;
                }
                if(repeatThread == null)
                {
                    // Thread names combine the button name with this instance's counter, so
                    // successive repeat threads stay distinct.
                    repeatThread = new Thread(this, getName() + "-created-thread" + threadCount++);
                    // Except on platform code 3 from JCEnvironment, the thread runs at minimum
                    // priority so repeats yield to event handling.
                    if(JCEnvironment.getVendor(this) != 3)
                        repeatThread.setPriority(Thread.MIN_PRIORITY);
                    // Cleared before start, or a stop flag left by a previous release would make
                    // run() exit at once.
                    stopRequested = false;
                    repeatThread.start();
                }
            }
        }
    }

    /**
     * Disables this component, stopping any repeat thread first.
     */
    public synchronized void disable()
    {
        // If the repeat thread itself disables the button, for example from an action listener, it
        // only sets the stop flag and runs the inherited release, so run() returns after the
        // current action. Any other thread goes through this class's fireRelease, which also
        // clears repeatThread.
        if(isEnabled() && repeatThread != null)
            if(repeatThread.equals(Thread.currentThread()))
            {
                stopRequested = true;
                super.fireRelease(null);
            } else
            {
                fireRelease(null);
            }
        super.disable();
    }

    public void fireRelease(Event event)
    {
        synchronized(this)
        {
            // Clearing repeatThread and setting stopRequested makes run() return after its current
            // sleep; the thread is not interrupted, so it may linger for up to one sleep.
            if(repeatThread != null)
            {
                stopRequested = true;
                repeatThread = null;
            }
        }
        super.fireRelease(event);
    }

    /**
     * Paints the border, then the outline and the shadow border if their colors are set.
     *
     * @param g The graphics context to paint with.
     */
    protected void paintBorder(Graphics g)
    {
        super.paintBorder(g);
        // The outline is inset by one pixel on the right and bottom so it stays within size().
        if(borderColor != null)
        {
            g.setColor(borderColor);
            g.drawRect(0, 0, size().width - 1, size().height - 1);
        }
        if(shadowColor != null)
            Border.paintBorder(g, Border.SHADOW, 0, 0, size().width, size().height, shadowColor);
    }

    /**
     *
     * Specializes by not drawing the bevel.
     *
     * @param g The graphics context to paint with.
     * @param flag The paint mode.
     */
    protected void paintBevel(Graphics g, boolean flag)
    {
    }

    /**
     *
     * Specializes by computing the Content area for purpose of drawing an arrow.
     *
     * @param r This rectangle is set to the area inside the bevel and border.
     */
    public void computeContentBounds(Rectangle r)
    {
        // Insets by bevel plus border on each side and clamps at zero. For example, a 15 by 15
        // button with bevel 0 and border 1 gives (1, 1, 13, 13).
        int inset = bevelWidth + borderWidth;
        JCComponent.reshape(r, inset, inset, Math.max(0, size().width - 2 * inset), Math.max(0, size().height - 2 * inset));
    }

    protected void refreshLook()
    {
        super.refreshLook();
        ArrowButtonAttributeLoader.loadOrientation(this);
    }

    /**
     * Paints the arrow, filled line by line, inside the content bounds.
     *
     * @param g The graphics context to paint with.
     */
    protected void paintContent(Graphics g)
    {
        // Until setBackground is called the button adopts its parent's background, and because
        // that call sets backgroundSet, the parent's color is kept from the first paint onward.
        if(!backgroundSet)
            setBackground(getParent().getBackground());
        // ai holds x and ai1 holds y for three vertices: index 0 is the tip and 1 and 2 are the
        // ends of the base, first relative to the arrow's own box.
        int ai[] = new int[3];
        int ai1[] = new int[3];
        Rectangle r = getContentBounds();
        switch(direction)
        {
        // Code 2 puts the tip at the right edge, code 0 at the left, code 9 at the bottom and code
        // 10 at the top.
        case 2:
            ai[0] = arrowSize.width - 1;
            ai1[0] = arrowSize.height / 2;
            ai[2] = 0;
            ai[1] = 0;
            ai1[1] = 0;
            ai1[2] = arrowSize.height - 1;
            break;

        case 0:
            ai1[0] = arrowSize.height / 2;
            ai[0] = 0;
            ai1[1] = 0;
            ai1[2] = arrowSize.height - 1;
            ai[1] = arrowSize.width - 1;
            ai[2] = arrowSize.width - 1;
            break;

        case 9:
            ai[0] = arrowSize.width / 2;
            ai1[0] = arrowSize.height - 1;
            ai[1] = 0;
            ai[2] = arrowSize.width - 1;
            ai1[2] = 0;
            ai1[1] = 0;
            break;

        case 10:
            ai[0] = arrowSize.width / 2;
            ai1[0] = 0;
            ai[1] = 0;
            ai1[1] = arrowSize.height - 1;
            ai[2] = arrowSize.width - 1;
            ai1[2] = arrowSize.height - 1;
            break;
        }
        // Centers the arrow box in the content area. For example, a 13 by 13 area and a 7 by 4
        // arrow give offsets of 3 and 4.
        int dx = (r.width - arrowSize.width) / 2;
        int dy = (r.height - arrowSize.height) / 2;
        for(int x = 0; x < 3; x++)
        {
            ai[x] += r.x + dx;
            ai1[x] += r.y + dy;
        }

        // A pressed button draws shifted by pressOffset in both axes.
        if(pressed)
            g.translate(pressOffset, pressOffset);
        // Disabled buttons draw in a darker light gray; enabled ones keep the color already set on
        // g.
        if(!isEnabled())
            g.setColor(Color.lightGray.darker());
        // Up and down arrows are filled one row at a time from the tip's y toward the base's y,
        // with the left and right x on each row found from the two edge slopes in x per y. Example
        // for code 9, size 7 by 4 before centering: the tip is (3,3) and both slopes are 1 and -1,
        // so rows 3, 2, 1 and 0 span x 3..3, 2..4, 1..5 and 0..6, and the loop stops at row -1.
        if(direction == 10 || direction == 9)
        {
            int k = ai[0];
            int l = ai[0];
            int j1 = ai1[0];
            double d = 0.0D;
            double d1 = 0.0D;
            // A slope stays 0 when an edge has no height, which avoids dividing by zero.
            if(ai1[1] != ai1[0])
                d = (double)(ai[1] - ai[0]) / (double)(ai1[1] - ai1[0]);
            if(ai1[2] != ai1[0])
                d1 = (double)(ai[2] - ai[0]) / (double)(ai1[2] - ai1[0]);
            do
            {
                g.drawLine(k, j1, l, j1);
                if(ai1[1] > ai1[0])
                {
                    // Direction of travel follows the base: rows advance toward ai1[1] and stop
                    // once they pass it.
                    if(++j1 > ai1[1])
                        break;
                } else
                {
                    if(--j1 < ai1[1])
                        break;
                }
                k = (int)((double)(j1 - ai1[0]) * d + (double)ai[0]);
                l = (int)((double)(j1 - ai1[0]) * d1 + (double)ai[0]);
            } while(true);
        } else
        {
            // Left and right arrows use the same fill turned sideways, drawing vertical lines
            // column by column from the tip's x toward the base's x.
            int i1 = ai1[0];
            int k1 = ai1[0];
            int i2 = ai[0];
            double d2 = 0.0D;
            double d3 = 0.0D;
            if(ai[1] != ai[0])
                d2 = (double)(ai1[1] - ai1[0]) / (double)(ai[1] - ai[0]);
            if(ai[2] != ai[0])
                d3 = (double)(ai1[2] - ai1[0]) / (double)(ai[2] - ai[0]);
            do
            {
                g.drawLine(i2, i1, i2, k1);
                if(ai[1] > ai[0])
                {
                    if(++i2 > ai[1])
                        break;
                } else
                {
                    if(--i2 < ai[1])
                        break;
                }
                i1 = (int)((double)(i2 - ai[0]) * d2 + (double)ai1[0]);
                k1 = (int)((double)(i2 - ai[0]) * d3 + (double)ai1[0]);
            } while(true);
        }
        if(pressed)
            g.translate(-pressOffset, -pressOffset);
    }

    /**
     * @return Height of the arrow
     */
    protected int computePreferredHeight()
    {
        return arrowSize.height;
    }

    /**
     * @return Width of the arrow
     */
    protected int computePreferredWidth()
    {
        return arrowSize.width;
    }

    // Repeats the action while the button is held: first after repeatDelay, then every 50 ms.
    public void run()
    {
        // The first wait is repeatDelay; later waits are 50 ms, giving a steady repeat after the
        // initial delay.
        int delay = repeatDelay;
        // Counts how many times a repeat thread has started on this button.
        runCount++;
        do
        {
            long start = System.currentTimeMillis();
            try
            {
                Thread.sleep(delay);
            }
            catch(Exception _ex) { }
            // After each sleep the thread returns as soon as repeatThread no longer names it or a
            // stop was requested by fireRelease or disable.
            if(repeatThread == Thread.currentThread() && !stopRequested && Thread.currentThread().isAlive())
            {
                // Fires only if enabled and the full interval actually passed, so a sleep cut
                // short by an exception does not fire an early action.
                if(isEnabled() && System.currentTimeMillis() - start >= delay)
                    fireAction(null);
                if(repeatThread == Thread.currentThread() && !stopRequested)
                    delay = 50;
                else
                    return;
            } else
            {
                return;
            }
        } while(true);
    }

    /**
     * Sets the background color; the button then no longer takes its parent's background.
     *
     * @param color The new background color
     */
    public synchronized void setBackground(Color color)
    {
        // Marks the background as chosen, which stops paintContent from copying the parent's
        // background.
        backgroundSet = true;
        super.setBackground(color);
    }

    /**
     * Sets the direction the arrow points to, along with its size and margins.
     *
     * @param direction direction
     */
    public synchronized void setDirection(int direction)
    {
        // The orientation is checked before anything changes; the rest only runs for codes that
        // pass.
        ArrowButtonAttributeLoader.validateOrientation(direction);
        this.direction = direction;
        // Left and right arrows are 4 wide by 7 tall, while up and down (codes 10 and 9) are 7
        // wide by 4 tall, with margins to match.
        if(direction != 10 && direction != 9)
        {
            arrowSize = new Dimension(4, 7);
            margin = new Insets(2, 3, 3, 3);
        } else
        {
            margin = new Insets(3, 2, 3, 3);
            arrowSize = new Dimension(7, 4);
        }
        repaint();
    }

    // state
    int direction = 9;
    /**
     * Size of the triangle's bounding box, which is also the preferred size reported by
     * computePreferredWidth and computePreferredHeight.
     */
    Dimension arrowSize;
    /**
     * Set by setBackground; while false, paintContent copies the parent's background.
     */
    boolean backgroundSet;
    // look
    /**
     * Color of the outline drawn around the button.
     */
    Color borderColor;
    /**
     * Color of the shadow border.
     */
    Color shadowColor;
    /**
     * Initial repeat wait in milliseconds, passed to Thread.sleep, or Integer.MAX_VALUE to disable
     * repeat.
     */
    int repeatDelay;
    // runtime
    transient Thread repeatThread;
    /**
     * Per-instance counter that makes each repeat thread's name unique.
     */
    transient int threadCount;
    /**
     * Checked by run() after each sleep; once true, the thread returns without firing again.
     */
    transient boolean stopRequested;
    /**
     * Number of arrow buttons created, used for default names.
     */
    private static int instanceCount;
    /**
     * Incremented once at the start of each run() call.
     */
    int runCount;
}
