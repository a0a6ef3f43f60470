/*
 * Keeps the list components that have a peer, so code can reach the live lists; a list adds
 * itself in addNotify and removes itself once its peer is gone.
 */
package jclass100.bwt;

import jclass100.util.JCVector;

class ComponentTracker {
	static JCVector components = new JCVector();

	static synchronized void add(JCListComponent list) {
		components.addUnique(list);
	}

	static synchronized void remove(JCListComponent list) {
		components.removeElement(list);
	}
}
