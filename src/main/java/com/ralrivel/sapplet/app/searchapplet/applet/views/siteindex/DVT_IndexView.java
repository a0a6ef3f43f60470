/*
 * Shows one collection's documents as a paged list, with a drop-down for switching collections
 * when the model holds more than one. The constructor keeps only the collections that pass
 * hasSiteIndex. It stores them in a compact array whose positions match the drop-down's
 * items, so a selected position maps straight to a collection number. selectCollection fills the
 * page list with packed collection/document numbers and updates the status line, and
 * CollectionChoice calls it on every pick. If no collection qualifies, no widgets are built and
 * the view reports itself unavailable.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.siteindex;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PageList;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.lib.types.DVT_String;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.awt.Choice;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.text.NumberFormat;

import jclass100.bwt.JCLabel;

public final class DVT_IndexView extends Panel implements DVT_ViewInterface {
  DVT_AppletModel appletModel;
  NumberFormat numberFormat;
  DVT_PageList pageList;
  /**
   * Collection number now shown; it starts at -1 so the first selectCollection(0) is never skipped
   * as a repeat.
   */
  int currentCollection;
  /**
   * Maps drop-down position to collection number; null when no collection qualifies.
   */
  int[] collectionIndices;
  Choice collectionChoice;
  DVT_StatusPanel statusPanel;
  String title;

  public DVT_IndexView(DVT_AppletModel model, String title) {
    try {
      GridBagLayout gridBagLayout = new GridBagLayout();
      setLayout(gridBagLayout);
      this.title = title;
      this.appletModel = model;
      int collectionCount = model.getSiteCount();
      int indexCount = 0;
      // Sized for the worst case, where every collection qualifies; it is trimmed below once the
      // real count is known.
      this.collectionIndices = new int[collectionCount];
      for (int i = 0; i < collectionCount; i++) {
        if (model.hasSiteIndex(i))
          this.collectionIndices[indexCount++] = i;
      }
      // Leaves pageList null, so isAvailable returns false and onOpen does nothing.
      if (indexCount == 0) {
        this.collectionIndices = null;
        return;
      }
      this.numberFormat = NumberFormat.getInstance();
      this.numberFormat.setParseIntegerOnly(true);
      // Example: with 4 collections of which 1 and 3 are searchable, the array becomes {1, 3} and
      // the copy drops the two unused slots.
      if (collectionCount != indexCount) {
        int[] trimmed = new int[indexCount];
        System.arraycopy(this.collectionIndices, 0, trimmed, 0, indexCount);
        this.collectionIndices = trimmed;
      }
      this.currentCollection = -1;
      boolean showButtons = true;
      String showButtonsParam = this.appletModel.getParameter("SHOWINDEXBUTTONS");
      // FALSE in any letter case hides the buttons; a missing or different value keeps them.
      if (showButtonsParam != null && showButtonsParam.toUpperCase().equals("FALSE"))
        showButtons = false;
      String[] headers = model.getParameterValues("INDEXHEADERS");
      if (headers == null || headers.length == 0) {
        headers = new String[3];
        headers[0] = "TITLE";
        headers[1] = "SIZE";
        headers[2] = "MODIFIED";
      }
      this.pageList = new DVT_PageList(model, headers, showButtons);
      this.statusPanel = new DVT_StatusPanel(model);
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.CENTER;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.weightx = 0.0D;
      gridBagConstraints.weighty = 0.0D;
      // Tests the total collection count, not the searchable count, so the drop-down appears
      // whenever the model holds more than one collection.
      if (collectionCount > 1) {
        this.collectionChoice = new CollectionChoice(this);
        this.collectionChoice.setBackground(Color.white);
        JCLabel label = new JCLabel("Select a collection:");
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        gridBagLayout.setConstraints(label, gridBagConstraints);
        add(label);
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(2, 0, 2, 0);
        gridBagLayout.setConstraints(this.collectionChoice, gridBagConstraints);
        add(this.collectionChoice);
        gridBagConstraints.gridy = 2;
      } else {
        // Without a drop-down the page list takes row 0.
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
      }
      // Only the page list gets weight, so it absorbs all spare space while the label, drop-down
      // and status keep their preferred heights.
      gridBagConstraints.weightx = 100.0D;
      gridBagConstraints.weighty = 100.0D;
      gridBagLayout.setConstraints(this.pageList, gridBagConstraints);
      add(this.pageList);
      gridBagConstraints.weightx = 0.0D;
      gridBagConstraints.weighty = 0.0D;
      // Puts the status panel on the row after the page list: row 3 with a drop-down, row 1
      // without.
      gridBagConstraints.gridy++;
      gridBagConstraints.insets = new Insets(2, 0, 0, 0);
      gridBagLayout.setConstraints(this.statusPanel, gridBagConstraints);
      add(this.statusPanel);
      if (collectionCount > 1) {
        String[] collectionNames = model.getSiteNames();
        // Item i names collectionIndices[i], which keeps drop-down positions and the index array
        // aligned for selectCollection.
        for (int i = 0; i < indexCount; i++)
          this.collectionChoice.addItem(collectionNames[this.collectionIndices[i]]);
        this.collectionChoice.select(0);
      }
      // Loads the first searchable collection whether or not a drop-down exists.
      selectCollection(0);
    } catch (Exception exception) {
      // Failures are logged and the view is left as far as it got; if pageList was never set, the
      // view reports itself unavailable.
      DVT_ExceptionLogger.logException(exception, 10900010);
    }
  }

  /**
   * getTitle returns a fixed label, while getViewName returns the title given to the constructor.
   */
  public String getTitle() {
    return "Site Index";
  }

  public String getViewName() {
    return this.title;
  }

  /**
   * Takes a drop-down position, not a collection number; picking the collection already shown does
   * nothing.
   */
  void selectCollection(int choiceIndex) {
    int collection = this.collectionIndices[choiceIndex];
    if (collection == this.currentCollection)
      return;
    this.currentCollection = collection;
    int documentCount = this.appletModel.getPageCount(collection);
    // Example: collection 2, document 5 packs to 2 << 18 | 5 = 524293; collection and document
    // separate cleanly only while the document index is below 262144.
    int[] documents = new int[documentCount];
    // Collection index in the high bits, document index in the low 18 bits
    for (int i = 0; i < documentCount; i++)
      documents[i] = collection << 18 | i;
    this.pageList.setData(documents);
    // Uses the default locale's grouping, so 12345 reads as 12,345 documents in an English locale.
    DVT_String status = new DVT_String(this.numberFormat.format(documentCount));
    status.append(" documents");
    this.statusPanel.setStatus(status.toString());
    // Marks the layout stale so the new status text can be resized at the next validation.
    invalidate();
  }

  public void onOpen() {
    if (this.pageList != null)
      this.pageList.requestFocus();
  }

  /**
   * True only once the constructor has created the page list.
   */
  public boolean isAvailable() {
    if (this.pageList == null)
      return false;
    return true;
  }

  public void start() {}

  public void stop() {}

  public void destroy() {}
}
