/*
 * Splits a string at a separator character that the caller names on each call. A backslash
 * always keeps the next character from acting as a separator; processEscapes decides whether that
 * backslash is dropped from the token or kept for later parsing. Tokens are not trimmed, and a
 * separator at the very end leaves no empty last token.
 */
package jclass100.util;

/**
 * A string tokenizer whose separator is chosen per token.
 */
public class JCStringTokenizer
{
	/**
	 * When true, the backslash of an escape is removed from the token.
	 */
	public boolean processEscapes = true;

	String str;
	int pos = 0;

	/*/////////////////////////////////////////////
	// public methods.
	/////////////////////////////////////////////*/

	/**
	 * Count the tokens left before the end of the string, using the given separator.
	 */
	public int countUntil(char sep)
	{
		int count = 0;
		int p = pos;
		while (p < str.length())
		{
			p = findEnd(p, sep) + 1;
			count++;
		}
		return (count);
	}

	/**
	 * Return true if there is another token.
	 */
	public boolean hasMoreTokens()
	{
		return (pos < str.length());
	}

	/**
	 * Return the next token, up to the next unescaped separator.
	 */
	public String nextToken(char sep)
	{
		if (!hasMoreTokens())
		{
			return (null);
		}
		int end = findEnd(pos, sep);
		StringBuffer token = new StringBuffer();
		for (int i = pos; i < end; i++)
		{
			char c = str.charAt(i);
			if (c == '\\' && i + 1 < end)
			{
				if (!processEscapes)
				{
					token.append(c);
				}
				c = str.charAt(++i);
			}
			token.append(c);
		}
		pos = end + 1;
		return (token.toString());
	}

	/*/////////////////////////////////////////////
	// private methods.
	/////////////////////////////////////////////*/

	// Index of the separator ending the token that starts at p, or the string length.
	private int findEnd(int p, char sep)
	{
		while (p < str.length())
		{
			char c = str.charAt(p);
			if (c == '\\')
			{
				p += 2;
				continue;
			}
			if (c == sep)
			{
				return (p);
			}
			p++;
		}
		return (str.length());
	}

	/*/////////////////////////////////////////////
	// constructors
	/////////////////////////////////////////////*/

	/**
	 * Create a tokenizer for the given string.
	 */
	public JCStringTokenizer(String s)
	{
		str = (s == null) ? "" : s;
	}
}
