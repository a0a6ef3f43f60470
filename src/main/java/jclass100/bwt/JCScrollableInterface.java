/*
 * Horizontal and vertical scroll offsets of a scrollable component.
 */
package jclass100.bwt;

public interface JCScrollableInterface {

  int getHorizontalOffset();

  int getVerticalOffset();

  void setHorizontalOffset(int i);

  void setVerticalOffset(int i);

}
