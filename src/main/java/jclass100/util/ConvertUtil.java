/*
 * Turns property strings into objects. getValue sends a string with an unescaped bracket to
 * JCString.parse as an expression, and otherwise unquotes it through JCUtilConverter or returns it
 * raw. getVector splits a string on a separator and passes each token through getValue.
 */
package jclass100.util;

import java.awt.Component;

/**
 * A package wide utility class that converts items that can be 
 * strings or calculated strings to real objects.
 */
public class ConvertUtil
{
	/*/////////////////////////////////////////////
	// private methods.
	/////////////////////////////////////////////*/

	private static Object parse(Component c, String exp)
	{
		return JCString.parse(c, exp);
	}

	/*/////////////////////////////////////////////
	// public static methods.
	/////////////////////////////////////////////*/

	/**
	 * Parse the given string and return the resulting Object.
	 * If evaluate is set to true and the given string contains a left
	 * bracket ([) that is not preceded by a backslash, the string is
	 * parsed as an expression.
	 * Otherwise, if evaluate is set to true, the string is unquoted.
	 * If evaluate is false, the string is returned as is.
	 */
	public static Object getValue(Component comp, String str, boolean evaluate)
	{
		Object value = null;
		int start;
		// Only the first '[' is examined. In "a\[b]" it sits at index 2 after a backslash, so the
		// string is unquoted rather than parsed. A null string always takes the else branch.
		if (str != null && evaluate && (start = str.indexOf('[')) != -1 && (start == 0 || (start > 0 && str.charAt(start - 1) != '\\')))
		{
			value = parse(comp, str);
		}
		else
		{
			value = (evaluate) ? JCUtilConverter.unquote(str) : str;
		}
		return (value);
	}

	/**
	 * Parse the given string as a vector of values divided by the given
	 * separator.  Each value is resolved with getValue.
	 * Returns null if the given string is null.
	 */
	public static JCVector getVector(Component comp, String str, char sep, boolean resolveQuotes)
	{
		if (str == null)
		{
			return null;
		}
		JCStringTokenizer st = new JCStringTokenizer(str);
		// The initial size comes from st.countUntil(sep); tokens are then inserted in order at k =
		// 0, 1, 2 and so on.
		JCVector v = new JCVector(st.countUntil(sep));
		int k = 0;
		// Set after construction and before the first nextToken call, so it applies to every token
		// read below.
		st.processEscapes = false;
		while (st.hasMoreTokens())
		{
			v.insertElement(k++, getValue(comp, st.nextToken(sep), resolveQuotes));
		}
		return (v);
	}

}
