/*
 * Renders the result list cell by cell, turning each row's packed integer into one display value
 * per column. paintCell works out each column's bounds, clips a graphics copy to them and asks
 * getCellValue for that column's value. getCellValue unpacks the integer and queries the model for
 * a match count, text or modification time. The rank column also gets one of three status icons,
 * which are shared and loaded once by the first instance. cellBounds and date are reused across
 * calls, which is why painting is synchronized.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.lib.types.DVT_Integer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import jclass100.bwt.BWTUtil;
import jclass100.bwt.JCComponent;
import jclass100.bwt.JCMultiColumnData;
import jclass100.bwt.JCMultiColumnInterface;
import jclass100.util.JCString;

public final class DVT_MultiColumnData {

  /**
   * Passed with JCString.HSPACE when building a rank cell, between the icon and the rank digits.
   */
  static final Integer rankIconGap = new Integer(6);
  /**
   * Shared by all instances; formats modification times in medium date and time style.
   */
  public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
      DateFormat.MEDIUM);
  int[] columnTypes;
  JCComponent component;
  JCMultiColumnData columnData;
  Rectangle cellBounds;
  JCMultiColumnInterface columnInterface;
  Date date;
  /**
   * The icons are static, so every instance shares the images loaded by the first constructor.
   */
  static Image blueIcon;
  static Image greenIcon;
  static Image redIcon;
  DVT_AppletModel model;

  static {
    dateFormat.setTimeZone(TimeZone.getDefault());
  }

  /**
   * With a DVT_Integer each column is drawn from its own unpacked value, and drawing stops at the
   * first column whose width is negative. Any other value is drawn as text in the first column
   * only. Each cell gets a Graphics copy clipped to its bounds and disposed afterward, so clipping
   * never leaks into g. Cells outside the clip area are skipped.
   */
  public synchronized void paintCell( Graphics g, Object value, Rectangle rect ) {
    int numColumns = columnTypes.length;
    if ( rect == null ) {
      if ( component == null ) {
        return;
      }
      cellBounds = component.getContentBounds();
    }
    else {
      JCComponent.reshape( cellBounds, rect.x, rect.y, rect.width, rect.height );
    }
    Color oldColor = null;
    // A disabled component draws in a darker gray, and the previous color is restored at the end.
    if ( component != null && !component.isEnabled() ) {
      oldColor = g.getColor();
      g.setColor( Color.lightGray.darker().darker() );
    }
    Rectangle clipRect = null;
    if ( component != null ) {
      clipRect = component.getClipRect();
    }
    if ( clipRect == null ) {
      clipRect = g.getClipRect();
    }
    if ( value instanceof DVT_Integer ) {
      int intValue = ( ( DVT_Integer ) value ).getValue();
      for ( int index = 0; index < numColumns; index++ ) {
        cellBounds.width = columnInterface.getWidth( index );
        if ( cellBounds.width < 0 ) {
          break;
        }
        columnData.adjustCellBounds( index, rect, cellBounds );
        if ( clipRect.intersects( cellBounds ) ) {
          Graphics cellGraphics = g.create();
          cellGraphics.clipRect( cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height );
          value = getCellValue( intValue, index );
          BWTUtil.drawContent( component, cellGraphics, value, columnInterface.getAlignment( index ), cellBounds );
          cellGraphics.dispose();
        }
      }
    }
    else if ( numColumns > 0 ) {
      cellBounds.width = columnInterface.getWidth( 0 );
      if ( cellBounds.width >= 0 ) {
        columnData.adjustCellBounds( 0, rect, cellBounds );
        if ( clipRect.intersects( cellBounds ) ) {
          Graphics cellGraphics = g.create();
          cellGraphics.clipRect( cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height );
          value = value.toString();
          BWTUtil.drawContent( component, cellGraphics, value, columnInterface.getAlignment( 0 ), cellBounds );
          cellGraphics.dispose();
        }
      }
    }
    if ( oldColor != null && !component.isEnabled() ) {
      g.setColor( oldColor );
    }
  }

  public DVT_MultiColumnData( JCMultiColumnData columnData, JCMultiColumnInterface columnInterface,
      int[] columnTypes, DVT_AppletModel model ) {

    this.columnData = columnData;
    this.columnTypes = columnTypes;
    this.model = model;
    date = new Date();
    // cellBounds starts out as the same Rectangle object the column data holds, so changes made
    // here are seen there too.
    component = this.columnData.component;
    cellBounds = this.columnData.rect;
    this.columnInterface = this.columnData.owner;
    // Only blueIcon is checked, so all three images load together on the first construction.
    if ( blueIcon == null ) {
      blueIcon = model.getImage( "blue.gif" );
      greenIcon = model.getImage( "green.gif" );
      redIcon = model.getImage( "red.gif" );
    }
  }
  /**
   * The packed value holds the first model argument in bits 0 to 17, the second in bits 18 to 24
   * and the rank in bits 25 to 31. For example 50<<25 | 3<<18 | 1000 gives rank 50, which is at
   * least 30 but below 70, so the cell shows the green icon and the text 50; the other columns
   * call the model with 1000 and 3. An unknown column type yields null.
   */
  Object getCellValue( int value, int columnIndex ) {
    Object o = null;
    int page = value & 0x3FFFF; //18 bits
    int collection = ( value >>> 18 ) & 0x7F;// 7 bits
    switch ( columnTypes[columnIndex] ) {
      case DVT_PageList.RANK :
        int rank = ( value >>> 25 ) & 0x7F;// 7 bits
        JCString js = new JCString();
        if ( rank >= DVT_PageList.RANK_LOWER_BOUND_HIGH ) {
          js.append( blueIcon );
        }
        else if ( rank >= DVT_PageList.RANK_LOWER_BOUND_MEDIUM ) {
          js.append( greenIcon );
        }
        else {
          js.append( redIcon );
        }
        js.addCommand( JCString.HSPACE.intValue(), rankIconGap );
        js.append( Integer.toString( rank ) );
        o = js;
        break;
      case DVT_PageList.SIZE :
        int count = model.getPageSize( page, collection );
        // A negative match count shows as an empty cell.
        if ( count >= 0 ) {
          o = Integer.toString( count );
        }
        else {
          o = "";
        }
        break;
      case DVT_PageList.ADDRESS :
        o = model.getPageAddress( page, collection );
        break;
      case DVT_PageList.MODIFIED :
        long offset = model.getLastModified( page, collection );
        // An offset of zero or less shows as empty; otherwise the reused date object is set to it
        // and formatted.
        if ( offset > 0 ) {
          date.setTime( offset );
          o = dateFormat.format( date );
        }
        else {
          o = "";
        }
        break;
      case DVT_PageList.TITLE :
        o = model.getPageTitle( page, collection );
        // An empty document text is replaced by a fixed placeholder.
        if ( o.toString().length() == 0 ) {
          o = "no title";
        }
        break;
    }
    return o;
  }
}
