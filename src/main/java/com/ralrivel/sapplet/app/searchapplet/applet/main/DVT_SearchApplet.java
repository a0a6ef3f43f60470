/*
 * Runs the search interface inside a host applet. init creates the model and a loading label. Once
 * the model reports every site loaded, views are created by reflection from per-site
 * properties. They are laid out directly, in tabs, or behind a button that opens a dialog. Model
 * errors replace the content with a message label. Work queued with invokeLater runs on the next
 * paint. start, stop and destroy are passed on to the views and the model.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.main;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModelListener;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_Invoker;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;
import com.ralrivel.sapplet.app.searchapplet.applet.model.DVT_AppletModelImpl;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_TabClient;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.types.DVT_String;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;
import com.ralrivel.sapplet.lib.utility.DVT_ReflectFactory;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;

public class DVT_SearchApplet extends Applet implements DVT_Invoker, DVT_AppletModelListener {
    /**
     * Set only in windowed display mode; stop uses it to reach the dialog.
     */
    OpenButton windowButton;
    /**
     * Runnables waiting for the next paint, kept in call order; null when none are queued, and
     * guarded by lock.
     */
    Runnable[] pendingRunnables;
    Object lock;
    DVT_AppletModel model;
    Applet hostApplet;
    GridBagLayout layout;
    DVT_ViewInterface[] views;
    int loadedCount;
    int totalCount;
    static final boolean DEBUG = true;

    /**
     * Message label currently shown, or null once layoutViews has replaced it with the views;
     * showMessage uses this to decide whether to rebuild the label or just change its text.
     */
    Label statusLabel;
    
    /**
     * Replaces everything in the applet with the view component, or with an OpenButton wrapping it
     * when DISPLAYTYPE is WINDOWED in any letter case.
     */
    void layoutViews() {
        Component container = null;
        String displayType = model.getParameter("DISPLAYTYPE");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 100.0;
        constraints.weighty = 100.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        boolean hasWindowedButton = ((displayType != null) && (displayType.length() != 0) && displayType.toUpperCase().equals("WINDOWED"));
        if (hasWindowedButton) {
            this.windowButton = new OpenButton(model, getViewComponent());
            container = this.windowButton;
        }
        if (container == null) {
            container = (Component) getViewComponent();
            constraints.insets = new Insets(0, 0, 0, 0);
        }
        // Clearing statusLabel means a later error builds a new label that replaces the views,
        // instead of editing a label that was removed.
        statusLabel = null;
        removeAll();
        layout.setConstraints(container, constraints);
        add(container);
        invalidate();
        validate();
        repaint();
    }
    
    /**
     * Views are destroyed before the model is disposed. model is used unconditionally, so init
     * must have run.
     */
    public void destroy() {
        if (DEBUG) {
            System.out.println("SiteSurfer destroyed");
        }
        if (views != null) {
            int length = views.length;
            for (int i = 0; i < length; i++) {
                views[i].destroy();
            }
        }
        model.dispose();
    }
    
    /**
     * DEBUG prints four about lines, so DVT_StatusPanel.aboutLines needs at least four entries.
     * lock is created here, so invokeLater works even before init.
     */
    public DVT_SearchApplet(Applet host) {
        if (DEBUG) {
            for (int i = 0; i < 4; i++) {
                System.out.println(DVT_StatusPanel.aboutLines[i]);
            }
        }
        hostApplet = host;
        lock = new Object();
    }
    
    /**
     * Joins the four about lines with the platform line separator, falling back to a newline when
     * the property is missing.
     */
    public String getAppletInfo() {
        DVT_String info = new DVT_String(DVT_StatusPanel.aboutLines[0]);
        String separator = System.getProperty("line.separator");
        if (separator == null) {
            separator = String.valueOf('\n');
        }
        for (int i = 1; i < 4; i++) {
            info.append(separator);
            info.append(DVT_StatusPanel.aboutLines[i]);
        }
        return info.toString();
    }
    
    // A single view is shown directly, several views go into tabs.
    DVT_ViewInterface getViewComponent() {
        Object view = null;
        if (views.length == 1) {
            view = views[0];
        } else {
            // A new DVT_TabClient is made on every call. views must already be set, which
            // loadViews does before calling layoutViews.
            view = new DVT_TabClient(model, views);
        }
        return (DVT_ViewInterface) view;
    }
    
    public void init() {
        layout = new GridBagLayout();
        setLayout(layout);
        model = new DVT_AppletModelImpl(hostApplet, this);
        // totalCount is fixed here from the model's site count, and onLoadProgress waits for
        // loadedCount to reach it.
        totalCount = model.getSiteCount();
        loadedCount = 0;
        model.addListener(this);
        Color background = model.getColor("BACKGROUND");
        if (background != null) {
            setBackground(background);
        }
        // This label stays until the views are laid out. Errors before then only change its text,
        // so they appear without the bracketed code.
        statusLabel = new Label("Loading Applet...");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.weightx = 100.0;
        constraints.weighty = 100.0;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints(statusLabel, constraints);
        add(statusLabel);
    }
    
    /**
     * Grows the array by one under lock, keeping earlier entries in order, then requests a repaint
     * so paint runs the queue. For example, three calls before a paint leave an array of length 3,
     * run first to last.
     */
    public void invokeLater(Runnable target) {
        synchronized (lock) {
            if (pendingRunnables == null) {
                pendingRunnables = new Runnable[1];
                pendingRunnables[0] = target;
            } else {
                int length = pendingRunnables.length;
                Runnable[] tmp = new Runnable[length + 1];
                System.arraycopy(pendingRunnables, 0, tmp, 0, length);
                tmp[length] = target;
                pendingRunnables = tmp;
            }
        }
        repaint();
    }
    
    void loadViews() {
        try {
            // viewClasses collects every class named in any site's ViewClasses; viewSet
            // collects only the classes that SHOWVIEWS selects through ViewMappings.
            DVT_Set viewClasses = new DVT_Set();
            DVT_Set viewSet = new DVT_Set();
            String[] viewNames = model.getParameterValues("SHOWVIEWS");
            int siteCount = model.getSiteCount();
            String[][][] viewNameSets = new String[siteCount][][];
            DVT_String str = new DVT_String();
            for (int site = 0; site < siteCount; site++) {
                String[] classes = (String[]) model.getProperty("ViewClasses", site);
                if (classes != null) {
                    int classCount = classes.length;
                    for (int j = 0; j < classCount; j++) {
                        str.setString(classes[j]);
                        // A fresh DVT_String is made only after add reports true, so the object
                        // just handed to the set is never rewritten by the next setString.
                        if (viewClasses.add(str)) {
                            str = new DVT_String();
                        }
                    }
                }
                // Each ViewMappings row holds a view name at 0 and a class name at 1. Requested
                // names are upper-cased before comparison, so only upper-case mapping names can
                // match.
                String[][] names = (String[][]) model.getProperty("ViewMappings", site);
                viewNameSets[site] = names;
                if (viewNames != null && names != null) {
                    int viewNameCount = viewNames.length;
                    int mappingCount = names.length;
                    if (viewNameCount != 0 && mappingCount != 0) {
                        for (int p = 0; p < viewNameCount; p++) {
                            String name = viewNames[p];
                            name = name.toUpperCase();
                            for (int n = 0; n < mappingCount; n++) {
                                if (names[n][0].equals(name)) {
                                    str.setString(names[n][1]);
                                    if (viewSet.add(str)) {
                                        str = new DVT_String();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Without a SHOWVIEWS selection every known view class is loaded.
            if (viewSet.size() == 0) {
                viewSet = viewClasses;
            }
            int loadCount = 0;
            if (!viewSet.isEmpty()) {
                int setSize = viewSet.size();
                DVT_ViewInterface[] loadSet = new DVT_ViewInterface[setSize];
                DVT_Cursor cursor = viewSet.cursor();
                cursor.first();
                while (cursor.isValid()) {
                    String classname = cursor.current().toString();
                    // The display name comes from a reverse lookup of the class in every
                    // site's mappings. break leaves only the inner loop, so a match in a later
                    // site overrides an earlier one. For example, LIST in site 0 and TABLE
                    // in site 1 for the same class gives TABLE. The name stays empty if no
                    // mapping names the class.
                    String name = "";
                    for (int site = 0; site < siteCount; site++) {
                        String[][] names = viewNameSets[site];
                        // A site without ViewMappings names no class, as in the loop above.
                        int mappingCount = (names != null) ? names.length : 0;
                        for (int p = 0; p < mappingCount; p++) {
                            if (names[p][1].equals(classname)) {
                                name = names[p][0];
                                break;
                            }
                        }
                    }
                    // Classes that fail to construct or report unavailable are skipped, so
                    // loadCount can end below the set size.
                    DVT_ViewInterface view = createView(classname, name);
                    if (view != null && view.isAvailable()) {
                        loadSet[loadCount++] = view;
                    }
                    cursor.next();
                }
                // Trims the array to the views actually made; for example, 3 classes with one
                // failure leave a length-2 array.
                if (loadCount != setSize) {
                    DVT_ViewInterface[] newSet = new DVT_ViewInterface[loadCount];
                    System.arraycopy(loadSet, 0, newSet, 0, loadCount);
                    loadSet = newSet;
                }
                views = loadSet;
            }
            // An errorCode of -1 shows the message with no bracketed code.
            if (loadCount == 0) {
                showMessage("No applet views loaded", -1);
            } else {
                layoutViews();
            }
        } catch (Exception exception) {
            DVT_ExceptionLogger.log(exception, 10500010);
        }
    }

    /**
     * Builds the class through DVT_ReflectFactory with a (DVT_AppletModel, String) constructor
     * signature. The result is kept only if it is both a DVT_ViewInterface and a Component,
     * because layoutViews and OpenButton cast views to Component.
     */
    DVT_ViewInterface createView(String classname, String viewName) {
        DVT_ViewInterface view = null;
        String[] parameterTypes = new String[2];
        parameterTypes[0] = "com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel";
        parameterTypes[1] = "java.lang.String";
        Object[] arguments = new Object[2];
        arguments[0] = model;
        arguments[1] = viewName;
        Object object = DVT_ReflectFactory.createInstance(classname, arguments, parameterTypes);
        if (object != null && object instanceof DVT_ViewInterface && object instanceof Component) {
            view = (DVT_ViewInterface) object;
        }
        return view;
    }

    /**
     * Error types 1 to 6 map to fixed messages shown with the model's code; any other type is
     * ignored.
     */
    public void onError(int type, int errorCode, String message) {
        switch (type) {
        case 1:
            showMessage("Bad CRC in data", errorCode);
            break;
        case 2:
            showMessage("Connection error", errorCode);
            break;
        case 3:
            showMessage("Internal error - check log", errorCode);
            break;
        case 4:
            showMessage("Applet out of memory", errorCode);
            break;
        case 5:
            showMessage("Incompatible index version", errorCode);
            break;
        case 6:
            showMessage("Index May Not be Moved Off-Site", errorCode);
            break;
        }
    }
    
    public void onLoadProgress(int type, int siteIndex, String name) {
        if (type == 0) {
            loadedCount++;
            // Views load once the count of type 0 events equals totalCount and that same event
            // names index1.jar. For example, with 2 sites the second event must be for
            // index1.jar; otherwise this method never calls loadViews.
            if (loadedCount == totalCount && name.equals("index1.jar")) {
                loadViews();
            }
        }
    }
    
    public void paint(Graphics g) {
        super.paint(g);
        // Runnables queued through invokeLater are run here.
        if (pendingRunnables != null) {
            // The null check is repeated under lock because the first one is made without it.
            // Queued runnables then run in order on the painting thread, and the queue is cleared.
            synchronized (lock) {
                try {
                    if (pendingRunnables != null) {
                        int length = pendingRunnables.length;
                        for (int i = 0; i < length; i++) {
                            pendingRunnables[i].run();
                        }
                        pendingRunnables = null;
                    }
                } catch (Exception exception) {
                    // One failing runnable discards the rest of the queue, including those not yet
                    // run.
                    pendingRunnables = null;
                    DVT_ExceptionLogger.log(exception, 10500010);
                }
            }
        }
    }
    
    void showMessage(String message, int errorCode) {
        if (statusLabel == null) {
            // A non-negative code is prefixed, so code 7 with Connection error gives [7]
            // Connection error.
            if (errorCode >= 0) {
                DVT_String str = new DVT_String();
                str.append('[');
                str.append(Integer.toString(errorCode));
                str.append("] ");
                str.append(message);
                message = str.toString();
            }
            // The label takes the whole area once removeAll has cleared the views.
            statusLabel = new Label(message, Label.CENTER);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(2, 2, 2, 2);
            constraints.weightx = 100.0;
            constraints.weighty = 100.0;
            constraints.fill = GridBagConstraints.BOTH;
            statusLabel.setBackground(getBackground());
            removeAll();
            layout.setConstraints(statusLabel, constraints);
            add(statusLabel);
        } else {
            statusLabel.setText(message);
        }
        invalidate();
        validate();
        repaint();
        System.gc();
    }
    
    public void start() {
        if (DEBUG) {
            System.out.println("SiteSurfer started");
        }
        if (views != null) {
            int length = views.length;
            for (int i = 0; i < length; i++) {
                views[i].start();
            }
        }
        model.resume();
    }
    
    public void stop() {
        if (DEBUG) {
            System.out.println("SiteSurfer stopped");
        }
        if (views != null) {
            int length = views.length;
            for (int i = 0; i < length; i++) {
                views[i].stop();
            }
        }
        OpenButton button = windowButton;
        if (button != null) {
            OpenActionListener listener = button.listener;
            // Both the open dialog and the about dialog are hidden before the model is suspended.
            if (listener.dialog != null) {
                listener.dialog.hide();
            }
        }
        DVT_StatusPanel.hideAboutDialog();
        model.suspend();
    }
}
