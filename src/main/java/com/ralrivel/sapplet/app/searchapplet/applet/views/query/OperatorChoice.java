/*
 * Only index 3 shows the number search panel's second input and sets its connector to "and". Any
 * other choice hides that input and clears the connector, then the panel is laid out again.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import java.awt.Choice;
import java.awt.Event;

final class OperatorChoice
extends Choice {

  private final NumberSearchPanel owner;

  public boolean action(Event e, Object o) {
    if (getSelectedIndex() == 3) {
      owner.secondValueField.show(true);
      owner.andLabel.setValue("and");
    } else {
      owner.secondValueField.show(false);
      owner.andLabel.setValue("");
    }
    owner.validate();
    return true;
  }

  OperatorChoice(NumberSearchPanel panel) {
    this.owner = panel;
  }
}
