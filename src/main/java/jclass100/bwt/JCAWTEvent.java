/*
 * Base event holding a required source object and an int event id; the constructor rejects a null
 * source, and toString reports only the class name and source.
 */
package jclass100.bwt;

public class JCAWTEvent {
    public Object getSource()
    {
        return source;
    }

    public JCAWTEvent(Object source, int id)
    {
        if(source == null)
            throw new IllegalArgumentException("null source");
        this.source = source;
        eventId = id;
    }

    public String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(getClass().getName()).append("[source=").append(source).append("]");
        return stringbuffer.toString();
    }

    protected transient Object source;

    protected int eventId;
}
