/*
 * On a tabChanged event, calls onOpen on the view whose name matches the string taken from the event's
 * tab. The name list runs parallel to the view array. Both arrays are held as given, not copied,
 * so later changes to either are seen here.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_ViewInterface;

import jclass100.bwt.JCTabManagerEvent;
import jclass100.bwt.JCTabManagerListener;

final class TabSelectionListener
implements JCTabManagerListener {

/*----------------------------------------------------------------------*/
/*                                                                      */
/* Data                                                                 */
/*                                                                      */
/*----------------------------------------------------------------------*/

  DVT_ViewInterface[] views;
  /**
   * tabNames[i] names views[i]; the array must be at least as long as views, or the loop reads
   * past its end.
   */
  String[] tabNames;


/*----------------------------------------------------------------------*/
/*                                                                      */
/* JCTabManagerListener interface methods                               */
/*                                                                      */
/*----------------------------------------------------------------------*/

  public void tabChanging(JCTabManagerEvent e) { }

  public void tabChanged(JCTabManagerEvent e) {
    String tabName = e.getNewTab().getText();
    // The first matching name wins and returns at once; a string that matches no name opens
    // nothing.
    for (int i = 0, viewCount = views.length; i < viewCount; ++i) {
      if (tabNames[i].equals(tabName)) {
        views[i].onOpen();
        return;
      }
    }
  }


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Package-restricted Constructor(s)                                    */
/*                                                                      */
/*----------------------------------------------------------------------*/

  TabSelectionListener(DVT_ViewInterface[] array, String[] tabNames) {
    views = array;
    this.tabNames = tabNames;
  }
}
