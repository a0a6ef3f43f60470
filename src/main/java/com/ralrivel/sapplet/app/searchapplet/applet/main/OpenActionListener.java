/*
 * Handles the open command of the windowed button by showing the views in a DVT_PanelDialog. The
 * dialog is built on the first open and reused after that, so size and title parameters are read
 * only once. stop hides it but keeps it.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.main;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PanelDialog;

import java.awt.Component;

import jclass100.bwt.JCActionEvent;
import jclass100.bwt.JCActionListener;

final class OpenActionListener implements JCActionListener
{
    DVT_ViewInterface view;
    DVT_AppletModel model;
    DVT_PanelDialog dialog;
    OpenButton button;
    
    public void actionPerformed(JCActionEvent ev) {
        String cmd = ev.getCommand();
        if (cmd.equals("open")) {
            if (dialog == null) {
                // Missing or non-positive WINDOWHEIGHT and WINDOWWIDTH fall back to 300 and 400.
                // For example, WINDOWWIDTH 0 with WINDOWHEIGHT 500 gives 400 wide by 500 high.
                int height = 300;
                Integer wh = model.getIntegerParameter("WINDOWHEIGHT");
                if (wh != null && wh.intValue() > 0) {
                    height = wh.intValue();
                }
                int width = 400;
                Integer ww = model.getIntegerParameter("WINDOWWIDTH");
                if (ww != null && ww.intValue() > 0) {
                    width = ww.intValue();
                }
                String title = model.getParameter("WINDOWTITLE");
                if (title == null) {
                    title = view.getTitle();
                }
                dialog = new DVT_PanelDialog(title, width, height, (Component) view, model);
            }
            // Every open shows the dialog, brings it to the front and calls onOpen, even when the
            // dialog is already visible.
            dialog.show();
            dialog.toFront();
            view.onOpen();
        }
    }
    
    void start() {
    }
    
    void stop() {
        if (dialog != null) {
            dialog.hide();
        }
    }
    
    OpenActionListener(OpenButton button, DVT_AppletModel model, DVT_ViewInterface view) {
        this.button = button;
        this.model = model;
        this.view = view;
    }
}
