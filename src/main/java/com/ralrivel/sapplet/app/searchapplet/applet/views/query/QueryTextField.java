/*
 * A text field that submits its owning query panel whenever an action event reaches it, as on
 * Enter.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import java.awt.Event;
import java.awt.TextField;

final class QueryTextField
extends TextField {

/*----------------------------------------------------------------------*/
/*                                                                      */
/* Data                                                                 */
/*                                                                      */
/*----------------------------------------------------------------------*/

  QueryBasePanel owner;


/*----------------------------------------------------------------------*/
/*                                                                      */
/* Event handling and Constructor                                       */
/*                                                                      */
/*----------------------------------------------------------------------*/

  public boolean action(Event e, Object o) {
    owner.fireSearch();
    // Returning true marks the event as handled, so under the old AWT event model it does not
    // travel on to the parent containers.
    return true;
  }

  QueryTextField(QueryBasePanel panel) {
    super();
    owner = panel;
  }
}
