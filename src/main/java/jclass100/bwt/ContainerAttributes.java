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
        container.setBackground( convert.convert( container.getAttribute( "background" ), container.getBackground() ) );
        container.setForeground( convert.convert( container.getAttribute( "foreground" ), container.getForeground() ) );
        container.setFont( convert.convert( container.getAttribute( "font" ), container.getFont() ) );
        container.insets = convert.convert( container.getAttribute( "insets" ), container.insets );
        container.preferredWidth = convert.convertInt( container.getAttribute( "preferredWidth" ), container.preferredWidth );
        container.preferredHeight = convert.convertInt( container.getAttribute( "preferredHeight" ), container.preferredHeight );
    }

}
