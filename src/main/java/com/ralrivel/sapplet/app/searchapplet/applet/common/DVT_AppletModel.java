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

    int[] getUnlinkedPages(int site);

    Color getColor(String name);

    boolean isIndexLoaded(String name);

    Image getImage(String name);

    Integer getIntegerParameter(String name);

    String[] getAnchors(int page, int site);

    int[] getLinksFrom(int page, int site);

    int[] getLinkedPages(int site);

    long getLastModified(int page, int site);

    /**
     * DVT_SearchApplet reads "ViewClasses" as String[] and "ViewMappings" as String[][] through
     * this, indexed by site.
     */
    Object getProperty(String name, int site);

    int getSiteCount();

    int getPageCount(int site);

    String[] getSiteNames();

    int getPageSize(int page, int site);

    String[] getParameterValues(String name);

    String getParameter(String name);

    String getPageTitle(int page, int site);

    void invokeLater(Runnable runnable);

    boolean isSearchEnabled(int site);

    boolean hasSiteIndex(int site);

    boolean hasLinkMap(int site);

    String getPageAddress(int page, int site);

    void postRunnable(Runnable runnable);

    void queueIndexLoad(String name);

    int[] search(DVT_QueryItem[] items, int[] previousResults);

    int[] searchAll(DVT_QueryItem[] items);

    void resume();

    void suspend();
}
