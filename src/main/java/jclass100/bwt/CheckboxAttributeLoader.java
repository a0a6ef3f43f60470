/*
 * Validates indicator styles and copies a JCCheckbox's string attributes into its fields through
 * the shared converter, each conversion passing the field's current value as its default.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;
import jclass100.util.JCUtilConverter;

class CheckboxAttributeLoader {
	static void validateIndicator(int i) {
		JCUtilConverter.checkEnum(i, "indicator", indicatorValues);
	}

	static void loadCheckboxAttributes(JCCheckbox cb) {
		JCConverter converter = JCComponent.converter;
		cb.indicatorStyle = converter.getChoice("indicator",
			 	         cb.getParam("indicator"), indicatorNames,
			 	         indicatorValues, cb.indicatorStyle);
		cb.images = converter.getImages(cb, cb.getParam("indicatorImageList"), cb.images);
		cb.stateCount = converter.getInt(cb.getParam("numStates"), cb.stateCount);
		cb.selectColor = converter.getColor(cb.getParam("selectColor"), cb.selectColor);
		cb.unselectColor = converter.getColor(cb.getParam("unselectColor"), cb.unselectColor);

		String value = cb.getParam("state");
		// "on" sets state 1 and "off" state 0 in any letter case; any other text goes to toInt
		// with the current state as default.
		if (value != null) {
			if (value.equalsIgnoreCase("on"))
				cb.setState(1);
			else if (value.equalsIgnoreCase("off"))
				cb.setState(0);
			else cb.setState(converter.getInt(value, cb.state));
		}
	}

	/**
	 * Index-matched to indicatorNames: INDICATOR_FILL maps to 0, the others to 1 through 5 in
	 * order.
	 */
	public final static int[] indicatorValues = new int[]	
		{1, 2, 3, 4, 0, 5};

	public final static String[] indicatorNames = new String[]	
		{"INDICATOR_CHECK", "INDICATOR_CIRCLE",
		 "INDICATOR_CROSS", "INDICATOR_DIAMOND", 
		 "INDICATOR_FILL", "INDICATOR_IMAGE"};
}
