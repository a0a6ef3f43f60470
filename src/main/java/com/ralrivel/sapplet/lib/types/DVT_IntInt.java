/*
 * Pair of ints that outside code reads only through final getters; DVT_String.findSegment returns
 * one holding a segment's inclusive start and end indexes. Pairs order by first, then by second.
 */
package com.ralrivel.sapplet.lib.types;

import com.ralrivel.sapplet.lib.container.DVT_Comparable;

public class DVT_IntInt implements DVT_Comparable, Cloneable {
	protected int first;
	protected int second;

	public DVT_IntInt() {
	}

	public DVT_IntInt(int first, int second) {
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns the first member.
	 * 
	 * @return int
	 */
	public final int getFirst() {
		return first;
	}

	/**
	 * Returns the second member.
	 * 
	 * @return int
	 */
	public final int getSecond() {
		return second;
	}

	public boolean equalTo(Object obj) {
		DVT_IntInt other = (DVT_IntInt) obj;
		return first == other.first && second == other.second;
	}

	public boolean greaterThan(Object obj) {
		DVT_IntInt other = (DVT_IntInt) obj;
		return first > other.first || (first == other.first && second > other.second);
	}

	public boolean lessThan(Object obj) {
		DVT_IntInt other = (DVT_IntInt) obj;
		return first < other.first || (first == other.first && second < other.second);
	}
}
