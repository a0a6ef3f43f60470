/*
 * One search condition, passed in arrays to the model's search and searchAll. The constructor
 * stores the arrays it is given without copying, so later changes made by the caller show through
 * in the item.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.common;

public class DVT_QueryItem {
    
    public String[] fieldNames;
    public Object[] values;
    public int fieldType;
    public int operator;
    public boolean included;
    public int siteIndex;
    
    /**
     * Construct field search item.
     * @param fieldNames Fields being searched.
     * @param values Values being searched for.
     * @param fieldType Kind of the fields: 0 text, 1 number, 8 date, -1001 page link.
     * @param operator Match type or comparison.
     * @param included True if matches are kept, false if they are left out (NOT).
     * @param siteIndex Site searched, or Integer.MIN_VALUE for all sites.
     */
    
    public DVT_QueryItem(String[] fieldNames, Object[] values, int fieldType, int operator, boolean included, int siteIndex) {
        this.fieldNames = fieldNames;
        this.values = values;
        this.fieldType = fieldType;
        this.operator = operator;
        this.included = included;
        this.siteIndex = siteIndex;
    }
}
