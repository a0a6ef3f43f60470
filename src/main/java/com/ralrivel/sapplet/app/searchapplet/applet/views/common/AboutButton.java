/*
 * An image button that shows the third about line in the status line while the pointer is over it,
 * and clears it when the pointer leaves.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Event;
import java.awt.Image;

import jclass100.bwt.JCButton;

final class AboutButton extends JCButton {

  AppletContext appletContext;

  public boolean mouseEnter( Event event, int x, int y ) {
    appletContext.showStatus( DVT_StatusPanel.aboutLines[2] );
    return true;
  }

  public boolean mouseExit( Event event, int x, int y ) {
    appletContext.showStatus( "" );
    return true;
  }

  AboutButton( Image img, Applet applet ) {
    super( img );
    // The applet context is fetched once here and used by both hover handlers.
    appletContext = applet.getAppletContext();
  }
}
