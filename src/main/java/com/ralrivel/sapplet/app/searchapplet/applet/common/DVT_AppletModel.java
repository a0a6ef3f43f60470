/*
 * Contract between the applet, its views and whatever holds the loaded index. It covers applet
 * parameters, colours and images, per-document data and fields, searching with DVT_QueryItem
 * arrays, status text and queued runnables. It also covers listener registration and the suspend,
 * resume and dispose lifecycle that DVT_SearchApplet drives from stop, start and destroy.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.common;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;

public interface DVT_AppletModel {
    void addListener(DVT_AppletModelListener listener);

    void dispose();

    Applet getApplet();

    int[] getRowIds(int index);

    Color getColor(String name);

    boolean hasParameter(String name);

    Image getImage(String name);

    Integer getIntegerParameter(String name);

    String[] getFieldValues(int index, int field);

    int[] getPositions(int index, int field);

    int[] getFieldIds(int field);

    long getOffset(int index, int field);

    /**
     * DVT_SearchApplet reads "ViewClasses" as String[] and "ViewMappings" as String[][] through
     * this, indexed by document.
     */
    Object getProperty(String name, int index);

    int getDocumentCount();

    int getFieldCount(int index);

    String[] getFieldNames();

    int getMatchCount(int index, int field);

    String[] getParameterValues(String name);

    String getParameter(String name);

    String getDocumentText(int index, int field);

    void runNow(Runnable runnable);

    boolean isFieldEnabled(int field);

    boolean isFieldSearchable(int field);

    boolean isFlagSet(int flag);

    String getResultText(int index, int arg);

    void postRunnable(Runnable runnable);

    void setStatus(String text);

    int[] search(DVT_QueryItem[] items, int[] ids);

    int[] searchAll(DVT_QueryItem[] items);

    void resume();

    void suspend();
}
