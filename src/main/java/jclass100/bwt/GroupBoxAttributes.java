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

        groupBox.title = convert.convert( groupBox, groupBox.getAttribute( "title" ), groupBox.title );
        groupBox.shadowThickness = convert.convertInt( groupBox.getAttribute( "ShadowThickness" ), groupBox.shadowThickness );
    }
}
