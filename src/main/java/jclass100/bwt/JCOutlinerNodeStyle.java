/*
 * Bundles per-node appearance: colors, font, indent (5 by default), a multiline flag and images
 * for the open, closed, selected, disabled, focus and rollover states. The images are transient,
 * so they are left out when the style is serialized; the other fields have only plain accessors
 * here.
 */
package jclass100.bwt;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

public class JCOutlinerNodeStyle implements JCSerializable {

  protected Color foreground;
  protected transient Image openImage;
  protected transient Image closedImage;
  protected transient Image selectedImage;
  protected transient Image disabledImage;
  protected Font font;
  protected Color background;
  protected Color selectionBackground;
  protected int indent;
  protected transient Image focusImage;
  protected transient Image rolloverImage;
  protected Color selectionForeground;
  protected boolean multiline = false;

  public Color getForeground() {
    return foreground;
  }

  public Font getFont() {
    return font;
  }

  public Color getBackground() {
    return background;
  }

  public Color getSelectionBackground() {
    return selectionBackground;
  }

  public int getIndent() {
    return indent;
  }

  public JCOutlinerNodeStyle() {
    indent = 5;
  }

  public void setOpenImage(Image image) {
    openImage = image;
  }

  public void setSelectedImage(Image image) {
    selectedImage = image;
  }

  public void setFocusImage(Image image) {
    focusImage = image;
  }

  public void setMultiline(boolean multiline) {
    this.multiline = multiline;
  }
}
