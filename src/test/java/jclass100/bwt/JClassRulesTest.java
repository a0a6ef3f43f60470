package jclass100.bwt;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

import jclass100.util.JCSortInterface;
import jclass100.util.JCVector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Library rules the views rest on: list selection events, outliner folder changes and the
 * header click that sorts a multi-column list.
 */
public class JClassRulesTest {
    static Frame frame;
    static JCList list;
    static JCOutliner outliner;
    static JCOutlinerFolderNode docs;
    static JCMultiColumnList table;
    static Vector sorts = new Vector();

    @BeforeClass
    public static void show() throws Exception {
        frame = new Frame();
        frame.setLayout(new GridLayout(1, 3));
        JCVector items = new JCVector();
        for (int i = 0; i < 5; i++)
            items.addElement("Item " + i);
        frame.add(list = new JCList(items, null, null));
        JCOutlinerFolderNode root = new JCOutlinerFolderNode("Site");
        root.addChild(docs = new JCOutlinerFolderNode("Docs"));
        docs.addChild(new JCOutlinerNode("a.html"));
        docs.addChild(new JCOutlinerNode("b.html"));
        frame.add(outliner = new JCOutliner(root));
        table = new JCMultiColumnList() {
            public void sort(int column, JCSortInterface sorter, int direction) {
                sorts.addElement(column + "/" + direction);
            }
        };
        table.setHeaders(new String[] {"Title", "Rank"});
        frame.add(table);
        frame.setSize(600, 300);
        edt(() -> frame.setVisible(true));
        // A click finds its row through the scroll offset that the list's first paint sets.
        for (int i = 0; i < 50 && !edt(() -> list.listComponent.isShowing() && list.listComponent.scrollOffset != -999); i++)
            Thread.sleep(100);
        edt(frame::validate);
        java.awt.EventQueue.invokeAndWait(() -> { });
    }

    @AfterClass
    public static void hide() throws Exception {
        edt(frame::dispose);
    }

    @Test
    public void clickSelectsRowAndFiresBeforeThenAfter() throws Exception {
        final Vector calls = new Vector();
        JCListComponent lc = list.listComponent;
        edt(() -> {
            lc.addItemListener(new JCListListener() {
                public void itemStateChanged(jclass100.bwt.JCItemEvent e) { }
                public void itemSelected(JCListEvent e) { calls.addElement("before " + e.getIndex()); }
                public void itemDeselected(JCListEvent e) { calls.addElement("after " + e.getIndex() + " " + e.getStateChange()); }
            });
            int y = lc.getItemBounds(2, true).y + 2;
            Event down = new Event(lc, System.currentTimeMillis(), Event.MOUSE_DOWN, 10, y, 0, 0);
            down.clickCount = 1;
            lc.mouseDown(down, 10, y);
            Event up = new Event(lc, System.currentTimeMillis(), Event.MOUSE_UP, 10, y, 0, 0);
            up.clickCount = 1;
            lc.mouseUp(up, 10, y);
        });
        assertEquals("[before 2, after 2 1]", calls.toString());
        assertTrue(edt(() -> lc.isSelected(2)));
        assertEquals("Item 2", edt(list::getSelectedItem));
    }

    @Test
    public void insertAfterRemoveShiftsFlagsAndRowHeights() throws Exception {
        edt(() -> {
            Frame f = new Frame();
            JCListComponent lc = new JCListComponent();
            f.add(lc);
            f.addNotify();
            lc.setRowHeightSetting(-998);
            lc.insertItem("a", -1);
            lc.insertItem("b\nb", -1);
            lc.insertItem("c", -1);
            lc.selectItem(2);
            lc.removeItem(0);
            lc.insertItem("z\nz\nz", 0);
            assertFalse(lc.isSelected(1));
            assertTrue(lc.isSelected(2));
            int top = lc.getRowTop(2), height = lc.contentHeight;
            lc.recomputeLayout(false);
            assertEquals(lc.getRowTop(2), top);
            assertEquals(lc.contentHeight, height);
            f.dispose();
        });
    }

    @Test
    public void dragReleaseNotifiesFinalItem() throws Exception {
        final Vector calls = new Vector();
        JCListComponent lc = list.listComponent;
        edt(() -> {
            lc.addItemListener(new JCListListener() {
                public void itemStateChanged(JCItemEvent e) { }
                public void itemSelected(JCListEvent e) { }
                public void itemDeselected(JCListEvent e) { calls.addElement(e.getIndex()); }
            });
            lc.setMultiSelect(true);
            try {
                int y0 = lc.getItemBounds(0, true).y + 2, y3 = lc.getItemBounds(3, true).y + 2;
                Event down = new Event(lc, System.currentTimeMillis(), Event.MOUSE_DOWN, 10, y0, 0, 0);
                down.clickCount = 1;
                lc.mouseDown(down, 10, y0);
                ListSelection.lastX = -999;
                lc.mouseDrag(new Event(lc, System.currentTimeMillis(), Event.MOUSE_DRAG, 10, y3, 0, 0), 10, y3);
                Event up = new Event(lc, System.currentTimeMillis(), Event.MOUSE_UP, 10, y3, 0, 0);
                up.clickCount = 1;
                lc.mouseUp(up, 10, y3);
            } finally {
                lc.setMultiSelect(false);
                lc.deselectAll();
            }
        });
        assertEquals(3, calls.lastElement());
    }

    @Test
    public void listMarginReachesHeader() throws Exception {
        edt(() -> {
            table.component.setLeftMargin(0, 12);
            assertEquals(12, table.getHeader().getLeftMargin(0));
        });
    }

    @Test
    public void closingFolderFiresListenerAndHidesChildren() throws Exception {
        final Vector calls = new Vector();
        edt(() -> {
            outliner.addListener(new JCOutlinerListener() {
                public void itemStateChanged(JCItemEvent e) { }
                public void onNodeExpanded(JCOutlinerEvent e) { calls.addElement("before " + e.getRow()); }
                public void onNodeCollapsed(JCOutlinerEvent e) { calls.addElement("after " + e.getRow()); }
                public void onNodeSelected(JCOutlinerEvent e) { }
                public void onNodeDeselected(JCOutlinerEvent e) { }
            });
            JCOutlinerComponent oc = outliner.component;
            JCOutlinerNode a = (JCOutlinerNode) docs.getChildren().elementAt(0);
            int rows = oc.totalRows;
            assertTrue(oc.isShown(a));
            assertTrue(outliner.selectNode(docs, 1, true));
            assertEquals("[before 1, after 1]", calls.toString());
            assertFalse(oc.isShown(a));
            assertEquals(rows - 2, oc.totalRows);
            assertTrue(outliner.selectNode(docs, 5, true));
            assertTrue(oc.isShown(a));
        });
    }

    @Test
    public void headerClickSortsOnColumnAndFlipsDirection() throws Exception {
        edt(() -> {
            JCButton rank = (JCButton) table.getHeader().getComponent(1);
            rank.fireAction(null);
            rank.fireAction(null);
        });
        assertEquals("[1/0, 1/1]", sorts.toString());
    }
}
