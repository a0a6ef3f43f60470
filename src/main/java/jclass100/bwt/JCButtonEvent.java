/*
 * Wraps an AWT Event as a JCAWTEvent for JCButtonListener calls, taking its target and id and
 * keeping the original in awtEvent.
 */
package jclass100.bwt;

import java.awt.Event;

/**
 * Encapsulates a button for the purpose of getting listeners
 * to detect press and release actions separate from clicks. 
 */

public class JCButtonEvent extends JCAWTEvent
{
	/**
	 * Old AWT event that created this.
	 */
	Event       awtEvent;
	
	/**
	 * Create a new JCButtonEvent created out of an AWT event.
	 *
	 * @param _awtEvent AWT event to attach to this JCButtonEvent
	 */
	public JCButtonEvent(Event _awtEvent)
	{
        super(_awtEvent.target, _awtEvent.id);
		awtEvent = _awtEvent;
	}
}
