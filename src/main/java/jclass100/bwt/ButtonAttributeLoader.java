/*
 * Reads armLabel into the button's armLabel, passing the current armLabel as the default.
 */
package jclass100.bwt;

class ButtonAttributeLoader {
	static void loadArmLabel(JCButton b) {
		b.armLabel = JCComponent.converter.getValue(b, b.getParam("armLabel"), b.armLabel);
	}
}
