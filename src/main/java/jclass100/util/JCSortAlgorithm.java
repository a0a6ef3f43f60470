package jclass100.util;

/**
 * Declares an abstract class with no members, so it carries no sorting logic.
 */
public abstract class JCSortAlgorithm
{
}
