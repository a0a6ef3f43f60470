/*
 * Forwards each string-to-object conversion to a matching static method of JCUtilConverter, or to
 * ConvertUtil for generic values. It does so through instance methods, so a subclass can override
 * one conversion and inherit the rest. Callers hold a JCConverter and pass the raw string, usually
 * with a fallback value whose handling lives in those static helpers. getString also takes the
 * Applet and Component for context, and the image methods take the Component that owns the images.
 */
package jclass100.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;

/**
 * This class facilitates the conversion of strings to objects
 * by delegating to the JCUtilConverter class.
 * This class facilitates subclassing so that the actual conversion
 * functionality can be overridden by avoiding final declarations
 * in this class.
 */
public class JCConverter
{
	/*/////////////////////////////////////////////
	// public methods.
	/////////////////////////////////////////////*/
	
	/**
	 * Read a String.
	 */
	public String getString(Applet app, Component c, String componentName, String paramName)
	{
		return (JCUtilConverter.getString(app, c, componentName, paramName));
	}

	/**
	 * Read a boolean value from a given String.
	 */
	public boolean getBoolean(String s, boolean value)
	{
		return (JCUtilConverter.getBoolean(s, value));
	}

	/**
	 * Read a Color from a String.
	 */
	public Color getColor(String s, Color value)
	{
		return (JCUtilConverter.getColor(s, value));
	}

	/**
	 * Choose an integer from a list of chosen strings.  
	 * The choices are checked against the contents of the given String s;
	 * when a match is found, the corresponding choice (an integer) is 
	 * returned.
	 */
	public int getChoice(String defaultHeader, String s, String []choices, int []index, int value)
	{
		return (JCUtilConverter.getChoice(defaultHeader, s, choices, index, value));
	}
	
	/**
	 * Choose a set of integers from a list of chosen strings.  
	 * The choices are checked against the contents of the given String s;
	 * when a match is found, the corresponding choice (integers) is 
	 * returned.
	 */
	public int []getChoices(String defaultHeader, String s, String []choices, int []indices, int []value)
	{
		return (JCUtilConverter.getChoices(defaultHeader, s, choices, indices, value));
	}

	/**
	 * Read a Font from a String.
	 */
	public Font getFont(String s, Font value)
	{
		return (JCUtilConverter.getFont(s, value));
	}

	/**
	 * Read a Font from a String.
	 */
	public Font getFont(String s)
	{
		return (JCUtilConverter.getFont(s));
	}

	/**
	 * Read an Image.
	 */
	public Image getImage(Component c, String s, Image value)
	{
		return (JCUtilConverter.getImage(c, s, value));
	}
	
	/**
	 * Read an Image.
	 */
	public Image getImage(Component c, String s)
	{
		return (JCUtilConverter.getImage(c, s));
	}
	
	/**
	 * Read multiple images.
	 */
	public Image []getImages(Component c, String imgs, Image []iarray)
	{
		return (JCUtilConverter.getImages(c, imgs, iarray));
	}

	/**
	 * Read an Insets.
	 */
	public Insets getInsets(String val, Insets insets)
	{
		return (JCUtilConverter.getInsets(val, insets));
	}

	/**
	 * Read an int from a String.
	 */
	public int getInt(String s, int value)
	{
		return (JCUtilConverter.getInt(s, value));
	}

	/**
	 * Read an array of int from a String.
	 */
	public int []getIntArray(String msg, char delimiter, int []value)
	{
		return (JCUtilConverter.getIntArray(msg, delimiter, value));
	}

	/**
	 * Read a generic Object from the given string.
	 */
	public Object getValue(Component cur, String str, Object value)
	{
		// Expression evaluation is always on here, so a string with an unescaped '[' is parsed and
		// any other string is unquoted.
		Object o = ConvertUtil.getValue(cur, str, true);
		// The caller's value is returned only when the conversion yields null; any non-null result
		// wins, whatever its type.
		return ((o != null) ? o : value);
	}

	/**
	 * Read an array of Strings from a String.
	 */
	public static String []getStrings(String list)
	{
		// Unlike the other members this one is static, so a subclass can only hide it, and a call
		// through a JCConverter reference still binds to this version.
		return (JCUtilConverter.getStrings(list));
	}
	
	/**
	 * This method parses the given string and returns the 
	 * elements as a JCVector of generic Objects.
	 * Elements are assumed to be divided by the given separator.
	 */
	public JCVector getVector(Component comp, String str, char c, boolean b, JCVector v)
	{
		return (JCUtilConverter.getVector(comp, str, c, b, v));
	}

	/**
	 * This method parses the given string and returns the 
	 * elements as a JCVector of generic Objects.
	 * Elements are assumed to be divided by the given separator.
	 */
	public JCVector getVector(Component comp, String str, char c, boolean b)
	{
		return (JCUtilConverter.getVector(comp, str, c, b));
	}

}
