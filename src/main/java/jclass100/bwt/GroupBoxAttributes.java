/*
 * Copies the title and ShadowThickness attributes into the group box through its converter,
 * passing the current field value as the fallback.
 */
package jclass100.bwt;

import jclass100.util.JCConverter;

class GroupBoxAttributes
{
    static void applyAttributes( JCGroupBox groupBox )
    {
        JCConverter convert = groupBox.converter;

        groupBox.label = convert.getValue( groupBox, groupBox.getParam( "title" ), groupBox.label );
        groupBox.borderWidth = convert.getInt( groupBox.getParam( "ShadowThickness" ), groupBox.borderWidth );
    }
}
