/*
 * The list body of DVT_PageList. It installs a ResultColumnData built from the list's column types
 * and model, sizes each column by its type, and lets the user type a letter to jump to a row by
 * title.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.lib.types.DVT_Integer;

import java.awt.Event;

import jclass100.bwt.JCMultiColumnListComponent;

final class PageListComponent extends JCMultiColumnListComponent {

  DVT_PageList pageList;
  static final boolean debug = false;

  public PageListComponent( DVT_PageList pageList ) {
    super( null );
    this.pageList = pageList;
    // Reads pageList.columnTypes and pageList.model, so the owning list must have set its columns
    // first.
    super.data = new ResultColumnData(this,pageList.columnTypes,pageList.model);
    setDoubleBuffered(false);
    setRowHeightSetting( 20 );
    numColumnsFixed = true;
  }

  // Finds the next row whose title starts with the typed character, wrapping around
  protected int findIndexByKey( Event event, int key ) {
    // Acts only if a title column exists; otherwise it returns -999. The search starts after the
    // first selected row, or at row 0 when none is (-999), and compares lowercased first
    // characters. Example: with titles apple, banana, avocado, row 0 current and key A, it checks
    // banana, then avocado, and returns 2. -999 means no match.
    int[] columnTypes = pageList.columnTypes;
    int columnType;
    int numColumns = columnTypes.length;
    for ( int i = 0; i < numColumns; i++ ) {
      columnType = columnTypes[i];
      if ( columnType == DVT_PageList.TITLE ) {
        String title;
        key = Character.toLowerCase( ( char ) key );
        DVT_Integer[] data = pageList.sortData.getElements();
        int total = pageList.sortData.getCount();
        DVT_AppletModel model = pageList.model;
        int firstRow = getFirstSelectedIndex();
        if ( firstRow == -999 ) {
          firstRow = -1;
        }
        for ( i = firstRow + 1; i < total; i++ ) {
          int packed = data[i].getValue();
          title = model.getPageTitle( packed & 0x3FFFF, ( packed >>> 18 ) & 0x7F );
          if ( title.length() > 0
               && Character.toLowerCase( title.charAt( 0 ) ) == key ) {
            return i;
          }
        }
        if ( firstRow > 0 ) {
          for ( i = 0; i < firstRow; i++ ) {
            int packed = data[i].getValue();
            title = model.getPageTitle( packed & 0x3FFFF, ( packed >>> 18 ) & 0x7F );
            if ( title.length() > 0
                 && Character.toLowerCase( title.charAt( 0 ) )
                 == key ) {
              return i;
            }
          }
          return -999;
        }
        else {
          return -999;
        }
      }
    }
    return -999;
  }

  /**
   * The width is a base value for the column type (55 rank, 60 size, 140 modified, 200 title or
   * address, 0 for any other type) plus the left and right margins for that column. A modified column therefore
   * gets 140 plus those two.
   */
  public int getDefaultWidth( int column ) {
    int baseWidth = 0;
    switch ( pageList.columnTypes[column] ) {
      case DVT_PageList.RANK :
        baseWidth = 55;
        break;
      case DVT_PageList.SIZE :
        baseWidth = 60;
        break;
      case DVT_PageList.MODIFIED :
        baseWidth = 140;
        break;
      case DVT_PageList.TITLE :
        baseWidth = 200;
        break;
      case DVT_PageList.ADDRESS :
        baseWidth = 200;
        break;
    }
    return baseWidth + ( getLeftMargin( column ) + getRightMargin( column ) );
  }
}
