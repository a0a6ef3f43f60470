/*
 * A status bar with a stretching label on the left and a fixed-size image button on the right,
 * whose clicks go to a StatusActionListener. It also reads the ENABLEINTERNET applet parameter
 * into a static flag. The about text and about dialog are static and shared across instances.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;

import java.applet.Applet;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCLabel;

public final class DVT_StatusPanel extends Panel {

  AboutButton aboutButton;
  public static final String[] aboutLines;
  JCLabel statusLabel;
  static JCButton okButton;
  static JCButton webButton;
  static final String siteName = "ExampleCo WWW";
  DVT_AppletModel model;
  static DVT_PanelDialog aboutDialog;
  static boolean internetEnabled;

  static {
    aboutLines = new String[6];
    aboutLines[0] = "SiteSurfer 1.0";
    aboutLines[1] = "Build 11.22.1998 16:30";
    aboutLines[2] = "Copyright (c) 1998 ExampleCo, Inc.";
    aboutLines[3] = "All Rights Reserved";
    aboutLines[4] = "Email: support@exampleco.example";
    aboutLines[5] = "Website: www.exampleco.example";
  }

  public DVT_StatusPanel( DVT_AppletModel model ) {
    GridBagLayout gb = new GridBagLayout();
    setLayout( gb );
    this.model = model;
    Applet applet = model.getApplet();
    Image image = model.getImage( "home.gif" );
    aboutButton = new AboutButton( image, applet );
    // A missing parameter means enabled; otherwise only TRUE, in any letter case, enables it.
    // Because the flag is static, the last panel constructed sets it for all panels.
    String enabled = this.model.getParameter( "ENABLEINTERNET" );
    internetEnabled = enabled != null ? enabled.toUpperCase().equals( "TRUE" ) : true;
    aboutButton.setLabel( "about" );
    aboutButton.addActionListener( new StatusActionListener( this ) );
    statusLabel = new JCLabel();
    aboutButton.setBackground( Color.black );
    // The label takes all spare space with weight 100, while the button in column 1 has weight 0
    // and stays at its preferred size.
    GridBagConstraints cons = new GridBagConstraints();
    cons.fill = GridBagConstraints.BOTH;
    cons.insets = new Insets( 0, 0, 0, 0 );
    cons.weightx = 100.0;
    cons.weighty = 100.0;
    gb.setConstraints( statusLabel, cons );
    add( statusLabel );
    cons.gridx = 1;
    cons.weightx = 0.0;
    cons.weighty = 0.0;
    gb.setConstraints( aboutButton, cons );
    add( aboutButton );
  }

  /**
   * Does nothing until an about dialog exists.
   */
  public static void hideAboutDialog() {
    if ( aboutDialog != null ) {
      aboutDialog.show( false );
    }
  }

  public void setStatus( String status ) {
    statusLabel.setValue( status );
  }
}
