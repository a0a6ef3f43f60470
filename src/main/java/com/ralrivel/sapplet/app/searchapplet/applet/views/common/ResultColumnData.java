/*
 * A multi-column data object that hands all cell painting to a DVT_MultiColumnData built around
 * itself, and sets numColumns to the number of result columns it is given.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;

import java.awt.Graphics;
import java.awt.Rectangle;

import jclass100.bwt.JCMultiColumnData;
import jclass100.bwt.JCMultiColumnInterface;

final class ResultColumnData
extends JCMultiColumnData {

  DVT_MultiColumnData delegate;

  public ResultColumnData(JCMultiColumnInterface columnInterface,
  int[] columns, DVT_AppletModel model) {
    super(columnInterface);
    delegate = new DVT_MultiColumnData(this, columnInterface,
      columns, model);
    numColumns = columns.length;
  }

  public synchronized void paintCell(Graphics graphics, Object item,
  Rectangle bounds) {
    delegate.paintCell(graphics, item, bounds);
  }
}
