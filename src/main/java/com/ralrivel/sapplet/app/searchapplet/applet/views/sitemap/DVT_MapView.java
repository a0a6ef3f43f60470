/*
 * Builds a site map as an outliner tree above a status line. The constructor gathers two page
 * lists for each flagged collection and stops with no outliner when all of them are empty. It then
 * picks a root: one folder per collection when several have pages, a single page node when exactly
 * one page exists, or a blank folder for the lone collection. Each page node carries a
 * SitemapNodeData built from its page and collection. Folders also store the child pages that
 * remain after links to the parent, to siblings and to pages along the getParent() chain are pruned.
 * Node styles and the collator are static and shared by all instances.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_Clipboard;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PageList;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.lib.types.DVT_Integer;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.applet.AppletContext;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.text.Collator;
import java.util.Vector;

import jclass100.bwt.JCOutliner;
import jclass100.bwt.JCOutlinerFolderNode;
import jclass100.bwt.JCOutlinerNode;
import jclass100.bwt.JCOutlinerNodeStyle;

public final class DVT_MapView extends Panel implements DVT_ViewInterface {
  /**
   * Default-locale collator used by both sorts; created once in the static initializer.
   */
  static final Collator collator;
  
  /**
   * These four styles are built by the first constructor that gets past the empty check and are
   * reused afterwards; a null folderStyle is the test for that.
   */
  static JCOutlinerNodeStyle folderStyle;
  
  static JCOutlinerNodeStyle pageStyle;
  
  static JCOutlinerNodeStyle anchorLeafStyle;
  
  static JCOutlinerNodeStyle anchorStyle;
  
  DVT_StatusPanel statusPanel;
  
  JCOutliner outliner;
  
  int depth;
  
  /**
   * keyDown copies this only when it is non-null.
   */
  String currentAddress;
  
  String title;
  
  AppletContext appletContext;
  
  /**
   * Field id for each visible column in display order; written by buildColumnHeaders.
   */
  int[] columnIds;
  
  // Selection sort using the collator
  static void sortStrings(String[] strings) {
    // Each pass finds the collated minimum of the unsorted tail and swaps it to the front; arrays
    // of length 0 or 1 skip the loop entirely.
    int length = strings.length;
    int last = length - 1;
    for (int i = 0; i < last; i++) {
      int minIndex = i;
      String original = strings[i];
      String min = original;
      for (int k = i + 1; k < length; k++) {
        String candidate = strings[k];
        if (collator.compare(candidate, min) < 0) {
          minIndex = k;
          min = candidate;
        } 
      } 
      if (minIndex != i) {
        strings[i] = strings[minIndex];
        strings[minIndex] = original;
      } 
    } 
  }
  
  // Selection sort of pages by their collated text
  static void sortPagesByTitle(int[] pages, int collection, DVT_AppletModel model) {
    // Page texts are fetched afresh for each comparison, so n pages cost about n²/2
    // getPageTitle calls; the caller's array is reordered in place.
    int length = pages.length;
    int last = length - 1;
    for (int i = 0; i < last; i++) {
      int minIndex = i;
      int original = pages[i];
      String min = model.getPageTitle(original, collection);
      for (int k = i + 1; k < length; k++) {
        String candidate = model.getPageTitle(pages[k], collection);
        if (collator.compare(candidate, min) < 0) {
          minIndex = k;
          min = candidate;
        } 
      } 
      if (minIndex != i) {
        pages[i] = pages[minIndex];
        pages[minIndex] = original;
      } 
    } 
  }
  
  static void addPageNodes(int[] pages, int collection, JCOutlinerFolderNode targetNode, JCOutlinerFolderNode parentNode, int parentPage, boolean[] columnFlags, int columnCount, DVT_AppletModel model) {
    // Sorting first puts nodes in title order. The whole sorted array is then passed as siblings,
    // so each page's links to its fellow pages are pruned, including a link to itself.
    int length = pages.length;
    sortPagesByTitle(pages, collection, model);
    for (int i = 0; i < length; i++)
      targetNode.addChild(createPageNode(parentNode, parentPage, pages, 
            pages[i], collection, null, columnFlags, columnCount, model)); 
  }
  
  static boolean[] parseColumnFlags(String[] headers) {
    // Slots are 0 title, 1 size, 2 modified and 3 address; letter case is ignored and unknown
    // names are skipped.
    boolean[] flags = new boolean[4];
    int matched = 0;
    for (int n = headers.length, i = 0; i < n; i++) {
      String header = headers[i].toUpperCase();
      if (header.equals("ADDRESS")) {
        flags[3] = true;
        matched++;
      } else if (header.equals("SIZE")) {
        flags[1] = true;
        matched++;
      } else if (header.equals("MODIFIED")) {
        flags[2] = true;
        matched++;
      } else if (header.equals("TITLE")) {
        flags[0] = true;
        matched++;
      } 
    } 
    // With no recognised name, including an empty parameter list, only the title column is shown.
    if (matched == 0)
      flags[0] = true; 
    return flags;
  }
  
  String[] buildColumnHeaders(boolean[] columnFlags) {
    // Columns come out in the fixed order title, size, modified, address, whatever the parameter
    // order. For example, ADDRESS then TITLE gives headers {Title, Address} and columnIds {1, 2}.
    int column = 0;
    int length = columnFlags.length;
    int count = 0;
    for (int i = 0; i < length; i++) {
      if (columnFlags[i])
        count++; 
    } 
    String[] headers = new String[count];
    // Replaces the instance's columnIds as a side effect of building the headers.
    this.columnIds = new int[count];
    if (columnFlags[0]) {
      this.columnIds[column] = DVT_PageList.TITLE;
      headers[column++] = "Title";
    } 
    if (columnFlags[1]) {
      this.columnIds[column] = DVT_PageList.SIZE;
      headers[column++] = "Size";
    } 
    if (columnFlags[2]) {
      this.columnIds[column] = DVT_PageList.MODIFIED;
      headers[column++] = "Last Modified";
    } 
    if (columnFlags[3]) {
      this.columnIds[column] = DVT_PageList.ADDRESS;
      headers[column++] = "Address";
    } 
    return headers;
  }
  
  static JCOutlinerNode createPageNode(JCOutlinerFolderNode parentNode, int parentPage, int[] siblingPages, int page, int collection, String anchor, boolean[] columnFlags, int columnCount, DVT_AppletModel model) {
    // A given anchor makes an anchor leaf. Otherwise the page becomes a folder if any of its
    // positions survive pruning, else an anchor folder when it has field values, else a plain
    // leaf.
    JCOutlinerNode node = null;
    SitemapNodeData nodeData = new SitemapNodeData(page, collection);
    if (anchor != null) {
      node = new JCOutlinerNode(anchor);
      node.setStyle(anchorLeafStyle);
      nodeData.anchor = anchor;
    } else {
      // The label packs collection and page as collection << 18 | page, so page 5 of collection 2
      // gives 524293.
      DVT_Integer label = new DVT_Integer(page | collection << 18);
      boolean isFolder = false;
      int[] positions = model.getLinksFrom(page, collection);
      int count = positions.length;
      // Works on a copy, so marking entries -1 never alters the array returned by getLinksFrom; -1
      // marks a dropped entry.
      int[] childPages = new int[count];
      System.arraycopy(positions, 0, childPages, 0, count);
      int removed = 0;
      if (count != 0) {
        // Links back to the parent page are not shown again
        for (int i = 0; i < count; i++) {
          // Only the first entry equal to parentPage is dropped.
          if (childPages[i] == parentPage) {
            childPages[i] = -1;
            removed++;
            break;
          } 
        } 
        // Nor are links to sibling pages
        if (siblingPages != null)
          for (int i = 0, m = siblingPages.length; i < m; i++) {
            // Each sibling drops at most one matching entry. Example: positions {4, 7, 9} with
            // parent 4 and siblings {7, 12} leave {-1, -1, 9} and removed 2.
            int sibling = siblingPages[i];
            for (int k = 0; k < count; k++) {
              if (childPages[k] == sibling) {
                childPages[k] = -1;
                removed++;
                break;
              } 
            } 
          }  
        // Nor are links to pages already shown further up the tree
        if (removed != count && parentNode != null) {
          JCOutlinerFolderNode ancestor = parentNode.getParent();
          JCOutlinerFolderNode topAncestor = null;
          // Follows getParent() until it returns null or nothing is left. Along the way it drops any
          // entry matching the low 18 bits of packed in the SitemapNodeData of each node in that
          // node's getChildren() vector.
          while (ancestor != null && removed != count) {
            Vector children = ancestor.getChildren();
            int size = children.size();
            for (int i = 0; i < size; i++) {
              JCOutlinerNode child = (JCOutlinerNode)children.elementAt(i);
              SitemapNodeData childData = (SitemapNodeData)child.getUserData();
              if (childData != null) {
                int childPage = childData.packed & 0x3FFFF;
                for (int k = 0; k < count; k++) {
                  if (childPages[k] != -1 && childPages[k] == childPage) {
                    childPages[k] = -1;
                    removed++;
                    break;
                  } 
                } 
              } 
            } 
            // Remembers the last non-null node in the chain; after the loop, that node's own page
            // is dropped by the same low-18-bit rule.
            topAncestor = ancestor;
            ancestor = ancestor.getParent();
          } 
          if (topAncestor != null) {
            SitemapNodeData ancestorData = (SitemapNodeData)topAncestor.getUserData();
            if (ancestorData != null) {
              int ancestorPage = ancestorData.packed & 0x3FFFF;
              for (int k = 0; k < count; k++) {
                if (childPages[k] != -1 && childPages[k] == ancestorPage) {
                  childPages[k] = -1;
                  removed++;
                  break;
                } 
              } 
            } 
          } 
        } 
        // Any survivor makes this a folder. Survivors are compacted in their original order, so
        // {-1, -1, 9} becomes {9}.
        if (removed != count) {
          isFolder = true;
          if (removed != 0) {
            int n = 0;
            int[] remaining = new int[count - removed];
            for (int k = 0; k < count; k++) {
              int childPage = childPages[k];
              if (childPage != -1)
                remaining[n++] = childPage; 
            } 
            childPages = remaining;
          } 
          // Only the pruned child page numbers are stored here; no child nodes are created in this
          // method.
          nodeData.children = childPages;
          node = new JCOutlinerFolderNode(null, 1, label);
          node.setStyle(folderStyle);
        } 
      } 
      if (!isFolder) {
        // Reached when there were no positions or all of them were pruned.
        String[] anchors = model.getAnchors(page, collection);
        if (anchors == null || anchors.length == 0) {
          node = new JCOutlinerNode(label);
          node.setStyle(pageStyle);
        } else {
          node = new JCOutlinerFolderNode(null, 1, label);
          node.setStyle(anchorStyle);
        } 
      } 
    } 
    // Every node returned, leaf or folder, has its SitemapNodeData passed to setUserData.
    node.setUserData(nodeData);
    return node;
  }
  
  JCOutlinerFolderNode createFolderNode(String label, int collection, int[] linkedPages, int[] unlinkedPages, boolean[] columnFlags, int columnCount, DVT_AppletModel model, JCOutlinerNodeStyle style) {
    // Linked pages go straight under the folder, and unlinked ones under an Unlinked Pages
    // subfolder added after them. Both use a null parentNode and parentPage -1, so only sibling
    // pruning applies at this level.
    JCOutlinerFolderNode folderNode = new JCOutlinerFolderNode(null, label);
    folderNode.setStyle(style);
    if (linkedPages != null && linkedPages.length != 0)
      addPageNodes(linkedPages, collection, folderNode, null, -1, columnFlags, columnCount, model); 
    if (unlinkedPages != null && unlinkedPages.length != 0) {
      JCOutlinerFolderNode unlinkedNode = new JCOutlinerFolderNode(null, 1, "Unlinked Pages");
      unlinkedNode.setStyle(folderStyle);
      addPageNodes(unlinkedPages, collection, unlinkedNode, null, -1, columnFlags, columnCount, model);
      folderNode.addChild(unlinkedNode);
    } 
    return folderNode;
  }
  
  public DVT_MapView(DVT_AppletModel model, String title) {
    GridBagLayout gridBagLayout = new GridBagLayout();
    setLayout(gridBagLayout);
    this.title = title;
    this.depth = 0;
    // Sits outside the try, so a failure here propagates from the constructor instead of being
    // logged.
    this.appletContext = model.getApplet().getAppletContext();
    try {
      int collectionCount = model.getSiteCount();
      int[][] linkedPages = new int[collectionCount][];
      int[][] unlinkedPages = new int[collectionCount][];
      int[] linkedCounts = new int[collectionCount];
      int[] unlinkedCounts = new int[collectionCount];
      int nonEmptyCount = 0;
      int pageCount = 0;
      // Only collections passing hasLinkMap are considered; the others keep zero counts and null
      // lists.
      for (int i = 0; i < collectionCount; i++) {
        if (model.hasLinkMap(i)) {
          int[] linked = model.getLinkedPages(i);
          int[] unlinked = model.getUnlinkedPages(i);
          boolean empty = true;
          if (linked != null) {
            int length = linked.length;
            linkedCounts[i] = length;
            pageCount += length;
            // Empty arrays become null so later code needs only a null check, while the zero count
            // still records the length.
            if (length == 0) {
              linked = null;
            } else {
              empty = false;
            } 
          } 
          if (unlinked != null) {
            int length = unlinked.length;
            unlinkedCounts[i] = length;
            pageCount += length;
            if (length == 0) {
              unlinked = null;
            } else {
              empty = false;
            } 
          } 
          linkedPages[i] = linked;
          unlinkedPages[i] = unlinked;
          if (!empty)
            nonEmptyCount++; 
        } 
      } 
      // With nothing to show, the outliner stays null, so isAvailable returns false and no status
      // panel is added.
      if (nonEmptyCount == 0)
        return; 
      if (folderStyle == null) {
        Image nodeImage = model.getImage("node.gif");
        Image folderOpenImage = model.getImage("foldero.gif");
        Image folderClosedImage = model.getImage("folderc.gif");
        Image anchorImage = model.getImage("anchor.gif");
        Image anchorOpenImage = model.getImage("anchoro.gif");
        Image anchorClosedImage = model.getImage("anchorc.gif");
        folderStyle = new JCOutlinerNodeStyle();
        folderStyle.setClosedFolderImage(folderClosedImage);
        folderStyle.setOpenFolderImage(folderOpenImage);
        folderStyle.setShowHandles(true);
        anchorStyle = new JCOutlinerNodeStyle();
        anchorStyle.setClosedFolderImage(anchorClosedImage);
        anchorStyle.setOpenFolderImage(anchorOpenImage);
        anchorStyle.setShowHandles(true);
        pageStyle = new JCOutlinerNodeStyle();
        pageStyle.setLeafImage(nodeImage);
        anchorLeafStyle = new JCOutlinerNodeStyle();
        anchorLeafStyle.setLeafImage(anchorImage);
      } 
      String[] headerParams = model.getParameterValues("MAPHEADERS");
      // A missing MAPHEADERS parameter leaves only the title column.
      if (headerParams == null)
        headerParams = new String[0]; 
      boolean[] columnFlags = parseColumnFlags(headerParams);
      String[] columnHeaders = buildColumnHeaders(columnFlags);
      int columnCount = columnHeaders.length;
      JCOutlinerFolderNode[] collectionNodes = null;
      boolean hasRootFolder = false;
      JCOutlinerNode rootNode = null;
      // Several non-empty collections get a blank root folder with one child folder per
      // collection, named from getSiteNames.
      if (nonEmptyCount > 1) {
        hasRootFolder = true;
        collectionNodes = new JCOutlinerFolderNode[nonEmptyCount];
        int nodeIndex = 0;
        String[] collectionNames = model.getSiteNames();
        Image rootImage = model.getImage("maproot.gif");
        JCOutlinerFolderNode rootFolder = new JCOutlinerFolderNode(null, "");
        JCOutlinerNodeStyle rootStyle = new JCOutlinerNodeStyle();
        rootStyle.setClosedFolderImage(rootImage);
        rootStyle.setOpenFolderImage(rootImage);
        rootFolder.setStyle(rootStyle);
        for (int i = 0; i < collectionCount; i++) {
          // nodeIndex counts only non-empty collections, so it lags i whenever some are skipped.
          if (linkedCounts[i] != 0 || unlinkedCounts[i] != 0) {
            JCOutlinerFolderNode collectionNode = createFolderNode(collectionNames[i], i, linkedPages[i], unlinkedPages[i], columnFlags, columnCount, model, folderStyle);
            collectionNode.setStyle(rootStyle);
            collectionNodes[nodeIndex++] = collectionNode;
            rootFolder.addChild(collectionNode);
          } 
        } 
        rootNode = rootFolder;
      } else {
        for (int i = 0; i < collectionCount; i++) {
          if (linkedCounts[i] != 0 || unlinkedCounts[i] != 0) {
            // pageCount sums both lists of every flagged collection, but only this collection has
            // pages here. A count of 1 therefore means a lone page, which becomes the root itself
            // with no folder.
            if (pageCount == 1) {
              int page;
              if (linkedCounts[i] != 0) {
                page = linkedPages[i][0];
              } else {
                page = unlinkedPages[i][0];
              } 
              rootNode = createPageNode(null, -1, null, page, i, null, columnFlags, columnCount, model);
              break;
            } 
            hasRootFolder = true;
            Image rootImage = model.getImage("maproot.gif");
            JCOutlinerNodeStyle rootStyle = new JCOutlinerNodeStyle();
            rootStyle.setClosedFolderImage(rootImage);
            rootStyle.setOpenFolderImage(rootImage);
            // Otherwise the lone collection's pages hang directly from a blank root folder.
            rootNode = createFolderNode("", i, linkedPages[i], unlinkedPages[i], columnFlags, columnCount, model, rootStyle);
            break;
          } 
        } 
      } 
      this.outliner = new SitemapOutliner(rootNode, model, columnHeaders, this);
      this.outliner.addListener(new SitemapListener(model, columnFlags, columnCount, this, this.outliner));
      this.outliner.changeFolderType(rootNode, 5, true);
      // hasRootFolder is false only when a single page node is the root.
      if (hasRootFolder)
        this.outliner.setRootVisible(false); 
      if (collectionNodes != null) {
        int length = collectionNodes.length;
        for (int i = 0; i < length; i++) {
          if (collectionNodes[i] != null)
            this.outliner.changeFolderType(collectionNodes[i], 1, false); 
        } 
      } 
      this.statusPanel = new DVT_StatusPanel(model);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      // The outliner takes all spare space, while the status panel keeps its preferred height on
      // row 1.
      gridBagConstraints.weightx = 100.0D;
      gridBagConstraints.weighty = 100.0D;
      gridBagConstraints.insets = new Insets(0, 0, 2, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagLayout.setConstraints(this.outliner, gridBagConstraints);
      add(this.outliner);
      gridBagConstraints.weightx = 0.0D;
      gridBagConstraints.weighty = 0.0D;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(2, 0, 0, 0);
      gridBagLayout.setConstraints(this.statusPanel, gridBagConstraints);
      add(this.statusPanel);
    } catch (Exception exception) {
      DVT_ExceptionLogger.logException(exception, 11000010);
    } 
  }
  
  public String getTitle() {
    return "Site Map";
  }
  
  public String getViewName() {
    return this.title;
  }
  
  public boolean keyDown(Event event, int key) {
    // Consumes the key only when an address is current and the key is 12 or Event.INSERT with
    // Event.CTRL_MASK set. The address is then copied to the clipboard and the applet
    // context's status line reports it.
    boolean handled = false;
    if (this.currentAddress != null)
      if ((key == 12 || key == Event.INSERT) && (event.modifiers & Event.CTRL_MASK) != 0) {
        handled = true;
        DVT_Clipboard.setText(this.currentAddress);
        this.appletContext.showStatus("Copied address to clipboard");
      }  
    return handled;
  }
  
  public void onOpen() {
    if (this.outliner != null)
      this.outliner.requestFocus(); 
  }
  
  public boolean isAvailable() {
    // True only when the constructor got far enough to build the outliner.
    if (this.outliner == null)
      return false; 
    return true;
  }
  
  public void start() {}
  
  public void stop() {}
  
  public void destroy() {}
  
  static {
    // Uses the default locale, so the map's ordering follows the user's locale.
    collator = Collator.getInstance();
  }
}
