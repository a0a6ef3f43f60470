/*
 * Finds a fixed char pattern inside a region of a char array with a Horspool skip search, either
 * exactly or after lowering both sides with Character.toLowerCase. Each constructor hands the
 * pattern to initPattern, which copies it and builds a 256-slot shift table. Nothing changes the
 * table or the pattern afterwards, and search and findAll only read them. indexOf and lastIndexOf
 * share search, and findAll repeats the same scan to collect every start index, including
 * overlapping ones.
 */
package com.ralrivel.sapplet.lib.search.strings;

import com.ralrivel.sapplet.lib.types.DVT_IntBuffer;
import com.ralrivel.sapplet.lib.utility.DVT_ArgChecker;

public final class DVT_CharStringSearch {

	/**
	 * There is one slot per low byte of a char, so chars above 255 share the slot of their low
	 * byte.
	 */
	private static final int ALPHABET_SIZE = 256;

	/**
	 * findAll returns this shared zero-length result whenever nothing matches.
	 */
	private static final DVT_IntBuffer EMPTY_BUFFER = new DVT_IntBuffer(0);
	private static final int GROW_STEP = 20;

	private boolean caseSensitive;
	/**
	 * Holds how far to slide the window for each low byte of the data char under the window's last
	 * position.
	 */
	private int[] shiftTable;
	/**
	 * Holds a private copy of the pattern, already lowered when case is ignored.
	 */
	private char[] pattern;

	public DVT_CharStringSearch(char[] pattern, boolean caseSensitive) {
		DVT_ArgChecker.checkNotNull(pattern);
		initPattern(pattern, 0, pattern.length, caseSensitive);
	}

	public DVT_CharStringSearch(char[] pattern, int offset, int length, boolean caseSensitive) {
		DVT_ArgChecker.checkBounds(pattern, offset, length);
		initPattern(pattern, offset, length, caseSensitive);
	}

	public DVT_CharStringSearch(String pattern, boolean caseSensitive) {
		DVT_ArgChecker.checkNotNull(pattern);

		char[] tmpArr = pattern.toCharArray();

		initPattern(tmpArr, 0, tmpArr.length, caseSensitive);
	}

	/**
	 * Horspool search of the pattern in <i>data</i>. If <i>forward</i> is true the first match is returned,
	 * otherwise the last one. Returns -1 if there is no match.
	 */
	private int search(char[] data, int offset, int length, boolean forward) {
		int m = pattern.length - 1;
		int n = offset + length;
		int pos = -1;
		// i is the data index under the window's last char, so the first window starts exactly at
		// offset.
		int i = offset + m;

		// search

		if (caseSensitive) {
			while (i < n) {
				int j = i;
				int k = m;

				// Compares right to left; k reaching -1 means every pattern char matched, and j +
				// 1 is then the window start.
				for (; j != offset - 1 && k >= 0 && data[j] == pattern[k]; --j, --k) ;

				if (k == -1) {
					// Without forward the scan keeps going, so pos ends as the last start found.
					pos = j + 1;

					if (forward)
						return pos;
				}

				// The shift depends only on the data char under the window end, so a match and a
				// mismatch advance the same way; pattern "aa" finds "aaa" at 0 and then 1.
				i += shiftTable[data[i] & 0xFF];
			}
		} else {
			while (i < n) {
				char c = Character.toLowerCase(data[i]);

				// The window's last char is tested first, and the rest are compared only when it
				// agrees.
				if (c == pattern[m]) {
					int j = i - 1;
					int k = m - 1;

					for (; j != offset - 1 && k >= 0 && Character.toLowerCase(data[j]) == pattern[k]; --j, --k) ;

					if (k == -1) {
						pos = j + 1;

						if (forward)
							return pos;
					}
				}

				i += shiftTable[c & 0xFF];
			}
		}

		return pos;
	}

	public int indexOf(char[] data, int offset, int length) {
		DVT_ArgChecker.checkBounds(data, offset, length);

		return search(data, offset, length, true);
	}

	private void initPattern(char[] pat, int offset, int length, boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
		shiftTable = new int[ALPHABET_SIZE];
		pattern = new char[length];

		System.arraycopy(pat, offset, pattern, 0, length);

		// intialise shift table

		for (int n = 0; n < ALPHABET_SIZE; ++n)
			shiftTable[n] = length;

		int end = length - 1;

		if (caseSensitive) {
			// Later positions overwrite earlier ones, so each slot keeps the smallest distance to
			// the pattern end; for "abcab" that is a=1, b=3, c=2 and 5 elsewhere. Chars that share
			// a low byte can therefore only shorten a shift. The last char is left out, so no slot
			// becomes 0.
			for (int n = 0; n < end; ++n)
				shiftTable[pattern[n] & 0xFF] = end - n;
		} else {
			for (int n = 0; n < end; ++n) {
				// The lowered char is written back into the pattern because the compare loops
				// lower only the data side.
				char c = pattern[n] = Character.toLowerCase(pattern[n]);

				shiftTable[c & 0xFF] = end - n;
			}

			// the last character takes no part in the shift table but is compared in lower case as well
			if (end >= 0)
				pattern[end] = Character.toLowerCase(pattern[end]);
		}
	}

	public int lastIndexOf(char[] data, int offset, int length) {
		DVT_ArgChecker.checkBounds(data, offset, length);

		return search(data, offset, length, false);
	}

	public DVT_IntBuffer findAll(char[] data, int offset, int length) {
		DVT_ArgChecker.checkBounds(data, offset, length);

		int[] indexes = null;

		int indexCount = 0;
		int bufferCount = 0;

		int m = pattern.length - 1;

		int n = offset + length;
		int i = offset + m;

		// search

		if (caseSensitive) {
			while (i < n) {
				int j = i;
				int k = m;

				for (; j != offset - 1 && k >= 0 && data[j] == pattern[k]; --j, --k) ;

				if (k == -1) {
					// add index to buffer or grow buffer and then add index

					if (indexCount == bufferCount) {
						// The array starts null and grows by GROW_STEP, copying the old entries;
						// 21 matches take it to 20 and then 40 slots. The buffer's count, not its
						// array length, tells how many entries are valid.
						int[] tmpArr = new int[bufferCount + GROW_STEP];

						if (bufferCount != 0)
							System.arraycopy(indexes, 0, tmpArr, 0, bufferCount);

						bufferCount += GROW_STEP;
						indexes = tmpArr;
					}

					indexes[indexCount++] = j + 1;
				}

				i += shiftTable[data[i] & 0xFF];
			}
		} else {
			while (i < n) {
				char c = Character.toLowerCase(data[i]);

				if (c == pattern[m]) {
					int j = i - 1;
					int k = m - 1;

					for (; j != offset - 1 && k >= 0 && Character.toLowerCase(data[j]) == pattern[k]; --j, --k) ;

					if (k == -1) {
						// add index to buffer or grow buffer and then add index

						if (indexCount == bufferCount) {
							int[] tmpArr = new int[bufferCount + GROW_STEP];

							if (bufferCount != 0)
								System.arraycopy(indexes, 0, tmpArr, 0, bufferCount);

							bufferCount += GROW_STEP;
							indexes = tmpArr;
						}

						indexes[indexCount++] = j + 1;
					}
				}

				i += shiftTable[c & 0xFF];
			}
		}

		// if no index found then return static empty buffer otherwise
		// allocate new buffer

		return indexCount == 0 ? EMPTY_BUFFER : new DVT_IntBuffer(indexes, indexCount);
	}
}
