/*
 * Reads a component's background, foreground, font and insets attributes through the shared
 * converter and stores the results back; like ContainerAttributes, each conversion gets the
 * current value as its fallback.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;

class ComponentAttributes
{
    static void applyAttributes( JCComponent component )
    {
        JCConverter convert = JCComponent.converter;
        component.setBackground( convert.getColor( component.getParam( "background" ), component.getBackground() ) );
        component.setForeground( convert.getColor( component.getParam( "foreground" ), component.getForeground() ) );
        component.setFont( convert.getFont( component.getParam( "font" ), component.getFont() ) );
        component.setMargin( convert.getInsets( component.getParam( "insets" ), component.getMargin() ) );
    }

}
