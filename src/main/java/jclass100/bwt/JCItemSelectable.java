package jclass100.bwt;

/**
 * JCItemSelectable is an interface that can be implemented to support
 * selection of individual items. JCItemListener methods can be used to
 * process selections.
 * 
 *
 */
public interface JCItemSelectable {
}
