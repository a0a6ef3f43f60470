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

    public JCActionEvent(Object source, int id, String command)
    {
        this(source, id, command, 0);
    }

    public JCActionEvent(Object source, int id, String command, int modifiers)
    {
        super(source, id);
        this.command = command;
        this.modifiers = modifiers;
    }

    String command;
    int modifiers;
}
