package com.ralrivel.sapplet.app.searchapplet.applet.common;

/**
 * Interface for queuing Runnable objects to be run later.
 */

public interface DVT_Invoker {
    /**
     * Queue the given Runnable to be run later.
     */
    void invokeLater(Runnable target);
}
