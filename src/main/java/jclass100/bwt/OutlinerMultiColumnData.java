/*
 * Narrows the first-column cell of an outliner row: when tcb is non-null in column 0, the cell
 * loses the distance from column 0's offset to the cell's x. All other cells use the inherited
 * bounds.
 */
package jclass100.bwt;

import java.awt.Rectangle;

public class OutlinerMultiColumnData
    extends JCMultiColumnData
{

    public void adjustCellBounds(int column, Rectangle tcb, Rectangle cb)
    {
        if (tcb == null || column > 0)
        {
            super.adjustCellBounds(column, tcb, cb);
        }
        else
        {
            // Example: cb.x 30 and offset 10 give 20, so a width of 100 becomes 80.
            int index = cb.x - owner.getOffset(0);
            cb.width -= index;
        }
    }

    /**
     * Extra pixels between rows.
     */
    int rowSpacing;

    public void setRowSpacing(int spacing)
    {
        rowSpacing = spacing;
    }

    public OutlinerMultiColumnData(JCMultiColumnInterface intf)
    {
        super(intf);
    }
}
