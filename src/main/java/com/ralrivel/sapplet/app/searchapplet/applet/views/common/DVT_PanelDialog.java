/*
 * A top-level window that shows one component filling it with 5-pixel margins, centered on screen
 * at the requested size. It uses the model's background color when one is set, plus a frame icon.
 * Closing the window only hides it.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;

public final class DVT_PanelDialog extends Frame {

  static final String BACKGROUND = "BACKGROUND";

  public DVT_PanelDialog( String title, int width, int height, Component comp,
      DVT_AppletModel model ) {
    super( title );
    Color color = model.getColor( BACKGROUND );
    if ( color != null ) {
      setBackground( color );
    }
    GridBagLayout layout = new GridBagLayout();
    setLayout( layout );
    Image image = model.getImage( "frameicon.gif" );
    setIconImage( image );
    GridBagConstraints cons = new GridBagConstraints();
    cons.weightx = 100.0;
    cons.weighty = 100.0;
    cons.insets = new Insets( 5, 5, 5, 5 );
    cons.fill = GridBagConstraints.BOTH;
    layout.setConstraints( comp, cons );
    add( comp );
    // pack lays out the component, and reshape then replaces the packed size and centers the
    // frame. A 1024 by 768 screen with a 400 by 300 frame puts it at 312, 234.
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    reshape( ( screenSize.width / 2 ) - width / 2, ( screenSize.height / 2 ) - height / 2, width,
        height );
  }

  public boolean handleEvent( Event event ) {
    boolean consumed = true;
    // Close events are consumed and only hide the frame, so it can be shown again; all other
    // events go to Frame.
    if ( event.id == Event.WINDOW_DESTROY ) {
      hide();
    }
    else {
      consumed = super.handleEvent( event );
    }
    return consumed;
  }
}
