/*
 * A Vector with the few additions the components use: append and addItem add at the end,
 * addUnique and addUniqueElement add only when the object is not yet held, first and last return
 * null for an empty vector, and insertElement takes the index before the object.
 */
package jclass100.util;

import java.util.Vector;

/**
 * A Vector with convenience methods.
 */
public class JCVector extends Vector
{
	/*/////////////////////////////////////////////
	// public methods.
	/////////////////////////////////////////////*/

	/**
	 * Add the object at the end of the vector.
	 */
	public void append(Object o)
	{
		addElement(o);
	}

	/**
	 * Add the object at the end of the vector.
	 */
	public void addItem(Object o)
	{
		addElement(o);
	}

	/**
	 * Add the object at the end of the vector, unless the vector already holds it.
	 */
	public void addUnique(Object o)
	{
		if (!contains(o))
		{
			addElement(o);
		}
	}

	/**
	 * Add the object at the end of the vector, unless the vector already holds it.
	 */
	public void addUniqueElement(Object o)
	{
		addUnique(o);
	}

	/**
	 * Return the first element, or null if the vector is empty.
	 */
	public Object first()
	{
		return ((elementCount > 0) ? elementData[0] : null);
	}

	/**
	 * Return the last element, or null if the vector is empty.
	 */
	public Object last()
	{
		return ((elementCount > 0) ? elementData[elementCount - 1] : null);
	}

	/**
	 * Insert the object at the given index.
	 */
	public void insertElement(int index, Object o)
	{
		insertElementAt(o, index);
	}

	/*/////////////////////////////////////////////
	// constructors
	/////////////////////////////////////////////*/

	/**
	 * Create an empty vector.
	 */
	public JCVector()
	{
		super();
	}

	/**
	 * Create an empty vector with the given initial capacity.
	 */
	public JCVector(int size)
	{
		super(size);
	}

	/**
	 * Create a vector holding the elements of the array, in order.
	 */
	public JCVector(Object[] list)
	{
		super(list.length);
		for (int i = 0; i < list.length; i++)
		{
			addElement(list[i]);
		}
	}
}
