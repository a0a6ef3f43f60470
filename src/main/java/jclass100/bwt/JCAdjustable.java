package jclass100.bwt;

/**
 * Marker interface for components whose value can be adjusted.
 */
public interface JCAdjustable {
}
