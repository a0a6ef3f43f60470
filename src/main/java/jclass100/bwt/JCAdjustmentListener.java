package jclass100.bwt;

/**
 * Listener for JCAdjustmentEvents.
 */
public interface JCAdjustmentListener extends JCEventListener {
    /**
     * Reports an adjustment.
     *
     * @param jcadjustmentevent the adjustment event
     */
    public abstract void adjustmentValueChanged(JCAdjustmentEvent jcadjustmentevent);
}
