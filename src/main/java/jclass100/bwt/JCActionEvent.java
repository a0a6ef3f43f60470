/*
 * Action event that adds a command string and modifier bits to the source and id; the
 * three-argument constructor passes zero modifiers.
 */
package jclass100.bwt;

public class JCActionEvent extends JCAWTEvent {
    public String getCommand()
    {
        return command;
    }

    public JCActionEvent(Object obj, int i, String s)
    {
        this(obj, i, s, 0);
    }

    public JCActionEvent(Object obj, int i, String s, int j)
    {
        super(obj, i);
        command = s;
        modifiers = j;
    }

    String command;
    int modifiers;
}
