/*
 * A sortable multi-column list of search results, where each row is a DVT_Integer packing two
 * model indexes and a rank. setColumns turns the requested titles into a fixed column order, and
 * setData loads the rows and sorts them. Header clicks reach sortRange through sort, which sorts by
 * the clicked column's key, or only reverses the rows when that column type was the last one
 * sorted. Keys are fetched from the model on every comparison. Hovering shows a row's result text
 * in the status line, and Ctrl with either of two keys copies the address field to the clipboard.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_Clipboard;
import com.ralrivel.sapplet.lib.types.DVT_Integer;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.text.Collator;

import jclass100.bwt.JCHeader;
import jclass100.bwt.JCMultiColumnList;
import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

public final class DVT_PageList extends JCMultiColumnList {

  public static final int RANK = 0;
  public static final int TITLE = 1;
  public static final int ADDRESS = 2;
  public static final int SIZE = 3;
  public static final int MODIFIED = 4;
  /**
   * Rank thresholds: 70 and above gets the blue icon, 30 to 69 green, and below 30 red.
   */
  static final int RANK_LOWER_BOUND_HIGH = 70;
  static final int RANK_LOWER_BOUND_MEDIUM = 30;
  static final JCVector emptyVector = new IntegerVector();
  /**
   * Row storage; its element array can be longer than its count when setData reuses it.
   */
  IntegerVector sortData;
  int[] columnTypes;
  Collator collator;
  String[] columnTitles;
  int hoveredRow;
  PageListComponent listComponent;
  /**
   * Holds the column type last sorted, not its index, with -1 meaning none.
   */
  int sortedColumnType;
  /**
   * Per column, 1 when that column is, or after its next full sort will be, shown descending, and
   * 0 for ascending.
   */
  int[] sortDirections;
  String address;
  DVT_AppletModel model;
  AppletContext appletContext;

  /**
   * Empties the row count, forgets the sorted column and sets every direction to ascending. The
   * exception is a leading rank column, which starts descending so the highest ranks come first.
   */
  public void resetSortState() {
    if ( sortData != null ) {
      sortData.setData( sortData.getElements(), 0 );
      listComponent.setItems( sortData );
    }
    sortedColumnType = -1;
    int numColumns = sortDirections.length;
    int index;
    for ( index = 0; index < numColumns; index++ ) {
      sortDirections[index] = 0;
    }
    if ( numColumns > 0 && columnTypes[0] == RANK ) {
      sortDirections[0] = 1;
    }
  }

  /**
   * setColumns must run before PageListComponent is created, because that constructor reads
   * columnTypes and model from this list. hoveredRow starts at -999, the no-row value, so the
   * first hover always updates the status line. The highlighter flag picks setHeaders or
   * addHeaders for the header titles, and also decides whether each header component gets the
   * list background.
   */
  public DVT_PageList( DVT_AppletModel model, String[] columnTitles, boolean highlighter ) {
    this.model = model;
    collator = Collator.getInstance();
    address = null;
    sortedColumnType = -1;
    hoveredRow = -999;
    appletContext = model.getApplet().getAppletContext();
    setColumns( columnTitles );
    listComponent = new PageListComponent( this );
    listComponent.setBackground( Color.white );
    listComponent.addItemListener( new PageListListener( this, model ) );
    setComponent( listComponent );
    if ( highlighter ) {
      setHeaders( this.columnTitles );
    }
    else {
      addHeaders( this.columnTitles );
    }
    JCHeader header = getHeader();
    Color color = getBackground();
    header.setBackground( color );
    if ( highlighter ) {
      Component[] comps = header.getComponents();
      for ( int index = 0; index < comps.length; index++ ) {
        comps[index].setBackground( color );
      }
    }
  }
  /**
   * Passes the low 18 bits and the next 7 bits of the packed value to the model, in the same order
   * getCellValue does.
   */
  long getModifiedTime( DVT_Integer value ) {

    int payload = value.getValue();
    int page = payload & 0x3FFFF; // 18bits
    int collection = ( payload >>> 18 ) & 0x7F; // 7bits
    long offset = model.getLastModified( page, collection );
    return offset;
  }
  String getText( DVT_Integer value,boolean documentText ) {

    String str;
    int payload = value.getValue();
    int page = payload & 0x3FFFF; //18bits,
    int collection = (payload >>> 18 ) & 0x7F; // 7bits
    if(documentText){
      str = model.getPageTitle(page,collection );
    }else{
      str = model.getPageAddress(page,collection );
    }
    return str;
  }
  /**
   * With forRank the key comes straight from bits 25 to 31 and needs no model call; otherwise it
   * is the model's match count.
   */
  int getRankOrSize( DVT_Integer value, boolean forRank ) {

    int i;
    int payload = value.getValue();
    int page = payload & 0x3FFFF; // 18bits
    int collection = (payload >>> 18 ) & 0x7F; // 7bits.
    if(forRank){
      i = (payload >>> 25) & 0x7F;
    }else{
      i = model.getPageSize( page,collection );
    }
    return i;
  }

  /**
   * Acts only with Ctrl held, one of the two key codes and a non-null address; any other key is
   * left unconsumed.
   */
  public boolean keyDown( Event event, int keyCode ) {

    boolean consumed = false;
    if ( ( keyCode == 12 || keyCode == Event.INSERT ) && address != null
         && ( event.modifiers & Event.CTRL_MASK ) != 0 ) {
      consumed = true;
      DVT_Clipboard.setText( address );
      appletContext.showStatus( "Copied address to clipboard" );
    }
    return consumed;
  }

  public boolean mouseMove( Event event, int x, int y ) {

    // The event is shifted up 20 pixels in place before the row lookup.
    event.y -= 20;
    int newRow = listComponent.indexAt( event,true );
    // The status line is rewritten only when the hovered row changes, and -999 clears it.
    if ( newRow != hoveredRow ) {
      hoveredRow = newRow;
      String str = "";
      if ( hoveredRow != -999 ) {
        DVT_Integer value = ( DVT_Integer ) listComponent.getItem( hoveredRow );
        if ( value != null ) {
          int payload = value.getValue();
          str = model.getPageAddress( payload & 0x3FFFF, ( payload >>> 18 ) & 0x7F );
        }
      }
      appletContext.showStatus(str);
    }
    return true;
  }

  /**
   * Swaps pairs from both ends inward: with start 0 and size 5 it swaps 0 with 4 and 1 with 3,
   * leaving 2 in place.
   */
  void reverse( DVT_Integer[] elements, int start, int size ) {
    DVT_Integer tmp;
    for ( int index = 0, end = start + size - 1; index < end; end--, index++ ) {
      tmp = elements[index];
      elements[index] = elements[end];
      elements[end] = tmp;
    }
  }

  /**
   * Names match case-insensitively, and unknown names are ignored. The output order is always
   * Rank, Title, Size, Last Modified, Address, whatever the input order: input address, title,
   * rank gives Rank, Title, Address. A name given again is ignored. With no match the list falls
   * back to a single Title column.
   */
  void setColumns( String[] columns ) {
    // The local address flag shadows the field of the same name, so the field is left untouched
    // here.
    boolean rank = false, title = false, size = false, time = false, address = false;
    int count = 0;
    int index;
    for ( index = 0; index < columns.length; index++ ) {
      String column = columns[index];
      column = column.toUpperCase();
      if ( column.equals( "RANK" ) && !rank ) {
        rank = true;
        count++;
      }
      else if ( column.equals( "ADDRESS" ) && !address ) {
        address = true;
        count++;
      }
      else if ( column.equals( "SIZE" ) && !size ) {
        size = true;
        count++;
      }
      else if ( column.equals( "MODIFIED" ) && !time ) {
        time = true;
        count++;
      }
      else if ( column.equals( "TITLE" ) && !title ) {
        title = true;
        count++;
      }
    }
    if ( count == 0 ) {
      columnTitles = new String[1];
      columnTypes = new int[1];
      sortDirections = new int[1];
      columnTitles[0] = "Title";
      columnTypes[0] = TITLE;
      return;
    }
    else {
      String[] titles = new String[count];
      int[] types = new int[count];
      sortDirections = new int[count];
      count = 0;
      if ( rank ) {
        types[count] = RANK;
        titles[count++] = "Rank";
      }
      if ( title ) {
        types[count] = TITLE;
        titles[count++] = "Title";
      }
      if ( size ) {
        types[count] = SIZE;
        titles[count++] = "Size";
      }
      if ( time ) {
        types[count] = MODIFIED;
        titles[count++] = "Last Modified";
      }
      if ( address ) {
        types[count] = ADDRESS;
        titles[count++] = "Address";
      }
      columnTitles = titles;
      columnTypes = types;
    }
  }

  /**
   * resetSortState runs first, so sortedColumnType is -1 and the sort below is always a full sort,
   * descending for a leading rank column. Existing DVT_Integer objects are reused when the old
   * array is big enough. With 100 stored and 60 new values, the first 60 are overwritten and the
   * count becomes 60; with 150 new values a fresh array and vector are built.
   */
  public void setData( int[] elements ) {
    resetSortState();
    int totalElements = elements.length;
    DVT_Integer[] data = null;
    boolean newElements = false;
    if ( sortData != null ) {
      data = sortData.getElements();
      if ( data != null ) {
        if ( data.length >= totalElements ) {
          for ( int index = 0; index < totalElements; index++ ) {
            data[index].setValue( elements[index] );
          }
        }
        else {
          data = null;
        }
      }
    }
    if ( data == null ) {
      newElements = true;
      data = new DVT_Integer[totalElements];
      for ( int index = 0; index < totalElements; index++ ) {
        data[index] = new DVT_Integer( elements[index] );
      }
      sortData = new IntegerVector();
    }
    if ( columnTypes[0] == RANK ) {
      sortRange( data, 0, 0, totalElements, 1 );
    }
    else {
      sortRange( data, 0, 0, totalElements, 0 );
    }
    sortData.setData( data, totalElements );
    listComponent.setItems( sortData );
    // A collection is requested only when fresh objects were allocated.
    if ( newElements ) {
      System.gc();
    }
  }

  /**
   * When the column's type was the last one sorted, the range is only reversed and the direction
   * flipped. Otherwise it is quicksorted ascending by that type's key, then reversed if the
   * direction is 1. Example: after setData sorts a leading rank column descending, clicking it
   * reverses the rows to ascending and sets the direction to 0; clicking Title then sorts titles
   * ascending.
   */
  void sortRange( DVT_Integer[] data, int column , int start, int size, int operation ) {
    if ( size > 1 ) {
      int columnType = columnTypes[column];
      if ( sortedColumnType == columnType ) {
        reverse( data, start, size );
        if ( sortDirections[column] == 1 ) {
          sortDirections[column] = 0;
        }else {
          sortDirections[column] = 1;
        }
      }else{
        sortedColumnType = columnType;
        int end = start + size - 1;
        switch ( columnType ) {
          case RANK:
            quickSortByInt( data, start, end, true ); // int value
            break;
          case TITLE:
            quickSortByText( data, start, end, true );
            break;
          case ADDRESS:
            quickSortByText( data, start, end, false);
            break;
          case MODIFIED:
            quickSortByTime( data, start, end );
            break;
          case SIZE:
            quickSortByInt( data, start, end,false );// int value
            break;
        }
        if ( sortDirections[column] == 1 ) {
          reverse( data, start, size );
        }
      }
    }
  }

  /**
   * Always sorts this list's own rows over their current count, whatever sort interface is passed,
   * then hands them back for display.
   */
  public void sort( int columnNo, JCSortInterface sortData, int row ) {
    sortRange( this.sortData.getElements(), columnNo, 0, this.sortData.getCount(), row );
    setItems( this.sortData );

  }

  public void sort( int columnNo, JCSortInterface sortData ) {
    sort(columnNo,sortData,0);
  }

  /**
   * In-place ascending quicksort with a middle pivot. The scans stop at the range ends, and
   * elements equal to the pivot are swapped, so both sides shrink on every pass.
   */
  void quickSortByTime( DVT_Integer[] data, int start, int end ) {
    int startIndex = start;
    int endIndex = end;
    int pivotIndex;
    long pivotValue = 0;
    if ( end > start ) {
      pivotIndex = ( start + end ) / 2;
      pivotValue = getModifiedTime( data[pivotIndex] );
      while ( startIndex <= endIndex ) {
        while ( startIndex < end
                && getModifiedTime( data[startIndex] ) < pivotValue ) {
          startIndex++;
        }
        while ( endIndex > start
                && getModifiedTime( data[endIndex] ) > pivotValue  ) {
          endIndex--;
        }
        if ( startIndex <= endIndex ) {
          DVT_Integer tmpValue;
          tmpValue = data[startIndex];
          data[startIndex] = data[endIndex];
          data[endIndex] =  tmpValue;
          startIndex++;
          endIndex--;
        }
      }
      if ( start < endIndex ) {
        quickSortByTime( data, start, endIndex );
      }
      if ( startIndex < end ) {
        quickSortByTime( data, startIndex, end );
      }
    }
  }

  /**
   * Same partition scheme as quickSortByTime, keyed by the rank bits or the match count.
   */
  void quickSortByInt( DVT_Integer[] data, int start, int end, boolean forRank ) {
    int startIndex = start;
    int endIndex = end;
    int pivotIndex;
    int pivotValue = 0;
    if ( end > start ) {
      pivotIndex = ( start + end ) / 2;
      pivotValue = getRankOrSize( data[pivotIndex] , forRank );
      while ( startIndex <= endIndex ) {
        while ( startIndex < end
                && getRankOrSize( data[startIndex],forRank ) < pivotValue ) {
          startIndex++;
        }
        while ( endIndex > start
                && getRankOrSize( data[endIndex],forRank) > pivotValue  ) {
          endIndex--;
        }
        if ( startIndex <= endIndex ) {
          DVT_Integer tmpValue;
          tmpValue = data[startIndex];
          data[startIndex] = data[endIndex];
          data[endIndex] =  tmpValue;
          startIndex++;
          endIndex--;
        }
      }
      if ( start < endIndex ) {
        quickSortByInt( data, start, endIndex , forRank);
      }
      if ( startIndex < end ) {
        quickSortByInt( data, startIndex, end , forRank );
      }
    }
  }

  /**
   * Compares with the locale collator. documentText true sorts by document text, as for the title
   * column; false sorts by result text, as for the address column.
   */
  void quickSortByText( DVT_Integer[] data, int start, int end, boolean documentText) {
    int startIndex = start;
    int endIndex = end;
    int pivotIndex;
    String pivotValue = null;
    if ( end > start ) {
      pivotIndex = ( start + end ) / 2;
      pivotValue = getText( data[pivotIndex], documentText );
      while ( startIndex <= endIndex ) {
        while ( startIndex < end
                && collator.compare( getText( data[startIndex],documentText ),
                pivotValue ) < 0 ) {
          startIndex++;
        }
        while ( endIndex > start
                && collator.compare( getText( data[endIndex],documentText ),
                pivotValue ) > 0 ) {
          endIndex--;
        }
        if ( startIndex <= endIndex ) {
          DVT_Integer tmpValue;
          tmpValue = data[startIndex];
          data[startIndex] = data[endIndex];
          data[endIndex] =  tmpValue;
          startIndex++;
          endIndex--;
        }
      }
      if ( start < endIndex ) {
        quickSortByText( data, start, endIndex , documentText );
      }
      if ( startIndex < end ) {
        quickSortByText( data, startIndex, end, documentText );
      }
    }
  }
}
