/*
 * Callbacks a model uses to report errors and load progress; DVT_SearchApplet implements both.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.common;

public interface DVT_AppletModelListener {
    void onError(int type, int siteIndex, String message);

    void onLoadProgress(int type, int siteIndex, String name);
}
