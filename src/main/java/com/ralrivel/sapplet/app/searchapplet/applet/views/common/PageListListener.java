/*
 * Turns a chosen entry in the page list into navigation. The entry's packed integer is split into
 * two numbers, the model maps them to link text, and that text is resolved against the applet's
 * document base. The result is shown in a named browser frame and its address is written back into
 * the page list.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.lib.types.DVT_Integer;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.net.MalformedURLException;
import java.net.URL;

import jclass100.bwt.JCItemEvent;
import jclass100.bwt.JCListEvent;
import jclass100.bwt.JCListListener;

final class PageListListener
implements JCListListener {

  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* Data                                                                 */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  private final DVT_PageList pageList;
  /**
   * Package-visible and set once by the constructor; every link this listener opens goes to this
   * frame.
   */
  String frameName;


  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* JCListListener interface methods                                     */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  public void itemStateChanged(JCItemEvent event) {
  }

  /**
   * This overload and the item-event one are empty; only itemDeselected acts on the list.
   */
  public void itemSelected(JCListEvent event) {
  }

  public void itemDeselected(JCListEvent event) {
    if (event.getStateChange() == 1) {
      int index = event.getIndex();
      if (index != -999) {
        // The stored item must be a DVT_Integer or the cast fails. Example: data 786437, which is
        // 3 * 262144 + 5, gives getPageAddress(5, 3).
        int data = ((DVT_Integer) pageList.listComponent.getItem(
          index)).getValue();
        // packed entry: low 18 bits and the 7 bits above them
        String linkText = pageList.model.getPageAddress(
          data & 0x0003FFFF, data >>> 18 & 0x7F);
        URL documentLink = null;
        try {
          documentLink = new URL(pageList.model.getApplet().getDocumentBase(),
            linkText);
        }
        catch (MalformedURLException urle) {
          // On a malformed link the exception is logged and documentLink stays null, so nothing is
          // shown and address keeps its old value.
          DVT_ExceptionLogger.logException(urle, 10700010);
        }
        if (documentLink != null) {
          pageList.appletContext.showDocument(documentLink, frameName);
          // The page list keeps the resolved URL's external form, while the status bar shows the
          // raw link text.
          pageList.address = documentLink.toExternalForm();
          pageList.appletContext.showStatus(linkText);
        }
      }
    }
  }


  /*----------------------------------------------------------------------*/
  /*                                                                      */
  /* Package-restricted Constructor(s)                                    */
  /*                                                                      */
  /*----------------------------------------------------------------------*/

  PageListListener(DVT_PageList pageList, DVT_AppletModel model) {
    this.pageList = pageList;
    String frame = model.getParameter("DOCUMENTFRAME");
    // A missing or empty parameter falls back to a fixed default frame name, the same fallback
    // StatusActionListener uses.
    if (frame == null || frame.length() == 0) {
      frame = "SiteSurferDoc";
    }
    frameName = frame;
  }
}
