/*
 * Growable char buffer with a lazily built String copy, used as a comparable, keyable string
 * value. The text lives in the first count slots of chars, and capacity equals the buffer's
 * length. Appends grow the buffer to what is needed plus DEFAULT_CAPACITY, while assigning without
 * copying adopts the caller's array. Every mutator clears cachedString; toString rebuilds and
 * caches it, and all comparisons and getKey go through toString. The segment helpers treat a
 * boolean table indexed by char as a character class and locate runs of flagged chars.
 */
package com.ralrivel.sapplet.lib.types;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Keyable;
import com.ralrivel.sapplet.lib.utility.DVT_ArgChecker;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 
 * 	Class for storage and manipulation of strings internally as char arrays.
 */
public class DVT_String implements Cloneable, DVT_Comparable, DVT_Keyable, Externalizable {
	//~ Static fields/initializers

	/**
	 	The default capacity used for the internal buffer of DVT_String instances.
	*/
	public static int DEFAULT_CAPACITY = 256;

	//~ Instance fields

	private int capacity;
	/**
	 * Slots past count are spare or stale. It is null for a string built empty and not yet filled,
	 * and it may be the caller's own array after an assign without copying.
	 */
	private char[] chars;
	private int count;
	/**
	 * Holds the String form of the current text, or null when it must be rebuilt; every change to
	 * chars or count has to clear it.
	 */
	private String cachedString;

	//~ Methods

	/**
	 	Appends <i>length</i> characters from <i>bytes</i> to the string. Each byte is taken as an unsigned value (0-255),
		thus allowing bytes read from a byte stream to be directly appended to a DVT_String.
	*/
	public final DVT_String appendBytes(byte[] bytes, int offset, int length) {
		DVT_ArgChecker.checkBounds(bytes, offset, length);

		// Growth example: with 250 chars in a 256 buffer, appending 10 bytes gives a capacity of
		// 250 + 10 + 256 = 516.
		if ((count + length) > capacity) {
			capacity = count + length + DEFAULT_CAPACITY;
			char[] newArr = new char[capacity];

			if (count > 0)
				System.arraycopy(chars, 0, newArr, 0, count);

			chars = newArr;
		}

		// Masking keeps each byte's unsigned value, so byte -23 becomes char 233 instead of 65513.
		for (int i = offset, end = offset + length; i < end; ++i)
			chars[count++] = (char) (0x00FF & ((int) bytes[i]));

		cachedString = null;

		return this;
	}

	/**
	 	Appends <i>length</i> characters from <i>data</i> to the string. The data is appended starting, inclusively, at index <i>offset</i> in the data array.
	*/
	public final DVT_String append(char[] data, int offset, int length) {
		DVT_ArgChecker.checkBounds(data, offset, length);

		if ((count + length) > capacity || chars == null) {
			capacity = count + length + DEFAULT_CAPACITY;

			char[] newArr = new char[capacity];

			if (count > 0)
				System.arraycopy(chars, 0, newArr, 0, count);

			chars = newArr;
		}

		System.arraycopy(data, offset, chars, count, length);

		count += length;
		cachedString = null;

		return this;
	}

	/**
	 	Appends a Java String to the current string.
	*/
	public final DVT_String append(String data) {
		DVT_ArgChecker.checkNotNull(data);

		return append(data, 0, data.length());
	}

	/**
	 	Appends <i>length</i> characters from <i>data</i> to the string starting, inclusive, at index <i>offset</i> in <i>data</i>.
	*/
	public final DVT_String append(String data, int offset, int length) {
		DVT_String str = this;

		// A zero length returns this without touching data, so a null String is accepted only
		// then. Otherwise the whole String is copied, and the char[] append checks the bounds.
		if (length != 0) {
			DVT_ArgChecker.checkNotNull(data);
			str = append(data.toCharArray(), offset, length);
		}

		return str;
	}

	/**
	 	Appends a single character to the current string.
	*/
	public final DVT_String append(char chr) {
		// Growing by DEFAULT_CAPACITY is always enough for one char; it also covers a string never
		// allocated, where capacity 0 becomes 256.
		cachedString = null;

		if (capacity > count)
			chars[count++] = chr;
		else {
			capacity += DEFAULT_CAPACITY;

			char[] newArr = new char[capacity];

			if (count > 0)
				System.arraycopy(chars, 0, newArr, 0, count);

			newArr[count++] = chr;
			chars = newArr;
		}

		return this;
	}

	/**
	 	Makes sure the internal buffer is large enough to hold the current string. When a new buffer is needed it gets an extra <code>DEFAULT_CAPACITY</code> chars.
	*/
	private void allocate() {
		// Only setChars and setChar call this, and both overwrite the buffer's start right after,
		// so a new buffer is left without the old contents.
		if (capacity < count) {
			capacity = count + DEFAULT_CAPACITY;
			chars = new char[capacity];
		} else if (chars == null) {
			capacity = DEFAULT_CAPACITY;
			chars = new char[capacity];
		}
	}

	/**
	 	Returns a copy of the string.
	*/
	public final Object clone() {
		// The copy constructor gives the clone its own buffer, so later changes to either string
		// do not reach the other.
		return new DVT_String(this);
	}

	/**
	 	Comparison not applicable so a return value of 0 is given.
	*/
	public final int compareTo(Object obj) {
		// Always 0 whatever obj is; lessThan, greaterThan and equalTo give the actual
		// lexicographic order.
		return 0;
	}

	/**
	 	Constructs a string from <i>charArr</i>. If <i>assign</i> is true then a copy of <i>charArr</i> is stored internally in the string; otherwise the contents of <i>charArr</i> are stored by reference only and so modifications to either will affect the other!
	*/
	public DVT_String(char[] charArr, boolean assign) {
		DVT_ArgChecker.checkNotNull(charArr);

		assign(charArr, assign);
	}

	/**
	 	Constructs a string with a single character.
	*/
	public DVT_String(char chr) {
		count = 1;
		capacity = DEFAULT_CAPACITY;
		chars = new char[DEFAULT_CAPACITY];
		chars[0] = chr;
	}

	/**
	 * Constructs from a String to the string.
	 * A char array copy of the String is stored internally.
	 */
	public DVT_String(String str) {
		DVT_ArgChecker.checkNotNull(str);

		// String.toCharArray returns a new array, so adopting it without a copy leaves no outside
		// alias. The given String already matches the text, so it becomes the cache.
		assign(str.toCharArray(), false);

		cachedString = str;
	}

	/**
	 	Constructs a DVT_String as a copy of the specified DVT_String.
	*/
	public DVT_String(DVT_String str) {
		DVT_ArgChecker.checkNotNull(str);

		count = str.count;
		capacity = str.capacity;
		cachedString = str.cachedString;

		// A full source buffer gets DEFAULT_CAPACITY spare; an empty, unallocated source therefore
		// gives the copy a 256-char buffer.
		if (capacity == count)
			capacity += DEFAULT_CAPACITY;

		chars = new char[capacity];

		if (count > 0)
			System.arraycopy(str.chars, 0, chars, 0, count);
	}

	/**
	 	Constructs an empty string. No memory is allocated for the internal buffer until <i>append</i> or <i>setString</i> has been called.
	*/
	public DVT_String() {
		count = 0;
		capacity = 0;
		chars = null;
	}

	/**
	 	Returns same value as <i>sameAs</i>.
	*/
	public final boolean equalTo(Object obj) {
		// Compares String forms, so obj can be any object whose toString gives the text, such as a
		// String or another DVT_String; a null obj throws NullPointerException.
		return toString().compareTo(obj.toString()) == 0;
	}

	/**
	 	Returns true if the string contains the same sequence of chars as <i>obj</i>.
	*/
	public final boolean sameAs(Object obj) {
		return toString().compareTo(obj.toString()) == 0;
	}

	/**
	 	Returns same value as <i>isGreater</i>.
	*/
	public final boolean greaterThan(Object obj) {
		// A positive String.compareTo result means this text sorts after obj's text by UTF-16 unit
		// values.
		return toString().compareTo(obj.toString()) > 0;
	}

	/**
	 	Returns true if the string is lexicographically greater than the string represented by <i>obj</i>.
	*/
	public final boolean isGreater(Object obj) {
		return toString().compareTo(obj.toString()) > 0;
	}

	/**
	 	If <i>assign</i> is true then a copy of <i>charArr</i> is stored in the string. Otherwise, <i>charArr</i> is stored as is (without copying).
	*/
	private void assign(char[] charArr, boolean assign) {
		count = charArr.length;

		if (!assign) {
			this.chars = charArr;
			// Capacity equals the adopted array's length, so the first non-empty append
			// reallocates and stops the sharing.
			capacity = count;
		} else {
			capacity = count + DEFAULT_CAPACITY;
			chars = new char[capacity];

			System.arraycopy(charArr, 0, this.chars, 0, count);
		}
	}

	/**
	 	Returns the key of the string, which is its String value.
	*/
	public final Object getKey() {
		return toString();
	}

	/**
	 	Returns the number of characters in the string.
	*/
	public final int length() {
		return count;
	}

	/**
	 	Returns same value as <i>isLess</i>.
	*/
	public final boolean lessThan(Object obj) {
		return toString().compareTo(obj.toString()) < 0;
	}

	/**
	 	Returns true if the sequence is lexicographically less than the sequence represented by <i>obj</i>.
	*/
	public final boolean isLess(Object obj) {
		return toString().compareTo(obj.toString()) < 0;
	}

	/**
	 	Returns the number of segments that match the criteria in <i>segmentFlags</i> in the string. For any one <i>char</i> in the
		current string, if <i>segmentFlags[char]</i> is true, then that <i>char</i> is counted as part of a <i>segment</i>. However, if <i>segmentFlags[char]</i>
		is false then the char ends a <i>segment</i> (if it was part of one) and is not counted as part of any <i>segment</i>.
	*/
	public final int countSegments(boolean[] segmentFlags) {
		DVT_ArgChecker.checkNotNull(segmentFlags);

		int segCount = 0;
		boolean inEmptySegment = true;

		// count match groups

		for (int n = 0; n < count; ++n) {
			// The flag table is indexed by the char value itself, so it must be longer than the
			// largest char in the text, or ArrayIndexOutOfBoundsException is thrown.
			if (segmentFlags[chars[n]]) {
				if (inEmptySegment) {
					inEmptySegment = false;
					// A segment is counted at its first flagged char; with letters flagged, "ab
					// cd" gives 2, and leading, trailing or repeated unflagged chars add nothing.
					++segCount;
				}
			} else
				inEmptySegment = true;
		}

		return segCount;
	}

	/**
	 * Nothing is read.
	 */
	public final void readExternal(ObjectInput in) {
	}

	/**
	 	Truncates the string to <i>index</i> characters, discarding all data from <i>index</i> on.
	*/
	public final DVT_String truncate(int index) {
		// An index outside 0 to count-1 leaves the string unchanged, so truncating to the current
		// length or beyond has no effect. Chars past the new count stay in the buffer but are
		// ignored.
		if (index >= 0 && index < count) {
			count = index;
			cachedString = null;
		}

		return this;
	}

	/**
	 	Sets the current string to the characters of the Java String <i>str</i>.
	*/
	public final DVT_String setString(String str) {
		DVT_ArgChecker.checkNotNull(str);

		// setChars clears the cache, so the cache is set only afterwards, from the String that
		// matches the new text.
		setChars(str.toCharArray());
		cachedString = str;

		return this;
	}

	/**
	 	Sets the current string to <i>charArr</i>. A copy is made of the array.
	*/
	public final DVT_String setChars(char[] charArr) {
		DVT_ArgChecker.checkNotNull(charArr);

		count = charArr.length;
		cachedString = null;

		allocate();

		// allocate has just ensured the buffer holds at least count chars, either by reusing it or
		// by replacing it.
		System.arraycopy(charArr, 0, chars, 0, count);

		return this;
	}

	/**
	 	Sets the current string to <i>chr</i>.
	*/
	public final DVT_String setChar(char chr) {
		// count is set before allocate because allocate sizes the buffer from it; an unallocated
		// string gets 1 + 256 = 257 chars.
		count = 1;
		cachedString = null;

		allocate();

		chars[0] = chr;

		return this;
	}

	/**
	 	Extracts a substring from the string. The substring consists of <i>length</i> contiguous characters inclusive, starting at
		index <i>offset</i> in the string.
	*/
	public final DVT_String substring(int offset, int length) {
		DVT_String str = null;

		// A zero length returns a new empty string without any bounds check, even for an offset
		// outside the text.
		if (length == 0)
			str = new DVT_String();
		else {
			for (;;) {
				DVT_ArgChecker.checkBounds(chars, offset, length);
				if (offset + length > count)
					throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + count);

				char[] subChars = new char[length];

				System.arraycopy(this.chars, offset, subChars, 0, length);

				// Nothing else holds the fresh array, so it is adopted rather than copied again,
				// and the result's capacity equals length.
				str = new DVT_String(subChars, false);

				break;
			}
		}

		return str;
	}

	/**
	 	Returns a character array representation of the string.
	
		<BR><BR><b>Note:</b>This is how to retrieve the chars of a string:<br>
		<blockquote><pre>
		char[] chars = DVT_String.charsOf(new DVT_String("testify"));
		</pre></blockquote>
	*/
	public static final char[] charsOf(DVT_String dvtStr) {
		DVT_ArgChecker.checkNotNull(dvtStr);

		return dvtStr.toCharArray();
	}

	/**
	 * Returns a new character array containing the chars in the DVT_String object.
	 * If there is a cached String object then it's charArray used.
	 */
	public final char[] toCharArray() {
		char[] data = null;

		// When a String is cached, its toCharArray supplies the copy; either way the caller
		// receives a new array it may change.
		if (cachedString == null) {
			data = new char[count];

			if (count > 0)
				System.arraycopy(chars, 0, data, 0, count);
		} else
			data = cachedString.toCharArray();

		return data;
	}

	/*
	 * Provides direct access to the internal chars array, which is slightly more efficient than getting an external copy.
	 * However, the user must be VERY CAREFUL with this method!
	*/
	public final char[] getChars() {
		// The raw buffer can be null for an empty string and is usually longer than length().
		// Writing into it does not clear cachedString, so toString may then return the old text.
		return chars;
	}

	/**
	 * Returns the String version of the DVT_String.
	 * If it doesn't already exist, it is created and cached.
	 */
	public final String toString() {
		if (cachedString == null) {
			// An empty string yields an empty String even when chars is null.
			if (count == 0)
				cachedString = new String();
			else
				cachedString = new String(chars, 0, count);
		}

		return cachedString;
	}

	/**
	 	Returns a substring consisting of the segment indexed by <i>segIndex</i> (counting from 1) in the string.
		<i>segmentFlags</i> is indexed directly by each character of the string; a true value indicates membership to a <i>segment</i>.
	*/
	public final DVT_String getSegment(boolean[] segmentFlags, int segIndex) {
		DVT_ArgChecker.checkNotNull(segmentFlags);

		DVT_IntInt bounds = findSegment(segmentFlags, segIndex);
		DVT_String segment = null;

		if (bounds != null) {
			int start = bounds.getFirst();
			// findSegment gives inclusive ends, so the length is end - start + 1; in "ab  cd" with
			// letters flagged, segment 2 spans 4 to 5 and yields "cd".
			segment = substring(start, bounds.getSecond() - start + 1);
		}

		return segment;
	}

	/**
	 	Returns a DVT_IntInt object holding the start and end indexes (both inclusive) of the segment
		indexed by <i>segIndex</i> (counting from 1), or null if there is no such segment.
		<i>segmentFlags</i> is indexed directly by each character of the string; a true value indicates membership to a <i>segment</i>.
	*/
	public final DVT_IntInt findSegment(boolean[] segmentFlags, int segIndex) {
		DVT_ArgChecker.checkNotNull(segmentFlags);

		DVT_IntInt bounds = null;

		// A segIndex below 1 or an empty string gives null at once.
		if (segIndex > 0 && count > 0) {
			int segCount = 0;
			int offset = -1;
			int end = -1;
			boolean inEmptySegment = true;

			for (int n = 0; n < count; ++n) {
				if (segmentFlags[chars[n]]) {
					if (inEmptySegment) {
						inEmptySegment = false;
						++segCount;

						offset = n;
						end = n;
					} else {
						++end;
					}
				} else {
					inEmptySegment = true;

					// Stopping at the first unflagged char after the wanted segment keeps offset
					// and end on it. If that segment runs to the end of the text, the loop
					// finishes on its own with the same result.
					if (segCount == segIndex)
						break;
				}
			}

			// When there are fewer segments than segIndex, segCount stays short and the result is
			// null.
			if (segIndex == segCount)
				bounds = new DVT_IntInt(offset, end);
		}

		return bounds;
	}

	/**
	 * Nothing is written.
	 */
	public final void writeExternal(ObjectOutput out) {
	}
}
