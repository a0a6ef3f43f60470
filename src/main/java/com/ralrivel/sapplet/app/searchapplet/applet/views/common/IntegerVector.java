/*
 * A JCVector whose backing array and element count can be installed directly and read back as
 * DVT_Integer values without copying. setData and the array constructor share the caller's array,
 * and getElements returns that same array, including any slots past getCount.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.lib.types.DVT_Integer;

import jclass100.util.JCVector;

final class IntegerVector
extends JCVector {

  public DVT_Integer[] getElements() {
    return (DVT_Integer[]) elementData;
  }

  public DVT_Integer getElementAt(int index) {
    return (DVT_Integer) elementData[index];
  }

  public int getCount() {
    return elementCount;
  }

  IntegerVector() {
    super(0);
  }

  void setData(DVT_Integer[] array, int count) {
    elementData = array;
    elementCount = count;
    capacityIncrement = 1;
  }

  IntegerVector(DVT_Integer[] array, int count) {
    super(0);
    elementData = array;
    elementCount = count;
    capacityIncrement = 1;
  }
}
