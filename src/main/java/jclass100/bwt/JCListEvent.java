/*
 * Item event that carries a list row index, a second index and the originating AWT event; the
 * constructor looks up the row's item from the source list.
 */
package jclass100.bwt;

import java.awt.Event;

public class JCListEvent extends JCItemEvent
{
    boolean			selectionEvent	= true;

    Event			sourceEvent;

    int				index;

    int				extraIndex;

    public int getIndex()
    {
	return index;
    }

    public JCListEvent(	JCListInterface	source,
			Event		sourceEvent,
			int		index,
			int		extraIndex,
			int		stateChange		)
    {
	super(	source,
		701,
		source.getItem(index),
		stateChange				);

	this.sourceEvent	= sourceEvent;
	this.index		= index;
	this.extraIndex		= extraIndex;
    }
}
