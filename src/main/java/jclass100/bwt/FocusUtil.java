/*
 * Moves keyboard focus among AWT components by walking the component tree. isFocusable is the
 * shared test: a JCComponent answers through isFocusTraversable, a plain container counts when any
 * descendant qualifies, and any other component must be showing and enabled. requestNextFocus and
 * requestPreviousFocus cycle through a component's siblings and wrap around at either end.
 * requestFocusFromComponent searches the whole frame for the nearest earlier focusable component
 * under a different parent, and falls back to the frame's last focusable one.
 */
package jclass100.bwt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

/* package */
class FocusUtil
{
    /**
     * Returns a count and, when v is given, appends the focusable non-container components in tree
     * order. Each Container adds 1 for itself plus its children's total, so the count can exceed
     * the number of elements appended; it is used only as the initial Vector capacity.
     */
    private static final int countFocusable( Component c, Vector v )
    {
        if( c == null )
            return 0;
        if( ! ( c instanceof Container ) )
        {
            if( isFocusable( c ) )
            {
                if( v != null )
                    v.addElement( c );
                return 1;
            }
            return 0;
        }
        int num = 1;
        Component[] comps = ( (Container) c ).getComponents();
        for( int i = 0; i < comps.length; i++ )
            num += countFocusable( comps[i], v );
        return num;
    }

    static Component findLastFocusable( Container c )
    {
        int j;
        Component comps[] = c.getComponents();
        for( j = comps.length - 1; j >= 0; --j )
        {
            // Scanning from the last child, the first Container with a focusable descendant decides
            // the result through recursion, so siblings before it are not examined.
            if( comps[j] instanceof Container && isFocusable( comps[j] ) )
                return findLastFocusable( (Container) comps[j] );
            if( isFocusable( comps[j] ) )
                break;
        }
        if( j >= 0 )
            return comps[j];
        return null;
    }

    private static Component findFocusableInOtherParent( Container frame, Component c )
    {
        Vector v = new Vector( countFocusable( frame, null ) );

        countFocusable( frame, v );
        // If c is not among the collected components, indexOf gives -1, the loop never runs and
        // null is returned.
        for( int i = v.indexOf( c ) - 1; i >= 0; --i )
        {
            Component next = (Component) v.elementAt( i );
            if( next.getParent() != c.getParent() )
                return next;
        }
        return null;
    }

    private static boolean isFocusable( Component c )
    {
        if( c instanceof JCComponent )
            return ( (JCComponent) c ).isFocusTraversable();
        if( c instanceof Container )
        {
            Component[] comps = ( (Container) c ).getComponents();

            for( int i = 0; i < comps.length; ++i )
                if( isFocusable( comps[i] ) )
                    return true;
            return false;
        }
        if( ! c.isShowing() || ! c.isEnabled() )
            return false;
        return true;
    }

    static void requestNextFocus( Component c )
    {
        if( c.getParent() == null )
            return;
        Component[] comps = c.getParent().getComponents();
        if( comps.length == 1 )
            return;

        int i, j;
        // If c is not found, i ends at comps.length, so the forward pass is skipped and the
        // wrap-around pass checks every child.
        for( i = 0; i < comps.length && comps[i] != c; ++i )
            ;

        Component target = null;

        for( j = i + 1; target == null && j < comps.length; ++j )
        {
            if( isFocusable( comps[j] ) )
                target = comps[j];
        }
        for( j = 0; target == null && j < i; ++j )
        {
            if( isFocusable( comps[j] ) )
                target = comps[j];
        }
        if( target != null )
            target.requestFocus();
    }

    static void requestFocusFromComponent( Container current, Component from )
    {
        Frame frame = BWTUtil.getFrame( current );
        Component c = findFocusableInOtherParent( frame, from );
        if( c == null )
            c = findLastFocusable( frame );
        if( c != null )
            c.requestFocus();
    }

    static void requestPreviousFocus( Component c )
    {
        if( c.getParent() == null )
            return;
        Component[] comps = c.getParent().getComponents();
        if( comps.length == 1 )
            return;

        int i, j;
        for( i = 0; i < comps.length && comps[i] != c; ++i )
            ;

        Component target = null;

        for( j = i - 1; target == null && j >= 0; --j )
        {
            if( isFocusable( comps[j] ) )
                target = comps[j];
        }
        // The wrap-around pass starts at the last child and stops just before reaching c itself.
        for( j = comps.length - 1; target == null && j != i; --j )
        {
            if( isFocusable( comps[j] ) )
                target = comps[j];
        }
        if( target != null )
            target.requestFocus();
    }
}
