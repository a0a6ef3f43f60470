/*
 * Reads the container's background, foreground, font, insets and preferred width and height
 * attributes through the container's own converter and stores the results back. Each conversion is
 * given the current value as its fallback argument.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;

class ContainerAttributes
{
    static void applyAttributes( JCContainer container )
    {
        JCConverter convert = container.converter;
        container.setBackground( convert.getColor( container.getParam( "background" ), container.getBackground() ) );
        container.setForeground( convert.getColor( container.getParam( "foreground" ), container.getForeground() ) );
        container.setFont( convert.getFont( container.getParam( "font" ), container.getFont() ) );
        container.margin = convert.getInsets( container.getParam( "insets" ), container.margin );
        container.widthOverride = convert.getInt( container.getParam( "preferredWidth" ), container.widthOverride );
        container.heightOverride = convert.getInt( container.getParam( "preferredHeight" ), container.heightOverride );
    }

}
