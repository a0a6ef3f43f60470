package jclass100.util;

/**
 * Declares an interface with no members, so implementing it requires no methods.
 */
public interface JCSortInterface
{
}
