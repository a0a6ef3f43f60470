/*
 * One search condition, passed in arrays to the model's search and searchAll. The constructor
 * stores the arrays it is given without copying, so later changes made by the caller show through
 * in the item.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.common;

public class DVT_QueryItem {
    
    public String[] fieldNames;
    public Object[] values;
    public int mode;
    public int field;
    public boolean negated;
    public int flags;
    
    /**
     * Construct field search item.
     * @param fieldNames Fields being searched.
     * @param values Values being searched for.
     * @param mode Mode of search.
     * @param field Field index.
     * @param negated True if condition is negated (NOT).
     * @param flags Search flags.
     */
    
    public DVT_QueryItem(String[] fieldNames, Object[] values, int mode, int field, boolean negated, int flags) {
        this.fieldNames = fieldNames;
        this.values = values;
        this.mode = mode;
        this.field = field;
        this.negated = negated;
        this.flags = flags;
    }
}
