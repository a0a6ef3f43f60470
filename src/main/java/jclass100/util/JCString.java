/*
 * Rich text as a vector of segments drawn on one line from left to right: Strings in the current
 * font, Images centred on the line, and commands. HSPACE leaves a gap of its argument in pixels;
 * URL starts a link to its argument and END_URL ends it. parse builds one from markup such as
 * "[IMG=a.gif][HSPACE=6][HREF=b.html]text[/HREF]"; a backslash keeps a bracket literal. Each
 * drawText records where its links were drawn, and getLinkAt looks a point up there.
 */
package jclass100.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Vector;

/**
 * A JCString holds text, images and formatting commands.
 */
public class JCString extends JCVector
{
	/** Command: horizontal gap; the argument is an Integer width in pixels. */
	public static final Integer HSPACE = Integer.valueOf(1);
	/** Command: start of a link; the argument is the URL String. */
	public static final Integer URL = Integer.valueOf(2);
	/** Command: end of a link. */
	public static final Integer END_URL = Integer.valueOf(3);

	/**
	 * Areas of the links drawn by the last drawText, each a Rectangle followed by its URL.
	 */
	transient Vector linkAreas = new Vector();

	static class Command
	{
		int code;
		Object arg;

		Command(int code, Object arg)
		{
			this.code = code;
			this.arg = arg;
		}
	}

	/*/////////////////////////////////////////////
	// public methods.
	/////////////////////////////////////////////*/

	/**
	 * Add a formatting command with its argument.
	 */
	public void addCommand(int command, Object arg)
	{
		addElement(new Command(command, arg));
	}

	/**
	 * Draw the segments in the rectangle, vertically centred. The horizontal alignment is 0 for
	 * left, 1 for centre and 2 for right.
	 */
	public void drawText(Component comp, Graphics g, Rectangle r, int align)
	{
		Font font = g.getFont();
		FontMetrics fm = g.getFontMetrics();
		int width = getTextWidth(comp, font);
		int height = getTextHeight(comp, font);
		int x = r.x + ((align == 1) ? (r.width - width) / 2 : (align == 2) ? r.width - width : 0);
		int top = r.y + (r.height - height) / 2;
		int linkStart = -1;
		String link = null;
		linkAreas.removeAllElements();
		for (int i = 0; i < size(); i++)
		{
			Object o = elementAt(i);
			if (o instanceof Command)
			{
				Command cmd = (Command)o;
				if (cmd.code == HSPACE.intValue())
				{
					x += ((Integer)cmd.arg).intValue();
				}
				else if (cmd.code == URL.intValue())
				{
					link = (String)cmd.arg;
					linkStart = x;
				}
				else if (cmd.code == END_URL.intValue() && link != null)
				{
					linkAreas.addElement(new Rectangle(linkStart, top, x - linkStart, height));
					linkAreas.addElement(link);
					link = null;
				}
			}
			else if (o instanceof Image)
			{
				Image img = (Image)o;
				g.drawImage(img, x, top + (height - img.getHeight(null)) / 2, comp);
				x += img.getWidth(null);
			}
			else if (o != null)
			{
				g.drawString(o.toString(), x, top + (height - fm.getHeight()) / 2 + fm.getAscent());
				x += fm.stringWidth(o.toString());
			}
		}
		if (link != null)
		{
			linkAreas.addElement(new Rectangle(linkStart, top, x - linkStart, height));
			linkAreas.addElement(link);
		}
	}

	/**
	 * Return the height of the tallest segment.
	 */
	public int getTextHeight(Component comp, Font font)
	{
		int height = 0;
		for (int i = 0; i < size(); i++)
		{
			Object o = elementAt(i);
			if (o instanceof Image)
			{
				height = Math.max(height, ((Image)o).getHeight(null));
			}
			else if (o != null && !(o instanceof Command))
			{
				height = Math.max(height, comp.getFontMetrics(font).getHeight());
			}
		}
		return (height);
	}

	/**
	 * Return the width of all segments and gaps.
	 */
	public int getTextWidth(Component comp, Font font)
	{
		int width = 0;
		for (int i = 0; i < size(); i++)
		{
			Object o = elementAt(i);
			if (o instanceof Command)
			{
				if (((Command)o).code == HSPACE.intValue())
				{
					width += ((Integer)((Command)o).arg).intValue();
				}
			}
			else if (o instanceof Image)
			{
				width += ((Image)o).getWidth(null);
			}
			else if (o != null)
			{
				width += comp.getFontMetrics(font).stringWidth(o.toString());
			}
		}
		return (width);
	}

	/**
	 * Return the text segments joined, without images or commands.
	 */
	public String toPlainText()
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < size(); i++)
		{
			Object o = elementAt(i);
			if (o != null && !(o instanceof Image) && !(o instanceof Command))
			{
				s.append(o.toString());
			}
		}
		return (s.toString());
	}

	public String toString()
	{
		return (toPlainText());
	}

	/*/////////////////////////////////////////////
	// public static methods.
	/////////////////////////////////////////////*/

	/**
	 * Return the URL of the link drawn at (x, y), or null.
	 */
	public static String getLinkAt(Applet applet, Object value, int x, int y)
	{
		if (!(value instanceof JCString))
		{
			return (null);
		}
		Vector areas = ((JCString)value).linkAreas;
		for (int i = 0; i + 1 < areas.size(); i += 2)
		{
			if (((Rectangle)areas.elementAt(i)).contains(x, y))
			{
				return ((String)areas.elementAt(i + 1));
			}
		}
		return (null);
	}

	/**
	 * Show the document of the link, relative to the applet's document base.
	 */
	public static void showLink(String link, AppletContext context, Applet applet)
	{
		URL url = JCFile.toUrl(applet, link);
		if (context != null && url != null)
		{
			context.showDocument(url);
		}
	}

	/**
	 * Build a JCString from markup: [IMG=file], [HSPACE=pixels], [HREF=url] and [/HREF].
	 */
	public static Object parse(Component comp, String s)
	{
		JCString js = new JCString();
		StringBuffer text = new StringBuffer();
		int i = 0;
		while (i < s.length())
		{
			char c = s.charAt(i);
			int end;
			if (c == '\\' && i + 1 < s.length())
			{
				text.append(s.charAt(i + 1));
				i += 2;
				continue;
			}
			if (c != '[' || (end = s.indexOf(']', i)) == -1)
			{
				text.append(c);
				i++;
				continue;
			}
			String tag = s.substring(i + 1, end);
			String name = tag.toUpperCase();
			String arg = (tag.indexOf('=') != -1) ? tag.substring(tag.indexOf('=') + 1).trim() : null;
			Object segment = null;
			if (name.startsWith("IMG=") && (segment = JCUtilConverter.getImage(comp, arg)) == null)
			{
				segment = tag;
			}
			else if (name.startsWith("HSPACE="))
			{
				segment = new Command(HSPACE.intValue(), Integer.valueOf(JCUtilConverter.getInt(arg, 0)));
			}
			else if (name.startsWith("HREF="))
			{
				segment = new Command(URL.intValue(), JCUtilConverter.unquote(arg));
			}
			else if (name.equals("/HREF"))
			{
				segment = new Command(END_URL.intValue(), null);
			}
			if (segment == null || segment == tag)
			{
				text.append(s.substring(i, end + 1));
			}
			else
			{
				if (text.length() > 0)
				{
					js.addElement(text.toString());
					text.setLength(0);
				}
				js.addElement(segment);
			}
			i = end + 1;
		}
		if (text.length() > 0)
		{
			js.addElement(text.toString());
		}
		return (js);
	}

	/*/////////////////////////////////////////////
	// constructors
	/////////////////////////////////////////////*/

	/**
	 * Create an empty JCString.
	 */
	public JCString()
	{
		super();
	}
}
