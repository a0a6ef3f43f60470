/*
 * Attribute helper of JCTabManager: checks tab placements (0 West, 1 North, 2 East, 5 South)
 * and reads the manager's tabPlacement attribute, with the current placement as default.
 */
package jclass100.bwt;

import jclass100.util.JCUtilConverter;

class TabAttributes {
	static final int[] placementValues = new int[] {0, 1, 2, 5};
	static final String[] placementNames = new String[] {"left", "top", "right", "bottom"};

	void checkPlacement(int placement) {
		JCUtilConverter.checkEnum(placement, "tab placement", placementValues);
	}

	void load(JCTabManager manager) {
		int placement = JCContainer.converter.getChoice("placement", manager.getParam("tabPlacement"),
			placementNames, placementValues, manager.getTabPlacement());
		if (placement != manager.getTabPlacement())
			manager.setTabPlacement(placement);
	}
}
