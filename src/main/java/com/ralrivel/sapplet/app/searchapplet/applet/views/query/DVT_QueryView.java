/*
 * Builds and runs the search view. The constructor gathers the sites whose search is enabled.
 * buildSearchFields then collects their field names by kind, picks a search panel, and lays out
 * the buttons, the results list and a status line. setResults later fills the list and updates the
 * buttons and counts. Results appear inline below the search panel or in a separate dialog,
 * depending on RESULTSTYPE. A view with no enabled sites or no field names never creates its
 * buttons, which isAvailable reports as false.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PageList;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PanelDialog;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.lib.container.DVT_BaseSkipList;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.types.DVT_String;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCLabel;

public final class DVT_QueryView
extends Panel
implements DVT_ViewInterface {

  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* Static constant data                                                 */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  static final String loadingMessage = "Loading Index...";


  /**
   * Row 0 of this view, holding the command buttons; it is invalidated on every reshape.
   */
  Panel buttonPanel;

  JCButton helpButton, searchButton, refineButton, moreButton, clearButton;
  DVT_PageList pageList;
  DVT_StatusPanel statusPanel, windowStatusPanel;

  /**
   * resultsDialog is created only when RESULTSTYPE is WINDOWED and stays null inline, which is why
   * stop checks it.
   */
  DVT_PanelDialog optionsDialog, resultsDialog;

  DVT_AppletModel model;

  /**
   * fieldTypes runs parallel to fieldNames: entry i holds the type code of fieldNames[i].
   * siteIndexes lists only the enabled sites.
   */
  int[] fieldTypes, siteIndexes, currentResults;
  String[] fieldNames;

  QueryComponent searchPanel;

  String viewName;

  String helpUrl, helpFrame;
  /**
   * Decides whether the results list sits inside this panel or inside resultsDialog.
   */
  boolean resultsInline;

  QueryBuilderPanel builderPanel;
  JCButton undoButton;

  int[] undoResults;

  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* DVT_ViewInterface interface methods                                  */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  public boolean isAvailable() {
    // searchButton is created only after buildSearchFields finds at least one field name, so null
    // means there is nothing to search.
    if (searchButton == null) {
      return false;
    }
    return true;
  }

  public String getTitle() {
    return "Search";
  }

  public String getViewName() {
    return viewName;
  }

  public void start() {
  }

  public void stop() {
    if (resultsDialog != null) {
      resultsDialog.hide();
    }
    if (optionsDialog != null) {
      optionsDialog.hide();
    }
  }

  public void onOpen() {
    if (searchPanel != null) {
      searchPanel.onOpen();
    }
  }

  public void destroy() {
  }


  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* Public Constructor(s)                                                */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  public DVT_QueryView(DVT_AppletModel appletModel, String name) {
    // layout is a field initializer, so it already exists here even though it is declared further
    // down.
    setLayout(layout);
    viewName = name;
    model = appletModel;
    int enabledCount = 0;
    int siteCount = appletModel.getSiteCount();
    siteIndexes = new int[siteCount];
    // i walks every site while j packs the enabled ones at the front. Example: 4 sites
    // with 1 and 3 enabled give {1, 3, 0, 0} and enabledCount 2, which is trimmed below to {1,
    // 3}.
    for (int i = 0, j = 0; i < siteCount; ++i) {
      if (appletModel.isSearchEnabled(i)) {
        siteIndexes[j++] = i;
        ++enabledCount;
      }
    }
    if (enabledCount == 0) {
      // With no enabled sites nothing else is built, and every button stays null.
      return;
    }
    if (enabledCount != siteCount) {
      int[] restrictIndexes = new int[enabledCount];
      System.arraycopy(siteIndexes, 0, restrictIndexes, 0, enabledCount);
      siteIndexes = restrictIndexes;
    }
    buildSearchFields();
    if (searchButton == null) {
      // With no field names nothing else is built either, so no index load is asked for.
      return;
    }
    // Without the "index2.jar" parameter, an IndexLoadListener for this view is added to the model
    // and the status is set. With it, search is enabled at once and the loading message is
    // cleared.
    if (!appletModel.isIndexLoaded("index2.jar")) {
      appletModel.addListener(new IndexLoadListener(this));
      appletModel.queueIndexLoad("index2.jar");
    }
    if (appletModel.isIndexLoaded("index2.jar")) {
      searchButton.setEnabled(true);
      statusPanel.setStatus("");
    }
  }

  public void reshape(int x, int y, int width, int height) {
    super.reshape(x, y, width, height);
    // Invalidated after every size change so the button panel is laid out again for the new width.
    buttonPanel.invalidate();
  }

  void setResults(int[] results) {
    int resultCount = 0;
    // A null array leaves the page list and refine button untouched and reports 0. An empty array
    // is passed to the page list but neither shows the dialog nor enables refine.
    if (results != null) {
      resultCount = results.length;
      pageList.setData(results);
      if (resultCount != 0) {
        if (!resultsInline) {
          resultsDialog.show();
        }
        refineButton.setEnabled(true);
      }
    }
    // Search and more are re-enabled whatever the result. Example: 12 results show "12 documents",
    // in both status panels when windowed.
    searchButton.setEnabled(true);
    moreButton.setEnabled(true);
    DVT_String tempStr = new DVT_String(Integer.toString(resultCount));
    tempStr.append(" documents");
    statusPanel.setStatus(tempStr.toString());
    if (!resultsInline) {
      windowStatusPanel.setStatus(tempStr.toString());
    }
  }

  GridBagLayout layout = new GridBagLayout();

  void buildSearchFields() {
    int siteCount = siteIndexes.length;
    // Slots 0 to 2 hold the names from the FieldsString, FieldsLong and FieldsDate properties, and
    // slot 3 holds Author once it is split out. typeList gives the type code stored for slots 0 to
    // 2.
    int[] fieldCounts = new int[4];
    String[][] dList = new String[4][];
    int[] typeList = {
      0,
      1,
      8,
      0
    };
    // A single site's lists are used as returned, and any of them may be null.
    if (siteCount == 1) {
      int index = siteIndexes[0];
      dList[0] = (String[]) model.getProperty("FieldsString",
        index);
      dList[1] = (String[]) model.getProperty("FieldsLong",
        index);
      dList[2] = (String[]) model.getProperty("FieldsDate",
        index);
    } else {
      DVT_Set[] setList = new DVT_Set[3];
      // With several sites, each kind's names from every site go into one DVT_Set per
      // kind; a kind no site lists keeps a null set.
      for (int i = 0; i < siteCount; ++i) {
        dList[0] = (String[]) model.getProperty("FieldsString",
          siteIndexes[i]);
        dList[1] = (String[]) model.getProperty("FieldsLong", siteIndexes[i]);
        dList[2] = (String[]) model.getProperty("FieldsDate", siteIndexes[i]);
        DVT_String str = new DVT_String();
        for (int j = 0; j < 3; ++j) {
          String[] list = dList[j];
          if (list == null) {
            continue;
          }
          int listCount = list.length;
          if (listCount == 0) {
            continue;
          }
          if (setList[j] == null) {
            setList[j] = new DVT_Set();
          }
          for (int k = 0; k < listCount; ++k) {
            str.setString(list[k]);
            // str is reused after a rejected add and replaced after an accepted one, so an object
            // that add accepted is never rewritten by the next setString.
            if (setList[j].add(str)) {
              str = new DVT_String();
            }
          }
        }
      }
      for (int i = 0; i < 3; ++i) {
        DVT_BaseSkipList list = setList[i];
        if (list != null) {
          int listCount = list.size();
          dList[i] = new String[listCount];
          DVT_Cursor cursor = list.cursor();
          int j = 0;
          for (cursor.first(); cursor.isValid(); cursor.next()) {
            dList[i][j++] = cursor.current().toString();
          }
        } else {
          dList[i] = null;
        }
      }
    }
    int totalFields = 0;
    for (int i = 0; i < 3; ++i) {
      if (dList[i] != null) {
        int totalValues = dList[i].length;
        fieldCounts[i] = totalValues;
        totalFields += totalValues;
      }
    }
    GridBagConstraints constraints;
    // With no field names at all, only a label is shown and the method returns before any button
    // or panel exists.
    if (totalFields == 0) {
      Label oops = new Label("No searchable data");
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 100;
      constraints.weighty = 100;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(2, 2, 2, 2);
      layout.setConstraints(oops, constraints);
      add(oops);
      return;
    }
    fieldNames = new String[totalFields];
    fieldTypes = new int[totalFields];
    // Values are laid out strings first, then longs, then dates. Example: 2 string names and 1
    // date name give fieldTypes {0, 0, 8}. This runs before the Author split, so "Author" stays in
    // fieldNames.
    for (int i = 0, j = 0; i < 3; ++i) {
      int totalValues = fieldCounts[i];
      String[] list = dList[i];
      int type = typeList[i];
      for (int k = 0; k < totalValues; ++k) {
        fieldNames[j] = list[k];
        fieldTypes[j++] = type;
      }
    }
    // The first "Author" string name moves to slot 3. Example: {"Title", "Author", "Body"} becomes
    // {"Title", "Body"}, with fieldCounts[0] 2 and fieldCounts[3] 1.
    if (fieldCounts[0] != 0) { //find "Author" field
      int stringCount = fieldCounts[0];
      String[] arr = dList[0];
      for (int j = 0; j < stringCount; ++j) {
        if (arr[j].equals("Author")) {
          dList[3] = new String[1];
          dList[3][0] = "Author";
          fieldCounts[3] = 1;
          --fieldCounts[0];
          String[] newArr = new String[stringCount - 1];
          System.arraycopy(arr, 0, newArr, 0, j);
          System.arraycopy(arr, j + 1, newArr, j, stringCount - j - 1);
          dList[0] = newArr;
          break;
        }
      }
    }
    Color myColor = getBackground();
    boolean showButtons = true;
    String mode = model.getParameter("SHOWRESULTSBUTTONS");
    if (mode != null && mode.toUpperCase().equals("FALSE")) {
      showButtons = false;
    }
    String[] headers = model.getParameterValues("RESULTSHEADERS");
    if (headers == null || headers.length == 0) {
      headers = new String[5];
      headers[0] = "RANK";
      headers[1] = "TITLE";
      headers[2] = "SIZE";
      headers[3] = "MODIFIED";
      headers[4] = "ADDRESS";
    }
    pageList = new DVT_PageList(model, headers, showButtons);
    mode = model.getParameter("RESULTSTYPE");
    resultsInline = true;
    if (mode != null && mode.toUpperCase().equals("WINDOWED")) {
      int winHeight = 300;
      Integer valueHolder = model.getIntegerParameter("WINDOWHEIGHT");
      // Missing or non-positive sizes keep the 400 by 300 default.
      if (valueHolder != null && valueHolder.intValue() > 0) {
        winHeight = valueHolder.intValue();
      }
      int winWidth = 400;
      valueHolder = model.getIntegerParameter("WINDOWWIDTH");
      if (valueHolder != null && valueHolder.intValue() > 0) {
        winWidth = valueHolder.intValue();
      }
      String title = model.getParameter("WINDOWTITLE");
      if (title == null) {
        title = "SiteSurfer - Search Results";
      }
      // Windowed mode puts the page list, with a second status panel below it, into resultsDialog
      // instead of this panel.
      resultsInline = false;
      GridBagLayout tmpLayout = new GridBagLayout();
      windowStatusPanel = new DVT_StatusPanel(model);
      Panel myPanel = new Panel();
      myPanel.setLayout(tmpLayout);
      myPanel.setBackground(myColor);
      GridBagConstraints myConstraints = new GridBagConstraints();
      myConstraints.insets = new Insets(0, 0, 2, 0);
      myConstraints.gridx = 0;
      myConstraints.gridy = 0;
      myConstraints.weightx = 100;
      myConstraints.weighty = 100;
      myConstraints.anchor = GridBagConstraints.CENTER;
      myConstraints.fill = GridBagConstraints.BOTH;
      tmpLayout.setConstraints(pageList, myConstraints);
      myPanel.add(pageList);
      myConstraints.weighty = 0;
      myConstraints.weightx = 0;
      myConstraints.gridy = 1;
      myConstraints.insets = new Insets(2, 0, 0, 0);
      tmpLayout.setConstraints(windowStatusPanel, myConstraints);
      myPanel.add(windowStatusPanel);
      resultsDialog = new DVT_PanelDialog(
        title, winWidth, winHeight, myPanel, model);
    }
    QueryActionListener safe = new QueryActionListener(this);
    searchButton = new JCButton("Search");
    searchButton.setLabel("search");
    searchButton.setPreferredSize(45, 20);
    searchButton.addActionListener(safe);
    // Search stays disabled until the index parameter is present, and refine stays disabled until
    // setResults gets a non-empty result.
    searchButton.setEnabled(false);
    refineButton = new JCButton("Refine");
    refineButton.setLabel("refine");
    refineButton.setPreferredSize(45, 20);
    refineButton.addActionListener(safe);
    refineButton.setEnabled(false);
    moreButton = new JCButton("More...");
    moreButton.setLabel("more");
    moreButton.setPreferredSize(45, 20);
    moreButton.addActionListener(safe);
    clearButton = new JCButton("Clear");
    clearButton.setLabel("clear");
    clearButton.setPreferredSize(45, 20);
    clearButton.addActionListener(safe);
    JCLabel spacer = new JCLabel();
    spacer.setPreferredSize(20, 20);
    undoButton = new JCButton(model.getImage("undo.gif"));
    undoButton.setPreferredSize(17, 16);
    undoButton.setEnabled(false);
    undoButton.setLabel("undo");
    undoButton.addActionListener(safe);
    searchButton.setBackground(myColor);
    refineButton.setBackground(myColor);
    moreButton.setBackground(myColor);
    clearButton.setBackground(myColor);
    undoButton.setBackground(myColor);
    statusPanel = new DVT_StatusPanel(model);
    statusPanel.setStatus(loadingMessage);
    helpUrl = model.getParameter("HELPURL");
    // A HELPURL that is present but empty is reset to null, so the help button exists only for a
    // non-empty URL.
    if (helpUrl != null) {
      if (helpUrl.length() != 0) {
        helpFrame = model.getParameter("HELPFRAME");
        if (helpFrame == null || helpFrame.length() == 0) {
          helpFrame = "_self";
        }
        helpButton = new JCButton("Help");
        helpButton.setLabel("help");
        helpButton.setPreferredSize(45, 20);
        helpButton.setBackground(myColor);
        helpButton.addActionListener(safe);
      } else {
        helpUrl = null;
      }
    }
    // The first kind with names picks the panel, in the order text, Author, number, date. The
    // total is non-zero here and the Author split keeps it, so one branch always matches. Example:
    // if "Author" was the only string name, fieldCounts[0] is now 0 and the Author panel is used.
    if (fieldCounts[0] != 0) {
      searchPanel = new QueryClausePanel(
        model, dList[0], "Text", "Look for:", searchButton);
    } else if (fieldCounts[3] != 0) {
      searchPanel = new QueryClausePanel(
        model, dList[3], "Author", "Author contains:", searchButton);
    } else if (fieldCounts[1] != 0) {
      searchPanel = new NumberSearchPanel(
        model, dList[1], "Number", searchButton);
    } else if (fieldCounts[2] != 0) {
      searchPanel = new DateSearchPanel(
        model, dList[2], "Date", searchButton);
    }
    Component searchComponent = (Component) searchPanel;
    buttonPanel = new ResponsivePanel(this);
    buttonPanel.add(searchButton);
    buttonPanel.add(refineButton);
    buttonPanel.add(moreButton);
    buttonPanel.add(clearButton);
    if (helpButton != null) {
      buttonPanel.add(helpButton);
    }
    buttonPanel.add(undoButton);
    constraints = new GridBagConstraints();
    constraints.weightx = 0;
    constraints.weighty = 0;
    // Every part shares column 100 and only gridy changes below, so the parts stack in one column.
    constraints.gridx = 100;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.insets = new Insets(0, 0, 2, 0);
    layout.setConstraints(buttonPanel, constraints);
    add(buttonPanel);
    constraints.gridy = 1;
    constraints.insets = new Insets(2, 0, 2, 0);
    layout.setConstraints(searchComponent, constraints);
    // Inline, the page list takes row 2 and all spare space, and the status panel goes to row 3.
    // Windowed, the status panel follows the search panel at row 2.
    if (resultsInline) {
      add(searchComponent);
      constraints.gridy = 2;
      constraints.weightx = 100;
      constraints.weighty = 100;
      layout.setConstraints(pageList, constraints);
      add(pageList);
      constraints.gridy = 3;
    } else {
      constraints.weightx = 100;
      constraints.weighty = 100;
      add(searchComponent);
      constraints.gridy = 2;
    }
    constraints.weightx = 100;
    constraints.weighty = 0;
    constraints.insets = new Insets(2, 0, 0, 0);
    layout.setConstraints(statusPanel, constraints);
    add(statusPanel);
    invalidate();
    validate();
    repaint();
  }
}
