package jclass100.bwt;

/**
 * An interface for listeners which receive notifications from
 * JCButtons.
 */

public interface JCButtonListener extends JCEventListener
{
	/**
	 * Handle a "before button press" event, which occurs before
	 * a button is pushed.
	 */
	void beforePress(JCButtonEvent evt);
   
	/**
	 * Handle an "after button press" event, which occurs after
	 * a button is pushed.
	 */
	void afterPress(JCButtonEvent evt);

	/**
	 * Handle a "before button release" event, which occurs before
	 * a button is released.
	 */
	void beforeRelease(JCButtonEvent evt);

	/**
	 * Handle an "after button release" event, which occurs after
	 * a button is released.
	 */
	void afterRelease(JCButtonEvent evt);

}
