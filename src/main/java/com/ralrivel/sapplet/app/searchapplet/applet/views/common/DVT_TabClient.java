/*
 * Presents several views as tabs. Each view's component is wrapped in its own panel, which it
 * fills with 5-pixel margins, and the tab manager fills this panel edge to edge. A
 * TabSelectionListener receives the views and their titles. The INITIALVIEW parameter picks the
 * tab shown first.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

import jclass100.bwt.JCTabManager;

public final class DVT_TabClient extends Panel implements DVT_ViewInterface {

  JCTabManager tabManager;

  public void destroy() {
    //do nothing
  }

  /**
   * Every view must also be a Component, since it is cast to one below.
   */
  public DVT_TabClient( DVT_AppletModel model, DVT_ViewInterface[] views) {
    GridBagLayout gb1 = new GridBagLayout();
    setLayout( gb1 );
    tabManager = new JCTabManager();
    String initialName = model.getParameter( "INITIALVIEW" );
    int tabIndex;
    int showTabIndex = 0;
    int viewCount = views.length;
    String[] tabTitles = new String[viewCount];
    GridBagConstraints localCons = new GridBagConstraints();
    localCons.weightx = 100.0;
    localCons.weighty = 100.0;
    localCons.fill = GridBagConstraints.BOTH;
    localCons.insets = new Insets( 5, 5, 5, 5 );
    // The parameter is upper-cased but view names are not, so only upper-case view names can
    // match. A later match overrides an earlier one.
    if(initialName != null){
      initialName = initialName.toUpperCase();
    }
    for ( tabIndex = 0; tabIndex < viewCount; tabIndex++ ) {
      GridBagLayout gb = new GridBagLayout();
      Container panel = new Panel();
      panel.setLayout( gb );
      DVT_ViewInterface view = views[tabIndex];
      tabTitles[tabIndex] = view.getTitle();
      Component component = ( Component ) view;
      gb.setConstraints( component, localCons );
      panel.add( component );
      tabManager.addTab( tabTitles[tabIndex], panel );
      if(initialName != null && initialName.equals(view.getViewName())){
        showTabIndex = tabIndex;
      }
    }
    tabManager.addListener( new TabSelectionListener( views, tabTitles ) );
    // No selection call is made when nothing matched or when the first view matched.
    if(showTabIndex != 0){
      tabManager.showTab(showTabIndex);
    }

    // The constraints object is shared, so the insets must be cleared here or the tab manager
    // would inherit the views' 5-pixel margins.
    localCons.insets = new Insets( 0, 0, 0, 0 );
    gb1.setConstraints( tabManager, localCons );
    add( tabManager );
  }

  public String getTitle() {
    return "SiteSurfer";
  }

  public String getViewName() {
    return "";
  }

  public void onOpen() {
    //do nothing
  }

  public boolean isAvailable() {
    return true;
  }

  public void start() {
    //do nothing
  }

  public void stop() {
    //do nothing
  }
}
