/*
 * Checks label alignments and reads a JCLabel's label and alignment attributes, passing the
 * current values as defaults. Alignments are the nine codes of BWTUtil's three by three grid.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;
import jclass100.util.JCUtilConverter;

class LabelLook {
	static void checkAlignment(int alignment) {
		JCUtilConverter.checkEnum(alignment, "alignment", alignmentValues);
	}

	static void apply(JCLabel label) {
		JCConverter converter = JCComponent.converter;
		Object value = converter.getValue(label, label.getParam("label"), null);
		if (value != null)
			label.setValue(value);
		label.setAlignment(converter.getChoice("alignment", label.getParam("alignment"),
			alignmentNames, alignmentValues, label.alignment));
	}

	static final int[] alignmentValues = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8};

	static final String[] alignmentNames = new String[]
		{"TOPLEFT", "TOPCENTER", "TOPRIGHT", "MIDDLELEFT", "MIDDLE", "MIDDLERIGHT",
		 "BOTTOMLEFT", "BOTTOMCENTER", "BOTTOMRIGHT"};
}
