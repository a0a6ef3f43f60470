/*
 * A query item that also carries one result's title, rank, size, address and modified text, all
 * fixed at construction. The first six constructor arguments pass unchanged to DVT_QueryItem; the
 * other five are stored here.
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

  String title;
  int rank;
  String address;
  int size;
  String modified;


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Public methods                                                       */
/*                                                                      */
/*----------------------------------------------------------------------*/

  public String toString() {
    // The title alone is the text form, so anything that shows the item through toString shows
    // just its title. A null title gives null.
    return title;
  }


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Package-restricted Constructor(s)                                    */
/*                                                                      */
/*----------------------------------------------------------------------*/

  SearchResultItem(String[] fields, Object[] values, int numClauses,
  int separator, boolean or, int docIndex, String titleStr, int rank, int size,
  String address, String modified) {
    super(fields, values, numClauses, separator, or, docIndex);
    // titleStr is stored as title; rank, size, address and modified stay package-visible for other
    // classes in this package.
    this.title = titleStr;
    this.rank = rank;
    this.size = size;
    this.address = address;
    this.modified = modified;
  }
}
