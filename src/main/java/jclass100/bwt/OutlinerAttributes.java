/*
 * Attribute helper of JCOutlinerComponent: checks folder states, reads the outliner's tree
 * attribute, and builds a tree from a list of names. Each name is a path whose parts are divided
 * by '/'; the first part of the first name is the root folder, and every name that is the prefix
 * of a later one becomes an open folder, e.g. {"Site", "Site/Docs", "Site/Docs/a.html"}.
 */
package jclass100.bwt;

import java.util.Hashtable;

import jclass100.util.JCConverter;
import jclass100.util.JCUtilConverter;

class OutlinerAttributes {
	/**
	 * 1 closed, 3 folders shown, 4 leaves shown, 5 open.
	 */
	static final int[] folderStates = new int[] {1, 3, 4, 5};

	void checkFolderState(int state) {
		JCUtilConverter.checkEnum(state, "folder state", folderStates);
	}

	void applyLook(JCOutlinerComponent outliner) {
		String[] names = JCConverter.getStrings(outliner.getParam("tree"));
		if (names != null)
			outliner.setRootFromNames(names);
	}

	JCOutlinerNode buildTree(JCOutlinerComponent outliner, String[] names) {
		if (names == null || names.length == 0)
			return null;
		Hashtable folders = new Hashtable();
		JCOutlinerFolderNode root = null;
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			int slash = name.lastIndexOf('/');
			JCOutlinerFolderNode parent = (slash == -1) ? null : getFolder(folders, name.substring(0, slash));
			String text = name.substring(slash + 1);
			boolean isFolder = false;
			for (int j = i + 1; j < names.length && !isFolder; j++)
				isFolder = names[j].startsWith(name + "/");
			JCOutlinerNode node;
			if (isFolder || root == null) {
				JCOutlinerFolderNode folder = new JCOutlinerFolderNode(text);
				folders.put(name, folder);
				node = folder;
			}
			else
				node = new JCOutlinerNode(text);
			if (root == null)
				root = (JCOutlinerFolderNode) node;
			else
				(parent != null ? parent : root).addChild(node);
		}
		return root;
	}

	private JCOutlinerFolderNode getFolder(Hashtable folders, String path) {
		return (JCOutlinerFolderNode) folders.get(path);
	}
}
