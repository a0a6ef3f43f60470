/*
 * Range, value and visible-amount operations for a scrollable component.
 */
package jclass100.bwt;

public interface JCScrollableInterface {

  int getMinimum();

  int getMaximum();

  void setValue(int i);

  void setVisibleAmount(int i);

}
