/*
 * Checks and reads the Orientation attribute of a JCArrowButton, mapping UP, DOWN, LEFT and RIGHT
 * to the entries of orientationValues at the same index.
 */
package jclass100.bwt;

import jclass100.util.JCUtilConverter;

class ArrowButtonAttributeLoader {
	static void validateOrientation(int o) {
		JCUtilConverter.checkEnum(o, "orientation", orientationValues);
	}

	static void loadOrientation(JCArrowButton b) {
		b.direction = JCComponent.converter.getChoice("orientation", b.getParam("Orientation"), orientationNames, orientationValues, b.direction);
	}

	static int[] orientationValues = new int[] {10, 9, 0, 2};
		
	static String[] orientationNames = new String[] {"UP", "DOWN", "LEFT", "RIGHT"};
}
