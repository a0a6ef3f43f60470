package jclass100.bwt;

/**
 * A marker interface for choice components.
 */

public interface JCChoiceInterface
{
}
