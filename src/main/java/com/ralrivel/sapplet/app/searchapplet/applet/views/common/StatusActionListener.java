/*
 * Handles the status panel's buttons by each event's command string. "about" builds the About
 * dialog on first use and shows it, "done" hides it, and any other command opens a fixed home page
 * in the document frame when internet access is enabled. The dialog and its buttons live in static
 * fields of DVT_StatusPanel, so one dialog is built and then shared by every status panel. This
 * listener is passed to the buttons it creates, which ties them to the same handler.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

import jclass100.bwt.JCActionEvent;
import jclass100.bwt.JCActionListener;
import jclass100.bwt.JCButton;

final class StatusActionListener
implements JCActionListener {

  private final DVT_StatusPanel statusPanel;

  public void actionPerformed(JCActionEvent event) {
    String command = event.getCommand();
    if (command.equals("about")) {
      // The dialog is built only while aboutDialog is null; later "about" commands just show the
      // existing one again.
      if (DVT_StatusPanel.aboutDialog == null) {
        DVT_StatusPanel.okButton = new JCButton("OK");
        DVT_StatusPanel.okButton.addActionListener(this);
        DVT_StatusPanel.okButton.setLabel("done");
        DVT_StatusPanel.okButton.setPreferredSize(45, 20);

        Panel interfaceTop = new Panel();
        GridBagLayout interfaceLayout = new GridBagLayout();
        interfaceTop.setLayout(interfaceLayout);
        GridBagConstraints interfaceConstraints = new GridBagConstraints();
        interfaceConstraints.fill = GridBagConstraints.BOTH;
        // Columns 0 and 2 hold empty labels that span six rows with weight 100, which keeps the
        // text and buttons centered in the narrow middle column 1.
        interfaceConstraints.gridx = 0;
        interfaceConstraints.gridheight = 6;
        interfaceConstraints.weightx = 100;
        Label label = new Label();
        interfaceLayout.setConstraints(label, interfaceConstraints);
        interfaceTop.add(label);
        label = new Label();
        interfaceConstraints.gridx = 2;
        interfaceLayout.setConstraints(label, interfaceConstraints);
        interfaceTop.add(label);
        interfaceConstraints.weightx = 0;
        interfaceConstraints.gridheight = 1;
        interfaceConstraints.gridx = 1;
        interfaceConstraints.insets = new Insets(2, 2, 0, 2);
        // aboutLines must hold at least five entries: index 0 here and indexes 1 to 4 in the loop
        // below.
        label = new Label(DVT_StatusPanel.aboutLines[0]);
        interfaceLayout.setConstraints(label, interfaceConstraints);
        interfaceTop.add(label);
        interfaceConstraints.insets = new Insets(0, 2, 0, 2);
        for (int i = 1; i < 5; ++i) {
          interfaceConstraints.gridy = i;
          label = new Label(DVT_StatusPanel.aboutLines[i]);
          interfaceLayout.setConstraints(label, interfaceConstraints);
          interfaceTop.add(label);
        }
        // Row 5 takes all spare height, and fill NONE keeps the buttons at their set size instead
        // of stretching them.
        interfaceConstraints.gridy = 5;
        interfaceConstraints.weightx = 100;
        interfaceConstraints.weighty = 100;
        interfaceConstraints.fill = GridBagConstraints.NONE;

        // With internet access, the OK and web buttons share a FlowLayout panel. Without it, the
        // OK button sits alone in the cell and no web button is made.
        if (DVT_StatusPanel.internetEnabled) {
          DVT_StatusPanel.webButton = new JCButton("Examplesoft WWW");
          DVT_StatusPanel.webButton.addActionListener(this);
          DVT_StatusPanel.webButton.setPreferredSize(90, 20);
          Panel buttonPanel = new Panel(new FlowLayout());
          buttonPanel.add(DVT_StatusPanel.okButton);
          buttonPanel.add(DVT_StatusPanel.webButton);
          interfaceLayout.setConstraints(buttonPanel, interfaceConstraints);
          interfaceTop.add(buttonPanel);
        } else {
          interfaceLayout.setConstraints(DVT_StatusPanel.okButton,
            interfaceConstraints);
          interfaceTop.add(DVT_StatusPanel.okButton);
        }
        DVT_StatusPanel.aboutDialog = new DVT_PanelDialog("About SiteSurfer",
          250, 225, interfaceTop, statusPanel.model);
        DVT_StatusPanel.aboutDialog.setResizable(false);
      }
      DVT_StatusPanel.aboutDialog.show();
    } else if (command.equals("done")) {
      if (DVT_StatusPanel.aboutDialog != null) {
        DVT_StatusPanel.aboutDialog.show(false);
      }
    } else {
      // Any command other than "about" or "done" ends up here; with internet access off it does
      // nothing.
      if (DVT_StatusPanel.internetEnabled) {
        URL companyHomeURL = null;
        try {
          companyHomeURL = new URL("http://www.examplesoft.example");
        }
        catch (MalformedURLException urle) {
          // If the URL can't be built, the exception is logged and nothing is shown.
          DVT_ExceptionLogger.logException(urle, 10700020);
        }
        // The DOCUMENTFRAME parameter is read again on every click, with the same fallback as
        // PageListListener.
        String frame = statusPanel.model.getParameter("DOCUMENTFRAME");
        if (frame == null || frame.length() == 0) {
          frame = "SiteSurferDoc";
        }
        if (companyHomeURL != null) {
          statusPanel.model.getApplet().getAppletContext().showDocument(
            companyHomeURL, frame);
        }
      }
    }
  }

  StatusActionListener(DVT_StatusPanel panel) {
    statusPanel = panel;
  }
}
