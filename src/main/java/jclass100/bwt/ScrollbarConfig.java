/*
 * Checks scrollbar orientations, 0 horizontal and 1 vertical, and reads a JCScrollbar's
 * orientation, unit increment and block increment attributes with the current values as defaults.
 */
package jclass100.bwt;

import java.awt.Scrollbar;

import jclass100.util.JCConverter;
import jclass100.util.JCUtilConverter;

class ScrollbarConfig {
	static void checkOrientation(int orientation) {
		JCUtilConverter.checkEnum(orientation, "orientation", orientationValues);
	}

	static void load(JCScrollbar bar) {
		JCConverter converter = JCContainer.converter;
		bar.setOrientation(converter.getChoice("orientation", bar.getParam("orientation"),
			orientationNames, orientationValues, bar.getOrientation()));
		bar.setUnitIncrement(converter.getInt(bar.getParam("unitIncrement"), bar.getUnitIncrement()));
		bar.setBlockIncrement(converter.getInt(bar.getParam("blockIncrement"), bar.blockIncrement));
	}

	static final int[] orientationValues = new int[] {Scrollbar.HORIZONTAL, Scrollbar.VERTICAL};
	static final String[] orientationNames = new String[] {"horizontal", "vertical"};
}
