/*
 * Bundles per-node appearance: colors, font, indent (5 by default), a showHandles flag and images
 * for closed folders, open folders and leaves, each also when selected. The images are transient,
 * so they are left out when the style is serialized; the other fields have only plain accessors
 * here.
 */
package jclass100.bwt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class JCOutlinerNodeStyle implements JCSerializable {

  protected Color selectionFillColor;
  protected transient Image closedFolderImage;
  protected transient Image selectedClosedFolderImage;
  protected transient Image openFolderImage;
  protected transient Image selectedOpenFolderImage;
  protected Font font;
  protected Color textColor;
  protected Color selectedTextColor;
  protected int indent;
  protected transient Image leafImage;
  protected transient Image selectedLeafImage;
  protected Color lineColor;
  protected boolean showHandles = false;

  public Color getSelectionFillColor() {
    return selectionFillColor;
  }

  public Font getFont() {
    return font;
  }

  public Color getTextColor() {
    return textColor;
  }

  public Color getSelectedTextColor() {
    return selectedTextColor;
  }

  public int getIndent() {
    return indent;
  }

  public JCOutlinerNodeStyle() {
    indent = 5;
  }

  public void setClosedFolderImage(Image image) {
    closedFolderImage = image;
  }

  public void setOpenFolderImage(Image image) {
    openFolderImage = image;
  }

  public void setLeafImage(Image image) {
    leafImage = image;
  }

  public void setShowHandles(boolean showHandles) {
    this.showHandles = showHandles;
  }
}
