/*
 * Checks scroll policies and reads a JCScrolledWindow's scroll policy and scrollbar spacing
 * attributes, with the current values as defaults. Policies: 0 as needed, 1 and 2 the fixed
 * layouts, 3 always vertical, 4 always horizontal.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;
import jclass100.util.JCUtilConverter;

class ScrolledWindowSupport {
	static void checkScrollPolicy(int policy) {
		JCUtilConverter.checkEnum(policy, "scroll policy", policyValues);
	}

	static void setup(JCScrolledWindow window) {
		JCConverter converter = JCContainer.converter;
		window.setScrollPolicy(converter.getInt(window.getParam("scrollPolicy"), window.scrollPolicy));
		window.setScrollbarSpacing(converter.getInt(window.getParam("scrollbarSpacing"), window.scrollbarSpacing));
	}

	static final int[] policyValues = new int[] {0, 1, 2, 3, 4};
}
