/*
 * Implements mouse and keyboard selection for JCListComponent as static helpers that read and
 * write the list's fields directly. selected holds the selection flags and selectedMirror a
 * snapshot that restoreRange copies back. rangeStart keeps the start of the current shift range,
 * rangeEnd its latest end, pendingIndex the last chosen item and selectedIndex the focus.
 * handleClick runs on press, startDrag during drags and handleRelease on release. The keyboard
 * entry points force shift or control bits into the event, set clickPending so earlier selections
 * survive, and move through moveSelectionNext or moveSelectionPrevious.
 */
package jclass100.bwt;

import java.awt.Event;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;

class ListSelection
{
    /**
     * Moves the end of the range that starts at rangeStart from rangeEnd to index. Newly
     * covered items take longSelected, the start item's state. Items leaving the range are
     * restored from selectedMirror when the start is unselected, or cleared when it is selected.
     * For example, with start 3, end 7 and item 3 selected, moving to 5 clears 6 and 7, and moving
     * to 9 sets 7 through 9.
     */
    private static void updateRangeSelection( JCListComponent list, int index )
    {
        int swapMin = list.rangeStart;
        int swapMax = list.rangeEnd;
        int selected = index;
        boolean longSelected = list.selected[swapMin];
        
        if( swapMin < swapMax )		// list is going down
        {
            if( selected > swapMax )	    // select swapMax to index
                setRangeSelected( list, swapMax, selected, longSelected );
            else if( selected < swapMax && selected >= swapMin )
            {
                // restore the original swapMax to index (not index to original swapMax)
                if( ! longSelected )
                    restoreRange( list, selected + 1, swapMax, false);
                else	// deselect index to swapMax
                    setRangeSelected( list, selected + 1, swapMax, false );
            }
            else if( selected <= swapMin )
            {	// restore swapMin to swapMax, and then select index to swapMin
                // When the end crosses over the start, the old range is undone before the new side
                // is filled. restoreRange skips rangeStart, so the start item keeps its state.
                if( ! longSelected )
                    restoreRange( list, swapMin, swapMax, false );
                else	// deselect swapMin to swapMax
                    setRangeSelected( list, swapMin, swapMax, false );
                setRangeSelected( list, selected, swapMin, longSelected );
            }
        }
        else if( swapMin > swapMax )	// list is going up
        {
            if( selected <= swapMax )
                setRangeSelected( list, selected, swapMax, longSelected );
            else if( selected > swapMax && selected <= swapMin )
            {
                // restore the original swapMax to index (not index to original swapMax)
                if( ! longSelected )
                    restoreRange( list, swapMax, selected - 1, false);
                else	// deselect swapMax to index
                    setRangeSelected( list, swapMax, selected - 1, false );
            }
            else if( selected >= swapMin )
            {
                // restore swapMax to swapMin, and then select swapMin to index
                if( ! longSelected )
                    restoreRange( list, swapMax, swapMin, false );
                else	// deselect swapMax to swapMin
                    setRangeSelected( list, swapMax, swapMin, false );
                setRangeSelected( list, swapMin, selected, longSelected );
            }
        }
        else	// swapMin = swapMax, just select between index and swapMin
            setRangeSelected( list, swapMin, selected, longSelected );
    }

    /**
     * Position of the last drag event startDrag acted on. Because these fields are static, the
     * position is shared by every list.
     */
    static int lastX = -999;
	static int lastY;

	/**
	 * Forcing SHIFT into the modifiers sends handleClick down its range path, and clickPending
	 * keeps it from clearing earlier selections; single-select lists decline.
	 */
	static boolean handleShiftMouseDown( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.SHIFT_MASK;
		return handleClick( list, evt );
	}

	static boolean handleClick( JCListComponent list, Event evt )
	{
		// A second or later click changes nothing here; handleRelease fires the action event for
		// it.
		if( evt.clickCount > 1 )
			return false;
		if( list.getItemCount() == 0 )
			return false;

		int clickIndex = list.lastClickedIndex = list.indexAt( evt, true );
		if( clickIndex == -999 )
			return false;

		// With notifySelection set, pressing the already selected focus item is consumed without
		// any change or notification.
		if( list.notifySelection && list.selected[ clickIndex ] && ( clickIndex == list.selectedIndex ) )
		{
			return true;
		}
		/*
		 * if a control-click then we don't clear other selections, just add
		 * to them most of the time
		 */
		list.selectionType = 0;
		// selectionType records the click kind (0 plain, 1 shift, 2 control) and reaches listeners in
		// each JCListEvent. Only multi-select lists use the non-zero values.
		if( list.multiSelect )
		{
			if( evt.shiftDown() )
				list.selectionType = 1;
			else if( evt.controlDown() )
				list.selectionType = 2;
		}

		/* Notify all the listeners (of a potential click) */
		if( !notifyItemListeners( list, 0, evt, clickIndex ) )
			return false;

		// This point is reached only if no listener vetoed the click. selectionNotified is cleared so
		// that handleRelease, seeing no notification since the press, sends one itself;
		// notifyListeners sets the flag again.
		list.selectionNotified = false;

		boolean lastBeforeMouseDown = false;
		// The bounds check covers a selected array shorter than the item list. The value is read
		// before the clearing below so single-select clicks can toggle.
		if( clickIndex < list.selected.length )
			lastBeforeMouseDown = list.selected[ clickIndex ];

		/* Get rid of any previous selections, if not a control down */
		if( !list.clickPending )
		{
			// clickPending is true only when a shift or control entry point called in, so plain
			// clicks start from an empty selection.
			for( int i = 0; i < list.selected.length && i < list.getItemCount(); i++ )
			{
				if( list.selected[ i ] )
				{
					list.selected[ i ] = false;
					list.repaintItem( i );
				}
			}
		}

		if( list.multiSelect )
		{
			// For a shift-click the range takes the start item's state rather than the clicked
			// item's.
			if( evt.shiftDown() )
			{
				/* just reset back to start for now */
				lastBeforeMouseDown = list.selected[ list.rangeStart ];
			}
			else if( evt.controlDown() )
				list.selected[ clickIndex ] = !list.selected[ clickIndex ];
			else
			{	// not control-click not shift-click: toggle last time
				// The mirror keeps the item's value from just before the toggle, for restoreRange
				// to copy back later.
				list.selectedMirror[ clickIndex ] = list.selected[ clickIndex ];
				list.selected[ clickIndex ] = !list.selected[ clickIndex ];
			}
		}
		else
		{
			// In single-select mode the item flips relative to its state before the clearing, so
			// clicking the only selected item deselects it.
			if( clickIndex < list.selected.length )
				list.selected[ clickIndex ] = !lastBeforeMouseDown;
		}

		list.repaintItem( clickIndex );

		list.pendingIndex = clickIndex;
		// The previous end moves to previousRangeEnd and the shift branch below measures from it;
		// rangeStart stays the range start.
		list.previousRangeEnd = list.rangeEnd;
		list.rangeEnd = clickIndex;

		if( list.multiSelect && evt.shiftDown() )
		{
			int swapMin = list.rangeStart;
			int swapMax = list.previousRangeEnd;
			if( swapMin < swapMax )
			{
				if( clickIndex > swapMax )
				{	// select swapMax to clickIndex
					// For example, with start 2, previous end 5 and the start selected, a
					// shift-click on 8 sets items 6 through 8.
					setRangeSelected( list, swapMax + 1, clickIndex, lastBeforeMouseDown );
				}
				else if( clickIndex < swapMax && clickIndex >= swapMin )
				{
					// restore the original swapMax to clickIndex (not clickIndex to original swapMax)
					restoreRange( list, clickIndex + 1, swapMax, false);
				}
				else if( clickIndex < swapMin )
				{
					// reset swapMin to swapMax, and then select clickIndex to swapMin
					if( lastBeforeMouseDown )
						setRangeSelected( list, swapMin + 1, swapMax, false );
					else
						restoreRange( list, swapMin + 1, swapMax, false );
					setRangeSelected( list, clickIndex, swapMin, lastBeforeMouseDown );
				}
			}
			else if( swapMin > swapMax )	// list was going up
			{
				if( clickIndex < swapMax )
				{
					setRangeSelected( list, clickIndex, swapMax + 1, lastBeforeMouseDown );
				}
				else if( clickIndex > swapMax && clickIndex <= swapMin )
				{
					// restore the original swapMax to clickIndex (not clickIndex to original
					// swapMax)
					restoreRange( list, swapMax, clickIndex - 1, false );
				}
				else if( clickIndex > swapMin )
				{
					// reset swapMax to swapMin, and then select swapMin to clickIndex
					if( lastBeforeMouseDown )
						setRangeSelected( list, swapMax, swapMin - 1, false );
					else
						restoreRange( list, swapMax, swapMin - 1, false );
					setRangeSelected( list, swapMin, clickIndex, lastBeforeMouseDown );
				}
			}
			else if( swapMin == swapMax )
			{
				setRangeSelected( list, swapMin, clickIndex, lastBeforeMouseDown );
			}
			// A shift-click returns before rangeStart is moved, so repeated shift-clicks keep
			// measuring from the same start. selectCurrentItem notifies on its own.
			if( ! list.simulatedClick )
				notifyListeners( list, evt );
			return true;
		}

		// Any other click makes the clicked item the new range start, keeping the old start in
		// previousRangeStart.
		list.previousRangeStart = list.rangeStart;
		list.rangeStart = clickIndex;
		// Multi-select clicks notify at once, which also sets selectionNotified so handleRelease does
		// not repeat it. simulatedClick is set only by selectCurrentItem, which notifies on its own
		// after handleClick returns.
		if( list.multiSelect && ! list.simulatedClick )
		{
			notifyListeners( list, evt );
		}
		return true;
	}

	static boolean handleControlMouseDown( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.CTRL_MASK;
		// The current range start and end are saved, and the items between them (in either order)
		// are copied into selectedMirror so later restoreRange calls bring back this state. When
		// both ends are 0, the copy is skipped.
		list.previousRangeStart = list.rangeStart;
		list.previousRangeEnd = list.rangeEnd;
		int swapMin = Math.min( list.previousRangeStart, list.previousRangeEnd );
		int swapMax = Math.max( list.previousRangeStart, list.previousRangeEnd );
		if( !( swapMin == 0 && swapMax == 0 ) )
			for( ; swapMin <= swapMax; swapMin++ )
				list.selectedMirror[ swapMin ] = list.selected[ swapMin ];
		return handleClick( list, evt );
	}

	private static void notifyListeners( JCListComponent list, Event evt )
	{
		// Sends the post-change notification for pendingIndex. Setting selectionNotified tells
		// handleRelease and dragSelectTo that listeners have already been told about this
		// selection.
		int itemIndex = list.pendingIndex;
		list.selectionNotified = true;
		notifyItemListeners( list, 1, evt, itemIndex );
	}

	/**
	 * Only CTRL is forced in, and selectWithShift needs shift, so the selection is left alone and
	 * just the focus moves. The exception is when notifySelection makes moveSelectionNext reselect
	 * the item.
	 */
	static boolean extendNextWithControl( JCListComponent list, Event evt )
	{
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.CTRL_MASK;
		list.selectionType = 2;
		boolean b = moveSelectionNext( list, evt );
		list.clickPending = false;
		return b;
	}

	static boolean extendPreviousWithControl( JCListComponent list, Event evt )
	{
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.CTRL_MASK;
		list.selectionType = 2;
		boolean b = moveSelectionPrevious( list, evt );
		list.clickPending = false;
		return b;
	}

	/**
	 * With SHIFT set, selectWithShift extends the range just as in extendNextWithShift; the added
	 * CTRL bit only reaches listeners through the event.
	 */
	static boolean extendNextWithShiftControl( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.SHIFT_MASK | Event.CTRL_MASK;
		list.selectionType = 1;
		boolean b = moveSelectionNext( list, evt );
		list.clickPending = false;
		return b;
	}

	static boolean extendPreviousWithShiftControl( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.SHIFT_MASK | Event.CTRL_MASK;
		list.selectionType = 1;
		boolean b = moveSelectionPrevious( list, evt );
		list.clickPending = false;
		return b;
	}

	static boolean handleRelease( JCListComponent list, Event evt )
	{
		int index;
		if( list.getItemCount() == 0 )
			return false;

		// The released item is recorded, and the range start and end are copied into previousRangeStart
		// and previousRangeEnd.
		index = list.lastClickedIndex = list.indexAt( evt, false );
		list.previousRangeStart = list.rangeStart;
		list.previousRangeEnd = list.rangeEnd;

		if( list.isSelectionEnabled() )
		{
			// Multi-select focus follows the release point. Single-select focus goes to
			// pendingIndex, the item chosen on press, even if the mouse moved elsewhere.
			if( list.multiSelect )
			{
				list.drawFocus(list.selectedIndex, false);
				list.selectedIndex = index;
				list.drawFocus(list.selectedIndex, true);
			}
			else
			{
				list.drawFocus(list.selectedIndex, false);
				list.selectedIndex = list.pendingIndex;
				list.drawFocus(list.selectedIndex, true);
			}
		}
		else
			list.selectedIndex = index;

		// Shift or control releases on a multi-select list only fire the action for multi-clicks,
		// since handleClick already handled the selection. Otherwise a single click notifies
		// listeners unless a notification has already gone out since the press.
		if( ( evt.shiftDown() || evt.controlDown() ) && list.multiSelect )
		{
			if( evt.clickCount > 1 )
				list.fireActionEvent( evt, index );
		}
		else if( !list.selectionNotified )	/* if there was no drag */
		{
			if( evt.clickCount > 1 )
				list.fireActionEvent( evt, index );
			else
				notifyListeners( list, evt );
		}
		else if( evt.clickCount > 1 )
			list.fireActionEvent( evt, index );

		// clickPending is cleared last so the next plain click starts by clearing old selections.
		list.drawFocus(list.selectedIndex, true);

		list.clickPending = false;
		return true;
	}

	static boolean releaseSelection( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		list.clickPending = false;
		return handleRelease( list, evt );
	}

	static boolean releaseSelectionAfterDrag( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		list.clickPending = false;
		return handleRelease( list, evt );
	}

	/**
	 * Extends the range to index only when shift is down, then makes index the new end and pending
	 * item and notifies. Without shift the selection is untouched.
	 */
	private static void selectWithShift( JCListComponent list, int index, Event evt )
	{
		int selectedIndex = list.pendingIndex;
		if( selectedIndex == index )
			return;
		if( evt.shiftDown() )
		{
			updateRangeSelection( list, index );
			list.pendingIndex = index;
			list.rangeEnd = index;
			notifyListeners( list, evt );
		}
	}

	/**
	 * startDrag clears selectionNotified before each step, so listeners hear about the old pending
	 * item before the range moves to index. The new pending item is left unannounced, for the next
	 * step or handleRelease. Single-select lists return without changing anything.
	 */
	private static void dragSelectTo( JCListComponent list, int index, Event evt )
	{
		int oldSelectedIndex = list.pendingIndex;
		if( oldSelectedIndex == index )
			return;
		if( !list.multiSelect )
			return;

		if( !list.selectionNotified )
			notifyListeners( list, evt );

		list.selectionNotified = true;
		updateRangeSelection( list, index );
		list.rangeEnd = index;
		list.pendingIndex = index;

		list.selectionNotified = false;
	}
	
	/**
	 * Simulates a press just inside the focus item's top-left corner, so keyboard selection
	 * follows the same path as a mouse click. simulatedClick is raised for the call so that
	 * handleClick skips its plain and shift-click multi-select notifications.
	 */
	static boolean selectCurrentItem( JCListComponent list, Event evt )
	{
		if( list.selectedIndex < 0 )
			return false;
		Rectangle r = list.getItemBounds( list.selectedIndex, true );
		evt.x = r.x + 1;
		evt.y = r.y + 1;
		if( list.multiSelect && (evt.shiftDown() || evt.controlDown()) )
			list.clickPending = true;
		list.simulatedClick = true;
		boolean b = handleClick( list, evt );
		if( b )
			notifyListeners( list, evt );
		list.simulatedClick = false;
		return b;
	}
	
	static boolean startDrag( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		// ignore drags that moved less than 20 pixels in total since the last one handled
		if( Math.abs( evt.x - lastX ) + Math.abs( evt.y - lastY ) < 20 )
			return false;
		// For example, after a handled point (10,10), a move to (22,15) totals 17 and is ignored,
		// while (25,16) totals 21 and is handled.
		lastX = evt.x;
		lastY = evt.y;
		list.selectionNotified = false;
		int index = list.lastClickedIndex = list.indexAt( evt, false );

		if( index < 0 )
			return false;
		list.scrollToIndex( index );
		// A drag is treated as a shift extension, and any listener may veto it before dragSelectTo
		// moves the range.
		list.selectionType = 1;
		if( !notifyItemListeners( list, 0, evt, index ) )
			return false;
		dragSelectTo( list, index, evt );
		return true;
	}

	/**
	 * Returns false at the last item. Otherwise the list scrolls, listeners may veto, and the
	 * focus moves. Then either notifySelection reselects the focus item alone, or a multi-select
	 * list extends the range by shift.
	 */
	private static boolean moveSelectionNext( JCListComponent list, Event evt )
	{
		int index = list.selectedIndex + 1;
		if( index >= list.getItemCount() )
			return false;
		list.scrollToIndex( index );
		if( !notifyItemListeners( list, 0, evt, index ) )
			return false;
		list.drawFocus(list.selectedIndex, false);
		list.selectedIndex = index;
		list.drawFocus(list.selectedIndex, true);
		if( list.notifySelection )
			reselectCurrent( list, evt );
		else if( list.multiSelect )
			selectWithShift( list, index, evt );
		return true;
	}

	/**
	 * Plain keyboard step: clickPending and selectionType are reset, but modifiers pass through
	 * unchanged, so a shift bit already in evt still extends the range.
	 */
	static boolean navigateNext( JCListComponent list, Event evt )
	{
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = false;
		list.selectionType = 0;
		return moveSelectionNext( list, evt );
	}

	static boolean navigatePrevious( JCListComponent list, Event evt )
	{
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = false;
		// With SHIFT, CTRL and ALT cleared, selectWithShift changes nothing, so only the focus
		// moves.
		evt.modifiers &= ~(Event.SHIFT_MASK | Event.CTRL_MASK | Event.ALT_MASK);
		list.selectionType = 0;
		return moveSelectionPrevious( list, evt );
	}

	/** 
	 * Notifies the item listeners about the item at itemIndex. An eventType of 0
	 * is sent before the selection changes and lets a JCListListener veto it;
	 * an eventType of 1 is sent after the selection has changed.
	 */
	private static boolean notifyItemListeners( JCListComponent list, int eventType, Event evt, int itemIndex )
	{
		// Events go out in the name of the scroll window when the list sits in one, or else the
		// list itself, and the AWT event is retargeted to match.
		JCListInterface dest = (JCListInterface) list.scrollWindow;
		if( dest == null)
			dest = list;
		if( list.scrollWindow != null && evt != null )
			evt.target = dest;
		int savedID = evt != null ? evt.id : 0;

		// current selection state, if the selection array covers the item
		boolean isSelected = false;
		if( itemIndex < list.selected.length )
			isSelected = list.selected[ itemIndex ];
		// The local value is 2 when the item is currently selected and 1 otherwise before a
		// change, and always 1 after it. It is sent alongside list.selectionType, the click kind.
		int stateChange = isSelected ? ItemEvent.DESELECTED : ItemEvent.SELECTED;
		if( eventType == 1 )
			stateChange = ItemEvent.SELECTED;
		if( eventType == 1 && evt != null )
			evt.id = (isSelected ? Event.LIST_SELECT : Event.LIST_DESELECT);

		// With no listeners nothing can veto, so the change proceeds.
		if( list.itemListeners.size() == 0 )
			return true;

		if( eventType == 1 && ! isSelected )
		{
			// a deselected item only gets a plain item event
			JCItemEvent itemEvent;

			itemEvent = new JCItemEvent( dest, ItemEvent.ITEM_STATE_CHANGED, list.getItem ( itemIndex ), ItemEvent.DESELECTED );
			for( int i = 0; i < list.itemListeners.size(); i++ )
			{
				( (JCItemListener) list.itemListeners.elementAt( i ) ).itemStateChanged( itemEvent );
			}
			return true;
		}

		// Restores the original id that was replaced for a selected item, so the JCListEvent
		// carries it.
		if( evt != null )
			evt.id = savedID;

		JCListEvent listEvent;
		listEvent = new JCListEvent( dest, evt, itemIndex, list.selectionType, stateChange );

		for( int i = 0; i < list.itemListeners.size(); i++ )
		{
			JCItemListener l = ( (JCItemListener) list.itemListeners.elementAt( i ) );

			// After a change, every listener gets itemStateChanged, and JCListListeners also get
			// itemDeselected with the same event.
			if( eventType == 1 )
				l.itemStateChanged( listEvent );
			
			if (! (l instanceof JCListListener) )
					continue;

			if( eventType == 0 )
			{
				( (JCListListener) l ).itemSelected( listEvent );
				// If allowChange is false after itemSelected returns, the loop stops and the
				// change is vetoed; later listeners are not called.
				if( !listEvent.allowChange )
					return false;
			}
			else
				( (JCListListener) l ).itemDeselected( listEvent );
		}
		return true;
	}

	/**
	 * Unlike moveSelectionNext, listeners are asked before the list scrolls, so a veto leaves the
	 * view where it was.
	 */
	private static boolean moveSelectionPrevious( JCListComponent list, Event evt )
	{
		if( list.getItemCount() == 0 )
			return false;
		int index = list.selectedIndex - 1;

		if( index < 0 )
			return false;

		if( !notifyItemListeners( list, 0, evt, index ) )
			return false;
		list.scrollToIndex( index );
		list.drawFocus(list.selectedIndex, false);
		list.selectedIndex = index;
		list.drawFocus(list.selectedIndex, true);

		if( list.notifySelection )
			reselectCurrent( list, evt );
		else if( list.multiSelect )
			selectWithShift( list, index, evt );
		return true;
	}

	/**
	 * Copies selectedMirror back into selected over the inclusive range, given in either order,
	 * and repaints the touched items outside the lock. The range start rangeStart is skipped
	 * unless longSelected is true. For example, restoreRange(6, 3, false) with rangeStart 4
	 * restores 3, 5 and 6.
	 */
	private static void restoreRange( JCListComponent list, int index1, int index2, boolean longSelected )
	{
		int max, min;
		int clicksel = list.rangeStart;
		int indices[];
		int p = 0;

		min = Math.min( index1, index2 );
		max = Math.max( index1, index2 );
		indices = new int[ max - min + 1];
		synchronized( list )
		{
			while( min <= max )
			{
				// the click index is skipped unless longSelected is set
				if( min != clicksel || longSelected )
				{
					list.selected[ min ] = list.selectedMirror[ min ];
					indices[ p++ ] = min;
				}
				min++;
			}
		}
		for( int i = 0; i < p; i++ )
			list.repaintItem( indices[ i ] );
	}

	/**
	 * Selects index, clearing every other selection in single-select mode, then rebuilds the range
	 * fields from the selection. The arrays grow first when they are shorter than the item list.
	 */
	static  void setSelectedIndex( JCListComponent list, int index, boolean notify, Event event )
	{
		int[] repaintList = new int[0];

		int p = 0;
		synchronized( list )
		{
			if( list.selected.length < list.getItemCount() )
				list.resizeSelectionArrays();
			if( !list.multiSelect )
			{
				list.selectionType = 0;
				repaintList = new int[list.selected.length];
				for( int i = 0; i < list.getItemCount(); i++ )
				{
					if( list.selected[ i ] )
					{
						list.selected[ i ] = list.selectedMirror[ i ] = false;
						repaintList[ p++ ] = i;
					}
				}
			}
			else
			{
				list.selectionType = 1;
			}
		}
		for( int i = 0; i < p; i++ )
			list.repaintItem( repaintList[ i ] );
		synchronized( list )
		{
			list.selected[ index ] = list.selectedMirror[ index ] = true;
			list.pendingIndex = index;
		}

		list.repaintItem( index );

		if( notify )
			notifyListeners( list, event );

		int clearIndex = 0;
		int selectIndex = 0;
		boolean first = false;

		synchronized( list )
		{
			int i;
			// Scans from the bottom for runs of selected items. Each run found sets rangeEnd
			// and the focus to its last index and rangeStart to its first, so the topmost run
			// wins. With items 2 to 4 and 7 selected, run 7 is seen first, then run 2 to 4 leaves
			// rangeStart 2 and rangeEnd 4.
			for( i = list.getItemCount() - 1; i >= 0; i-- )
			{
				if( list.selected[ i ] )
				{
					selectIndex = i;

					// walk back to the start of this run of selected items
					while( i != 0 && list.selected[ i ] )
						i--;
					// A run reaching item 0 starts there. Otherwise the walk stopped one below the
					// run, so i is moved back up.
					if( i == 0 && list.selected[ i ] )
						;
					else
						i += 1;

					list.previousRangeEnd = list.rangeEnd;
					list.rangeEnd = selectIndex;

					list.previousRangeStart = list.rangeStart;
					list.rangeStart = i;
					list.pendingIndex = selectIndex;
					if( !first )
						clearIndex = list.selectedIndex;
					list.selectedIndex = selectIndex;
					selectIndex = list.selectedIndex;

					first = true;
				}
			}
			// With nothing selected, the range fields all return to 0.
			if( !first )
			{
				list.previousRangeEnd = list.rangeEnd;
				list.rangeEnd = 0;

				list.previousRangeStart = list.rangeStart;
				list.rangeStart = 0;

				list.pendingIndex = 0;
			}
		}
		if( first )
		{
			list.drawFocus( clearIndex, false );
			list.drawFocus( selectIndex, true );
		}
	}

	/**
	 * Turning multiSelect off for the call sends setSelectedIndex down its single-select path, so
	 * only the focus item stays selected and listeners are notified. The flag is restored
	 * afterwards.
	 */
	static void reselectCurrent( JCListComponent list, Event evt )
	{
		boolean state = list.multiSelect;
		list.multiSelect = false;
		setSelectedIndex( list, list.selectedIndex, true, evt );
		list.multiSelect = state;
	}

	/**
	 * Sets value over the inclusive range in either order and repaints only items whose flag
	 * changed. For example, (5, 3, true) with 4 already selected repaints 3 and 5.
	 */
	private static void setRangeSelected( JCListComponent list, int index1, int index2, boolean value )
	{
		int indices[] = new int[ Math.abs( index1 - index2) + 1];
		int p = 0;
		synchronized( list )
		{
			int min = Math.min( index1, index2 );
			int max = Math.max( index1, index2 );
			while( min <= max )
			{
				if( list.selected[ min ] != value )
				{
					indices[ p++ ] = min;
					list.selected[ min ] = value;
				}
				min++;
			}
		}
		for( int i = 0; i < p; i++ )
			list.repaintItem( indices[ i ] );
	}

	/**
	 * SHIFT is forced in so that, after the focus moves, selectWithShift extends the range from
	 * rangeStart to the new item.
	 */
	static boolean extendNextWithShift( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		if( !list.isSelectionEnabled() )
			return false;
		list.clickPending = true;
		evt.modifiers |= Event.SHIFT_MASK;
		list.selectionType = 1;
		boolean b = moveSelectionNext( list, evt );
		list.clickPending = false;
		return b;
	}

	/**
	 * Same as extendNextWithShift but moving upward; nothing happens at the first item.
	 */
	static boolean extendPreviousWithShift( JCListComponent list, Event evt )
	{
		if( !list.multiSelect )
			return false;
		if( !list.isSelectionEnabled() )
			return false;

		list.clickPending = true;
		evt.modifiers |= Event.SHIFT_MASK;
		list.selectionType = 1;
		boolean b = moveSelectionPrevious( list, evt );
		list.clickPending = false;
		return b;
	}

}
