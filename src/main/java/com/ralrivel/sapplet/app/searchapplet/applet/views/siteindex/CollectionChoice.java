/*
 * Forwards each action event from the drop-down to the owning index view as the selected position,
 * consuming the event.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.siteindex;

import java.awt.Choice;
import java.awt.Event;

final class CollectionChoice extends Choice {
  DVT_IndexView owner;
  
  CollectionChoice(DVT_IndexView owner) {
    this.owner = owner;
  }
  
  public boolean action(Event event, Object argument) {
    int selectedIndex = getSelectedIndex();
    this.owner.selectCollection(selectedIndex);
    return true;
  }
}
