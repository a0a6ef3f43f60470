/*
 * Reads armLabel into the button content, passing the current content as the default.
 */
package jclass100.bwt;

class ButtonAttributeLoader {
	static void loadArmLabel(JCButton b) {
		b.content = JCComponent.converter.getValue(b, b.getParam("armLabel"), b.content);
	}
}
