/*
 * Static helpers shared by this package's components: measuring and drawing cell content, growing
 * arrays, and decoding alignment codes and mouse events. Content may be null, an Image, a
 * JCString-like object, a Vector of items, or any object drawn by its toString text, and the
 * width, height and drawing methods branch on those same cases. Alignment is one int from 0 to 8
 * laid out as a three by three grid, rows top, middle, bottom and columns left, center, right,
 * decoded by the is...Align predicates. Frame, applet, window and point lookups pass straight to
 * BaseComponent.
 */
package jclass100.bwt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import jclass100.base.BaseComponent;
import jclass100.base.Border;
import jclass100.util.JCString;
import jclass100.util.JCUtilConverter;

public class BWTUtil {
    public static Color shadowColor(Color color)
    {
        return Border.shadowColor(color);
    }

    /**
     * Returns the same array when it already holds i slots; otherwise it allocates exactly i
     * slots, copies the old items and fills only the new ones with obj1. For example, a length-3
     * array with i of 5 gives a length-5 array whose slots 3 and 4 hold obj1. Callers must keep
     * the returned reference, since growth yields a new array.
     */
    public static final Object[] ensureCapacity(Object[] obj, int i, Object obj1)
    {
        if(obj != null && i <= obj.length)
            return obj;
        // Old length, or 0 when no array was given, so a null input is filled with obj1 from slot
        // 0.
        int k = obj != null ? obj.length : 0;
        Object aobj1[] = new Object[i];
        if(obj != null)
            System.arraycopy(obj, 0, aobj1, 0, obj.length);
        for(int j = k; j < aobj1.length; j++)
            aobj1[j] = obj1;

        return aobj1;
    }

    /**
     * Same growth rule as the Object version: the original array is returned untouched unless i
     * exceeds its length, and only added slots receive j.
     */
    public static final int[] ensureCapacity(int ai[], int i, int j)
    {
        if(ai != null && i <= ai.length)
            return ai;
        int l = ai != null ? ai.length : 0;
        int ai2[] = new int[i];
        if(ai != null)
            System.arraycopy(ai, 0, ai2, 0, ai.length);
        for(int k = l; k < ai2.length; k++)
            ai2[k] = j;

        return ai2;
    }

    /**
     * Same growth rule for boolean arrays; added slots are set to flag.
     */
    public static final boolean[] ensureCapacity(boolean aflag[], int i, boolean flag)
    {
        if(aflag != null && i <= aflag.length)
            return aflag;
        int k = aflag != null ? aflag.length : 0;
        boolean aflag2[] = new boolean[i];
        if(aflag != null)
            System.arraycopy(aflag, 0, aflag2, 0, aflag.length);
        for(int j = k; j < aflag2.length; j++)
            aflag2[j] = flag;

        return aflag2;
    }

    /**
     * Synchronized on the BWTUtil class, so callers on different threads take turns getting the
     * image from BaseComponent.
     */
    static synchronized Image createOffscreenImage(Component component, int width, int height)
    {
        return BaseComponent.getThreadImage(component, width, height);
    }

    public static Color highlightColor(Color color)
    {
        return Border.highlightColor(color);
    }

    /**
     * Draws one content value inside rectangle using the given alignment code. JCString content draws
     * itself and images are drawn at the top-left corner ignoring alignment; any other object is
     * drawn as its toString text, split at newlines, one font height per line.
     */
    public static synchronized void drawContent(Component component, Graphics g, Object obj, int alignment, Rectangle rectangle)
    {
        if(obj == null)
            return;
        // Reduces the 0 to 8 code to 0 left, 1 center or 2 right for the per-line x offset below.
        int hAlign = getHorizontalAlignment(alignment);
        if(isJCString(obj))
        {
            ((JCString)obj).drawText(component, g, rectangle, hAlign);
            return;
        }
        if(obj instanceof Image)
        {
            g.drawImage((Image)obj, rectangle.x, rectangle.y, null);
            return;
        }
        String s;
        if((s = obj.toString()) == null || s.length() == 0)
            return;
        FontMetrics fontmetrics = g.getFontMetrics();
        Font font = g.getFont();
        int lineHeight = fontmetrics.getHeight();
        // Height minus descent equals the ascent, so baseline starts as the first line's baseline at
        // the rectangle's top.
        int baseline = rectangle.y + lineHeight - (lineHeight - fontmetrics.getAscent());
        // Top-aligned text needs no block height; otherwise the whole block height is line count
        // times font height.
        int blockHeight = isTopAlign(alignment) ? 0 : getContentHeight(s, component, font);
        // Example: a 50-pixel rectangle and one 12-pixel line move the baseline down by 38 for
        // bottom alignment, or by 19 for middle alignment.
        if(isBottomAlign(alignment))
            baseline += rectangle.height - blockHeight;
        else
        if(isVerticalCenter(alignment))
            baseline += (rectangle.height - blockHeight) / 2;
        // Each line gets its own horizontal offset, since centering or right alignment depends on
        // that line's width.
        if(s.indexOf('\n') != -1)
        {
            int xOffset = 0;
            int lineStart = 0;
            int lineEnd;
            while((lineEnd = s.indexOf('\n', lineStart)) != -1)
            {
                String s1 = s.substring(lineStart, lineEnd);
                // Centering uses half the free width; right alignment uses all of it, and left
                // keeps 0.
                if(hAlign == Label.CENTER)
                    xOffset = (rectangle.width - getStringWidth(fontmetrics, font, s1)) / 2;
                else
                if(hAlign == Label.RIGHT)
                    xOffset = rectangle.width - getStringWidth(fontmetrics, font, s1);
                g.drawString(s1, rectangle.x + xOffset, baseline);
                lineStart = lineEnd + 1;
                baseline += lineHeight;
            }

            String s2 = s.substring(lineStart, s.length());
            if(hAlign == Label.CENTER)
                xOffset = (rectangle.width - getStringWidth(fontmetrics, font, s2)) / 2;
            else
            if(hAlign == Label.RIGHT)
                xOffset = rectangle.width - getStringWidth(fontmetrics, font, s2);
            g.drawString(s2, rectangle.x + xOffset, baseline);
        } else
        {
            int xOffset = 0;
            if(hAlign == Label.CENTER)
                xOffset = (rectangle.width - getStringWidth(fontmetrics, font, s)) / 2;
            else
            if(hAlign == Label.RIGHT)
                xOffset = rectangle.width - getStringWidth(fontmetrics, font, s);
            g.drawString(s, rectangle.x + xOffset, baseline);
        }
    }

    /**
     * Draws a dotted line as 2-pixel dashes every 3 pixels. A vertical line is drawn when both x
     * values match; otherwise the dots run along y=y1 from the smaller to the larger x.
     */
    public static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2)
    {
        int minX = Math.min(x1, x2);
        int minY = Math.min(y1, y2);
        int maxX = Math.max(x1, x2);
        int maxY = Math.max(y1, y2);
        if(x2 == x1)
        {
            // Example: y from 0 to 10 gives dashes starting at 0, 3, 6 and 9, the last covering 9
            // to 10; Math.min keeps the step from passing the end.
            for(int y = minY; y < maxY; y = Math.min(y + 3, maxY))
                g.drawLine(x1, y, x1, y + 1);

        } else
        {
            for(int x = minX; x < maxX; x = Math.min(x + 3, maxX))
                g.drawLine(x, y1, x + 1, y1);

        }
    }

    /**
     * Traces the four edges of a rectangle spanning x to x+width and y to y+height, so it covers
     * width+1 by height+1 pixels.
     */
    public static void drawDottedRect(Graphics g, int x, int y, int width, int height)
    {
        drawDottedLine(g, x, y, x + width, y);
        drawDottedLine(g, x + width, y, x + width, y + height);
        drawDottedLine(g, x, y, x, y + height);
        drawDottedLine(g, x, y + height, x + width, y + height);
    }

    public static Applet getApplet(Component component)
    {
        return BaseComponent.findApplet(component);
    }

    public static AppletContext getAppletContext(Applet applet)
    {
        return BaseComponent.lookupAppletContext(applet);
    }

    public static Frame getFrame(Component component)
    {
        return BaseComponent.getFrame(component);
    }

    /**
     * Height of a content value: 0 for null, the image height, the JCString text height, the
     * tallest element of a Vector, or the line count times the font height for any other object.
     */
    public static int getContentHeight(Object obj, Component component, Font font)
    {
        if(obj == null)
            return 0;
        // Image.getHeight returns -1 while the height is not yet known, so an unloaded image can
        // yield a negative height.
        if(obj instanceof Image)
            return ((Image)obj).getHeight(null);
        if(isJCString(obj))
            return ((JCString)obj).getTextHeight(component, font);
        // Vector elements sit side by side, so the tallest element decides the height; an empty
        // Vector gives 0.
        if(obj instanceof Vector)
        {
            Vector vector = (Vector)obj;
            int i = 0;
            for(int k = 0; k < vector.size(); k++)
            {
                int j = getContentHeight(vector.elementAt(k), component, font);
                i = Math.max(i, j);
            }

            return i;
        } else
        {
            FontMetrics fontmetrics = component.getToolkit().getFontMetrics(font);
            // Example: "a\nb" with a 12-pixel font height gives 24.
            return fontmetrics.getHeight() * countLines(obj.toString());
        }
    }

    public static int getContentHeight(Object obj, Component component)
    {
        return getContentHeight(obj, component, component.getFont());
    }

    /**
     * Maps AWT 1.0 modifiers to buttons: meta held means 3, Event.ALT_MASK means 2, and
     * anything else is 1.
     */
    public static int getMouseButton(Event event)
    {
        if(event.metaDown())
            return 3;
        return (event.modifiers & Event.ALT_MASK) != 0 ? 2 : 1;
    }

    /**
     * Counts newline characters plus one, so "a\n" counts 2 lines; null or empty gives 0.
     */
    private static int countLines(String s)
    {
        if(s == null || s.length() == 0)
            return 0;
        int i = 1;
        for(int j = 0; j < s.length(); j++)
            if(s.charAt(j) == '\n')
                i++;

        return i;
    }

    /**
     * Width of a content value, using the same cases as getContentHeight. Vectors are measured as
     * columns added side by side, and multi-line text as its widest line.
     */
    public static int getContentWidth(Object obj, Component component, Font font)
    {
        if(obj == null)
            return 0;
        if(obj instanceof Image)
            return ((Image)obj).getWidth(null);
        if(isJCString(obj))
            return ((JCString)obj).getTextWidth(component, font);
        // A component implementing JCMultiColumnInterface supplies fixed column widths; otherwise
        // each element is measured with the component's own font and the widths are summed.
        if(obj instanceof Vector)
            if(component instanceof JCMultiColumnInterface)
                return getTotalColumnWidth((Vector)obj, (JCMultiColumnInterface)component);
            else
            {
                int i = 0;
                for(int l = 0; l < ((Vector)obj).size(); l++)
                    i += getContentWidth(((Vector)obj).elementAt(l), component);

                return i;
            }
        String s;
        if((s = obj.toString()) == null || s.length() == 0)
            return 0;
        FontMetrics fontmetrics = component.getToolkit().getFontMetrics(font);
        if(s.indexOf('\n') != -1)
        {
            int maxWidth = 0;
            int lineStart = 0;
            int lineEnd;
            for(; (lineEnd = s.indexOf('\n', lineStart)) != -1; lineStart = lineEnd + 1)
            {
                String s1 = s.substring(lineStart, lineEnd);
                maxWidth = Math.max(maxWidth, getStringWidth(fontmetrics, font, s1));
                if(font.isItalic())
                    maxWidth += 5;
            }

            String s2 = s.substring(lineStart, s.length());
            maxWidth = Math.max(maxWidth, getStringWidth(fontmetrics, font, s2));
            return maxWidth;
        } else
        {
            return getStringWidth(fontmetrics, font, s);
        }
    }

    /**
     * Sums the widths of the first n columns, where n is the smaller of the column count and the
     * Vector size. For example, 4 columns and a 2-item Vector add up only columns 0 and 1.
     */
    public static int getTotalColumnWidth(Vector vector, JCMultiColumnInterface columns)
    {
        if(vector == null)
            return 0;
        int i = columns.getNumColumns();
        i = Math.min(i, vector.size());
        if(i == 0)
            return 0;
        int j = 0;
        for(int k = 0; k < i; k++)
            j += columns.getColumnWidth(k);

        return j;
    }

    public static int getContentWidth(Object obj, Component component)
    {
        return getContentWidth(obj, component, component.getFont());
    }

    public static Window getWindow(Component component)
    {
        return BaseComponent.getWindow(component);
    }

    /**
     * Returns true when any class in obj's superclass chain has a fully qualified name containing
     * s as a substring; interfaces are not checked, and null gives false.
     */
    public static boolean hasClassNamed(Object obj, String s)
    {
        if(obj == null)
            return false;
        Class class1 = obj.getClass();
        do
        {
            if(class1.getName().indexOf(s) != -1)
                return true;
            class1 = class1.getSuperclass();
        } while(class1 != null);
        return false;
    }

    /**
     * Matches by class name, so any class, or subclass of a class, whose name contains "JCString"
     * is treated as one and cast to JCString by the callers.
     */
    static boolean isJCString(Object obj)
    {
        return hasClassNamed(obj, "JCString");
    }

    /**
     * Bottom row of the grid: codes 6, 7 and 8.
     */
    static boolean isBottomAlign(int i)
    {
        return i == 6 || i == 7 || i == 8;
    }

    static boolean isHorizontalCenter(int i)
    {
        return i == 1 || i == 4 || i == 7;
    }

    static boolean isVerticalCenter(int i)
    {
        return i == 3 || i == 4 || i == 5;
    }

    static boolean isHorizontalRight(int i)
    {
        return i == 2 || i == 5 || i == 8;
    }

    static boolean isTopAlign(int i)
    {
        return i == 0 || i == 1 || i == 2;
    }

    /**
     * Changes the enclosing frame's cursor only when one is found and its cursor differs, which
     * avoids a redundant set and sync.
     */
    public static void setFrameCursor(Component component, int i)
    {
        Frame frame;
        if((frame = getFrame(component)) != null && frame.getCursorType() != i)
        {
            frame.setCursor(i);
            // Flushes the toolkit so the new cursor shows right away.
            frame.getToolkit().sync();
        }
    }

    /**
     * Tests the first text found in obj against c after uppercasing only the text's character. For
     * example, "apple" matches 'A', but never matches 'a'.
     */
    static boolean startsWithChar(Object obj, char c)
    {
        String s;
        if((s = getFirstString(obj)) != null && s.length() > 0)
        {
            if(Character.toUpperCase(s.charAt(0)) != c)
                return false;
            else
                return true;
        } else
        {
            return false;
        }
    }

    /**
     * Italic fonts get extra width for the slanted final glyph, size/3 + 1; for example, a
     * 12-point italic font adds 5 pixels.
     */
    static int getStringWidth(FontMetrics fontmetrics, Font font, String s)
    {
        return fontmetrics.stringWidth(s) + (font.isItalic() ? font.getSize() / 3 + 1 : 0);
    }

    /**
     * Returns 1 for center codes 1, 4 and 7, 2 for right codes 2, 5 and 8, and 0 for every other
     * code.
     */
    public static int getHorizontalAlignment(int i)
    {
        if(isHorizontalCenter(i))
            return Label.CENTER;
        return !isHorizontalRight(i) ? Label.LEFT : Label.RIGHT;
    }

    /**
     * Finds the first text in a content value; images give null and Vectors are searched depth
     * first.
     */
    static String getFirstString(Object obj)
    {
        if(obj == null)
            return null;
        if(obj instanceof Image)
            return null;
        if(isJCString(obj))
            return ((JCString)obj).toPlainText();
        if(obj instanceof Vector)
        {
            // Skips elements with no text, such as images, and returns the first non-null string
            // found.
            for(int i = 0; i < ((Vector)obj).size(); i++)
            {
                String s2;
                if((s2 = getFirstString(((Vector)obj).elementAt(i))) != null)
                    return s2;
            }

            return null;
        } else
        {
            return obj.toString();
        }
    }

    public static Point toComponentPoint(Container container, Component component, int x, int y)
    {
        return BaseComponent.toComponentPoint(container, component, x, y);
    }

    public static Point toContainerPoint(Container container, Component component, int x, int y)
    {
        return BaseComponent.toContainerPoint(container, component, x, y);
    }

    /**
     * Repeats the image across the component's whole area from the top-left corner, drawing
     * nothing until JCUtilConverter reports the image ready.
     */
    public static void tileImage(Component component, Graphics g, Image image)
    {
        Dimension dimension = component.size();
        if(!JCUtilConverter.isReady(component, image))
            return;
        int imageWidth = image.getWidth(component);
        int imageHeight = image.getHeight(component);
        // Tiles step by the image's width and height; the last row and column are clipped by the
        // drawing area.
        for(int x = 0; x < dimension.width; x += imageWidth)
        {
            for(int y = 0; y < dimension.height; y += imageHeight)
                g.drawImage(image, x, y, component);

        }

    }
}
