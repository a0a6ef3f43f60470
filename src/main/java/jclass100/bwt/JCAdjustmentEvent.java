/*
 * Event adding an adjustment type and value, kept in package-visible fields, to the inherited
 * source and id.
 */
package jclass100.bwt;

/**
 * An adjustment event carrying an adjustment type and value.
 */
public class JCAdjustmentEvent extends JCAWTEvent {

/**
 * Creates a new JCAdjustmentEvent object.
 *
 * @param source The event source
 * @param id The event id
 * @param type The adjustment type
 * @param value The adjustment value
 */
public JCAdjustmentEvent(Object source, int id, int type, int value) {
	super(source, id);
	adjustmentType = type;
	this.value = value;
}

int adjustmentType;
int value;
}
