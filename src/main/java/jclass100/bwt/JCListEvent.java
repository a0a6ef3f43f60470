/*
 * Item event that carries a list row index, the selection type and the originating AWT event; the
 * constructor looks up the row's item from the source list.
 */
package jclass100.bwt;

import java.awt.Event;
import java.awt.event.ItemEvent;

public class JCListEvent extends JCItemEvent
{
    boolean			allowChange	= true;

    Event			sourceEvent;

    int				index;

    int				selectionType;

    public int getIndex()
    {
	return index;
    }

    public JCListEvent(	JCListInterface	source,
			Event		sourceEvent,
			int		index,
			int		selectionType,
			int		stateChange		)
    {
	super(	source,
		ItemEvent.ITEM_STATE_CHANGED,
		source.getItem(index),
		stateChange				);

	this.sourceEvent	= sourceEvent;
	this.index		= index;
	this.selectionType	= selectionType;
    }
}
