/*
 * Declares an empty public class with no fields or methods.
 */
package jclass100.bwt;

public class BWTEnum {
}
