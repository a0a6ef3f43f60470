/*
 * Event carrying the affected item and a state-change code, with target and id passed on to
 * JCAWTEvent.
 */
package jclass100.bwt;

/**
 * JCItemEvent describes an item being selected.
 */
public class JCItemEvent extends JCAWTEvent {
        Object item;
	int stateChange;

        public Object getItem() { return item; }

	public int getStateChange() { return stateChange; }

	//
	// CONSTRUCTOR
	//

	public JCItemEvent(Object target, int id, Object item, int stateChange) {
                super(target, id);
                this.item = item;
		this.stateChange = stateChange;
        }
}
