package com.ralrivel.sapplet.app.searchapplet.applet.common;

/**
 * Interface implemented by all views of the applet.
 */

public interface DVT_ViewInterface {
    /**
     * Return view name.
     * @return view name.
     */

    String getViewName();

    /**
     * Release the view's resources.
     */

    void destroy();

    /**
     * Return title to be used in view's container.
     * @return title for container.
     */

    String getTitle();
    
    /**
     * Indicates the host container has made the view visible.
     */
    
    void onOpen();
    
    /**
     * Return true if view is available for use.
     * @return true if available.
     */

    boolean isAvailable();
        
    /**
     * Generic applet start.
     */
    
    void start();
    
    /**
     * Generic applet stop.
     */
    
    void stop();
}
