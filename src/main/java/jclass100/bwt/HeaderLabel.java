/*
 * A label used inside a JCHeader that passes its mouse events on to that header, which runs the
 * drag handling. Leaving the label goes to handleMouseExit and a real release to finishDrag.
 * The constructor sets 5-pixel side margins and single-pixel bevel and border.
 */
package jclass100.bwt;

import java.awt.Event;

class HeaderLabel extends JCLabel
{
    JCHeader header;

    public boolean mouseDown(Event evt, int x, int y )
    {
        return header.handleMouseDown( evt );
    }

    public boolean mouseDrag( Event evt, int x, int y )
    {
        return header.handleMouseDrag( evt );
    }

    public boolean mouseExit( Event evt, int x, int y )
    {
        return header.handleMouseExit( evt );
    }

    public boolean mouseMove( Event evt, int x, int y )
    {
        return header.handleMouseMove( evt );
    }

    public boolean mouseUp( Event evt, int x, int y )
    {
        return header.finishDrag( evt );
    }

    HeaderLabel( JCHeader header, Object obj )
    {
        super( obj, null, null );
        this.header = header;
        margin.right = margin.left = 5;
        bevelWidth = 1;
		borderWidth = 1;
    }
}
