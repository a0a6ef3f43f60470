package jclass100.bwt;

import java.io.Serializable;

/*
 * Marker interface for serializable objects.
 */
public interface JCSerializable extends Serializable{
}
