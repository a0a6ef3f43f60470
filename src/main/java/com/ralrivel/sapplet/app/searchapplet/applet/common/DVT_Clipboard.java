/*
 * One static string shared by every caller in the same class loader. Each setText replaces the
 * previous value, and getText returns null until the first set.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.common;

/**
 * Static buffer for passing copied text around within the applet.
 */

public final class DVT_Clipboard
{
    /**
     * Buffer holding the copied text.
     */
    
    static private String text;

    /**
     * Retrieve data from internal buffer.
     * @return copied data.
     */
    
    static public String getText() {
        return text;
    }
    
    /**
     * Set data in internal buffer.
     * @param input data to be copied.
     */
    
    static public void setText(String input) {
        text = input;
    }
    
}
