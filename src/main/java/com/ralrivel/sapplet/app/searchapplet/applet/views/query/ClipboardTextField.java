/*
 * An address field. An action event forwards an "add" event to the owner's add button. The key
 * handled in keyDown pastes clipboard text into the field and reports the paste in the status bar.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_Clipboard;
import com.ralrivel.sapplet.lib.types.DVT_String;

import java.awt.Event;
import java.awt.TextField;

final class ClipboardTextField
extends TextField {

  private final QueryBuilderPanel owner;

  public boolean action(Event e, Object o) {
    owner.addButton.fireAction(new Event(owner.addButton, 10,
      "add"));
    return true;
  }

  public boolean keyDown(Event e, int key) {
    boolean consumed = false;
    String text;
    // key 12 with Ctrl held pastes the clipboard text over the selection
    if (key == 12 && (e.modifiers & Event.CTRL_MASK) != 0 &&
    (text = DVT_Clipboard.getText()) != null) {
      consumed = true;
      int selStart = getSelectionStart();
      int selEnd = getSelectionEnd();
      // Example: text "abcdef", selection 2 to 4 and clipboard "XY" give "abXYef". If the
      // selection bounds are out of range, the clipboard text replaces the whole field.
      if (selStart >= 0 && selEnd >= selStart) {
        char[] charArray = getText().toCharArray();
        if (selEnd <= charArray.length) {
          DVT_String newString = new DVT_String();
          newString.append(charArray, 0, selStart);
          newString.append(text);
          newString.append(charArray, selEnd, charArray.length - selEnd);
          text = newString.toString();
        }
      }
      setText(text);
      owner.appletContext.showStatus("Pasted address from clipboard");
    }
    // This is false for every other key, so normal typing still goes through.
    return consumed;
  }

  protected ClipboardTextField(QueryBuilderPanel panel) {
    super();
    owner = panel;
  }
}
