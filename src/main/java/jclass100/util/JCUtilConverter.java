/*
 * The static conversions behind JCConverter: each turns a property string into a value and
 * returns the given default when the string is null or cannot be read. Parameters come from two
 * places: applyParams stores the <param name=... value=...> tags of a parameter file per
 * component, and getString looks there first and then in the applet's own parameters, keyed by
 * "componentName.parameter". Images load relative to the applet's document base and are waited
 * for with a MediaTracker.
 */
package jclass100.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;
import java.util.Hashtable;

/**
 * Static conversion of strings to objects.
 */
public class JCUtilConverter
{
	/**
	 * Parameters read from parameter files, one table per component.
	 */
	static Hashtable params = new Hashtable();

	static final String[] colorNames = {"black", "blue", "cyan", "darkGray", "gray", "green",
		"lightGray", "magenta", "orange", "pink", "red", "white", "yellow"};
	static final Color[] colors = {Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
		Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red,
		Color.white, Color.yellow};

	/*/////////////////////////////////////////////
	// public static methods.
	/////////////////////////////////////////////*/

	/**
	 * Store the parameters of a parameter file for the given component.
	 * The text holds tags of the form &lt;param name=x value="y"&gt;.
	 */
	public static void applyParams(Component c, String text)
	{
		if (c == null || text == null)
		{
			return;
		}
		Hashtable table = (Hashtable)params.get(c);
		if (table == null)
		{
			table = new Hashtable();
			params.put(c, table);
		}
		String lower = text.toLowerCase();
		int start = 0;
		while ((start = lower.indexOf("<param", start)) != -1)
		{
			int end = lower.indexOf('>', start);
			if (end == -1)
			{
				break;
			}
			String name = getTagValue(text, lower, "name", start, end);
			String value = getTagValue(text, lower, "value", start, end);
			if (name != null && value != null)
			{
				table.put(name, value);
			}
			start = end;
		}
	}

	/**
	 * Read a parameter for a component: from its parameter file first, then from the applet,
	 * where it is keyed by the component name and the parameter name.
	 */
	public static String getString(Applet app, Component c, String componentName, String paramName)
	{
		String key = (componentName != null && componentName.length() > 0) ? (componentName + "." + paramName) : paramName;
		Hashtable table = (c == null) ? null : (Hashtable)params.get(c);
		if (table != null)
		{
			if (table.get(key) != null)
			{
				return ((String)table.get(key));
			}
			if (table.get(paramName) != null)
			{
				return ((String)table.get(paramName));
			}
		}
		if (app == null)
		{
			return (null);
		}
		try
		{
			return (app.getParameter(key));
		}
		catch (Exception e)
		{
			// An applet without a stub has no parameters.
			return (null);
		}
	}

	/**
	 * Read a boolean: true, on or yes, and false, off or no, in any case.
	 */
	public static boolean getBoolean(String s, boolean value)
	{
		if (s == null)
		{
			return (value);
		}
		s = s.trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("on") || s.equalsIgnoreCase("yes"))
		{
			return (true);
		}
		if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("off") || s.equalsIgnoreCase("no"))
		{
			return (false);
		}
		return (value);
	}

	/**
	 * Read a Color: a name such as red or lightGray, a number such as #ff0000, or r,g,b.
	 */
	public static Color getColor(String s, Color value)
	{
		if (s == null)
		{
			return (value);
		}
		s = s.trim();
		for (int i = 0; i < colorNames.length; i++)
		{
			if (colorNames[i].equalsIgnoreCase(s))
			{
				return (colors[i]);
			}
		}
		int[] rgb = getIntArray(s, ',', null);
		if (rgb != null && rgb.length == 3)
		{
			return (new Color(rgb[0], rgb[1], rgb[2]));
		}
		try
		{
			return (Color.decode(s));
		}
		catch (Exception e)
		{
			return (value);
		}
	}

	/**
	 * Return the entry of index that matches the position of s in choices, ignoring case and an
	 * optional defaultHeader prefix; value if nothing matches.
	 */
	public static int getChoice(String defaultHeader, String s, String[] choices, int[] index, int value)
	{
		if (s == null)
		{
			return (value);
		}
		s = s.trim();
		if (defaultHeader != null && s.regionMatches(true, 0, defaultHeader + ".", 0, defaultHeader.length() + 1))
		{
			s = s.substring(defaultHeader.length() + 1);
		}
		for (int i = 0; i < choices.length; i++)
		{
			if (choices[i].equalsIgnoreCase(s))
			{
				return (index[i]);
			}
		}
		return (value);
	}

	/**
	 * Read a comma-separated list of choices; value if s is null.
	 */
	public static int[] getChoices(String defaultHeader, String s, String[] choices, int[] indices, int[] value)
	{
		String[] list = getStrings(s);
		if (list == null)
		{
			return (value);
		}
		int[] result = new int[list.length];
		for (int i = 0; i < list.length; i++)
		{
			result[i] = getChoice(defaultHeader, list[i], choices, indices, -999);
			if (result[i] == -999)
			{
				return (value);
			}
		}
		return (result);
	}

	/**
	 * Read a Font written as name-style-size, e.g. Helvetica-bold-12.
	 */
	public static Font getFont(String s, Font value)
	{
		if (s == null)
		{
			return (value);
		}
		return (Font.decode(s.trim()));
	}

	/**
	 * Read a Font; null if s is null.
	 */
	public static Font getFont(String s)
	{
		return (getFont(s, null));
	}

	/**
	 * Read an Image named relative to the applet's document base and wait for it.
	 */
	public static Image getImage(Component c, String s, Image value)
	{
		if (s == null)
		{
			return (value);
		}
		URL url = JCFile.toUrl(JCEnvironment.getApplet(c), unquote(s.trim()));
		if (url == null)
		{
			return (value);
		}
		Image img = Toolkit.getDefaultToolkit().getImage(url);
		return (checkImage(c, img) ? img : value);
	}

	/**
	 * Read an Image; null if it cannot be read.
	 */
	public static Image getImage(Component c, String s)
	{
		return (getImage(c, s, null));
	}

	/**
	 * Read a comma-separated list of Images.
	 */
	public static Image[] getImages(Component c, String imgs, Image[] iarray)
	{
		String[] list = getStrings(imgs);
		if (list == null)
		{
			return (iarray);
		}
		Image[] result = new Image[list.length];
		for (int i = 0; i < list.length; i++)
		{
			result[i] = getImage(c, list[i]);
		}
		return (result);
	}

	/**
	 * Read Insets written as top,left,bottom,right.
	 */
	public static Insets getInsets(String val, Insets insets)
	{
		int[] v = getIntArray(val, ',', null);
		if (v == null || v.length != 4)
		{
			return (insets);
		}
		return (new Insets(v[0], v[1], v[2], v[3]));
	}

	/**
	 * Read an int.
	 */
	public static int getInt(String s, int value)
	{
		if (s == null)
		{
			return (value);
		}
		try
		{
			return (Integer.parseInt(s.trim()));
		}
		catch (NumberFormatException e)
		{
			return (value);
		}
	}

	/**
	 * Read a list of ints divided by the delimiter; value if any entry is not a number.
	 */
	public static int[] getIntArray(String msg, char delimiter, int[] value)
	{
		if (msg == null)
		{
			return (value);
		}
		JCStringTokenizer st = new JCStringTokenizer(msg);
		int[] result = new int[st.countUntil(delimiter)];
		try
		{
			for (int i = 0; i < result.length; i++)
			{
				result[i] = Integer.parseInt(st.nextToken(delimiter).trim());
			}
		}
		catch (NumberFormatException e)
		{
			return (value);
		}
		return (result);
	}

	/**
	 * Split a comma-separated list into trimmed Strings; null if list is null.
	 */
	public static String[] getStrings(String list)
	{
		if (list == null)
		{
			return (null);
		}
		JCStringTokenizer st = new JCStringTokenizer(list);
		String[] result = new String[st.countUntil(',')];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = st.nextToken(',').trim();
		}
		return (result);
	}

	/**
	 * Parse the string as a vector of values; v if str is null.
	 */
	public static JCVector getVector(Component comp, String str, char c, boolean b, JCVector v)
	{
		JCVector result = getVector(comp, str, c, b);
		return ((result != null) ? result : v);
	}

	/**
	 * Parse the string as a vector of values divided by the separator.
	 */
	public static JCVector getVector(Component comp, String str, char c, boolean b)
	{
		return (ConvertUtil.getVector(comp, str, c, b));
	}

	/**
	 * Return value if it is one of the allowed values; otherwise throw an
	 * IllegalArgumentException naming the attribute.
	 */
	public static int checkEnum(int value, String name, int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == value)
			{
				return (value);
			}
		}
		throw new IllegalArgumentException("Invalid " + name + ": " + value);
	}

	/**
	 * Wait until the image is loaded; false if it is null or failed to load.
	 */
	public static boolean checkImage(Component c, Image img)
	{
		if (img == null)
		{
			return (false);
		}
		MediaTracker tracker = new MediaTracker((c != null) ? c : new java.awt.Canvas());
		tracker.addImage(img, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
			return (false);
		}
		return (!tracker.isErrorID(0));
	}

	/**
	 * Return true if the image is fully loaded; starts loading it otherwise.
	 */
	public static boolean isReady(Component c, Image img)
	{
		if (img == null)
		{
			return (false);
		}
		return ((Toolkit.getDefaultToolkit().checkImage(img, -1, -1, c) & ImageObserver.ALLBITS) != 0
			|| Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, c));
	}

	/**
	 * Remove one pair of surrounding double quotes.
	 */
	public static String unquote(String s)
	{
		if (s != null && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
		{
			return (s.substring(1, s.length() - 1));
		}
		return (s);
	}

	/*/////////////////////////////////////////////
	// private methods.
	/////////////////////////////////////////////*/

	// The value of attribute attr within the tag text[start..end), quoted or not.
	private static String getTagValue(String text, String lower, String attr, int start, int end)
	{
		int i = start;
		while ((i = lower.indexOf(attr, i)) != -1 && i < end)
		{
			int j = i + attr.length();
			while (j < end && text.charAt(j) == ' ')
			{
				j++;
			}
			if (j < end && text.charAt(j) == '=' && Character.isWhitespace(text.charAt(i - 1)))
			{
				j++;
				while (j < end && text.charAt(j) == ' ')
				{
					j++;
				}
				if (j < end && text.charAt(j) == '"')
				{
					int q = text.indexOf('"', j + 1);
					return ((q == -1 || q > end) ? null : text.substring(j + 1, q));
				}
				int k = j;
				while (k < end && !Character.isWhitespace(text.charAt(k)))
				{
					k++;
				}
				return (text.substring(j, k));
			}
			i = j;
		}
		return (null);
	}
}
