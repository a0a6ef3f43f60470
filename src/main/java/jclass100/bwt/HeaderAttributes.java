/*
 * Reads a header's column alignments, a comma-separated list of alignment codes, through the
 * given converter; apply does the same for the header of a multi-column list.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;

class HeaderAttributes
{
    static void applyAttributes( JCHeader header, JCConverter convert )
    {
        header.setAlignments( convert.getIntArray( header.getParam( "alignments" ), ',', header.getAlignments() ) );
    }

    /**
     * The attributes are read through the given converter, or the shared one when none is given.
     */
    static void apply( JCMultiColumnListComponent list, Object attributes )
    {
        JCHeader header = list.getHeader();
        if( header != null )
            applyAttributes( header, ( attributes instanceof JCConverter ) ? ( JCConverter ) attributes : JCComponent.converter );
    }
}
