/*
 * Applies the general header attributes first. It then turns the comma-separated labels and
 * buttons attributes into vectors and hands each non-null result to the header to build its items.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;
import jclass100.util.JCVector;

class HeaderItemsLoader
{
    static void applyLabelsAndButtons( JCHeader header )
    {
        JCConverter convert = header.converter;

        HeaderAttributes.applyAttributes( header, convert );

        JCVector labels = convert.getVector( header, header.getParam( "labels" ), ',', true, null );
        if( labels != null )
            header.populateLabels( labels );
        JCVector buttons = convert.getVector( header, header.getParam( "buttons" ), ',', true, null );
        if( buttons != null )
            header.populateButtons( buttons );
    }

}
