/*
 * Reads orientation and RadioBehavior from a JCCheckboxGroup and applies them through its setters,
 * with the current values as defaults.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;

class CheckboxGroupAttributeLoader {
	static void loadGroupAttributes(JCCheckboxGroup ck) {
		JCConverter converter = JCContainer.converter;
		ck.setOrientation(converter.getChoice("orientation",
			  		 	ck.getParam("orientation"), orientationNames, 
			  		 	orientationValues, ck.orientation));
		ck.setAutoSelect(converter.getBoolean(ck.getParam("RadioBehavior"), ck.autoSelect));

	}

	/**
	 * Index-matched to orientationNames: vertical is 1, horizontal 0.
	 */
	static final int[] orientationValues = new int[] {1, 0};
	static final String[] orientationNames = new String[] {"vertical", "horizontal"};
}
