/*
 * Button that stands in for the views in windowed display mode. It takes the model's background
 * colour, shows either the BUTTONTITLE text or the powered.gif image, and owns the
 * OpenActionListener that opens the views in a dialog.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.main;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;

import java.awt.Color;
import java.awt.Component;

import jclass100.bwt.JCButton;

final class OpenButton extends JCButton
{
    OpenActionListener listener;
    
    void start() {
    }
    
    /**
     * listener is always set by the constructor, so no null check is needed for it.
     */
    void stop() {
        if (listener.dialog != null) {
            listener.dialog.hide();
        }
    }
    
    public OpenButton(DVT_AppletModel model, DVT_ViewInterface viewInterface) {
        Component component = (Component) viewInterface;
        Color background = model.getColor("BACKGROUND");
        if (background != null) {
            setBackground(background);
            // The background is applied to the view component as well as the button.
            component.setBackground(background);
        }
        String buttonTitle = model.getParameter("BUTTONTITLE");
        if (buttonTitle == null) {
            setValue(model.getImage("powered.gif"));
        } else {
            setValue((Object) buttonTitle);
        }
        listener = new OpenActionListener(this, model, viewInterface);
        setLabel("open");
        addActionListener(listener);
    }
}
