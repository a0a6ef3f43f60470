/*
 * A query builder item that also carries its list description, field and operator positions and
 * the two value texts, all fixed at construction. The first six constructor arguments pass
 * unchanged to DVT_QueryItem; the other five are stored here.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;

final class SearchResultItem
extends DVT_QueryItem {

/*----------------------------------------------------------------------*/
/*                                                                      */
/* Data                                                                 */
/*                                                                      */
/*----------------------------------------------------------------------*/

  String description;
  int fieldIndex;
  String firstValue;
  int operatorIndex;
  String secondValue;


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Public methods                                                       */
/*                                                                      */
/*----------------------------------------------------------------------*/

  public String toString() {
    // The description alone is the text form, so anything that shows the item through toString
    // shows just its description. A null description gives null.
    return description;
  }


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Package-restricted Constructor(s)                                    */
/*                                                                      */
/*----------------------------------------------------------------------*/

  SearchResultItem(String[] fields, Object[] values, int fieldType,
  int searchType, boolean included, int siteId, String description,
  int fieldIndex, int operatorIndex, String firstValue, String secondValue) {
    super(fields, values, fieldType, searchType, included, siteId);
    // description, fieldIndex, operatorIndex, firstValue and secondValue stay package-visible for
    // other classes in this package.
    this.description = description;
    this.fieldIndex = fieldIndex;
    this.operatorIndex = operatorIndex;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
  }
}
