/*
 * Checks widget library behaviour the views rely on. show builds one shared frame holding a list,
 * an outliner (Site, then Docs with a.html and b.html), and a multi-column list whose sort only
 * records "column/direction" into sorts. It then waits for the list's first paint. Tests on these
 * static widgets add listeners that are never removed, so they stay attached for later tests.
 * Other tests build their own tab managers, scrollbars, arrow buttons, checkboxes, image creators
 * and list components on the event thread, or read a file.
 */
package jclass100.bwt;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import jclass100.util.JCFile;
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
    /**
     * Filled by the overridden sort, one "column/direction" string per header click.
     */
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
        // An empty invokeAndWait returns only after events queued before it, such as those from
        // validate, have run.
        java.awt.EventQueue.invokeAndWait(() -> { });
    }

    @Test
    public void stretchedTabsWithOverlapFillTheStrip() throws Exception {
        Frame f = new Frame();
        JCTabManager m = new JCTabManager();
        for (int i = 0; i < 4; i++)
            m.addTab("Tab " + i, new java.awt.Panel());
        f.add(m);
        f.setSize(400, 200);
        try {
            edt(() -> f.setVisible(true));
            edt(() -> {
                f.validate();
                // A fixedTabGap of -10 overlaps the stretched tabs. The last tab's right edge must
                // then fall in (width - 10, width] of the strip.
                m.stretchTabs = true;
                m.fixedTabGap = -10;
                m.tabPanel.layout();
                java.awt.Rectangle last = m.getTabButton(3).bounds();
                assertTrue(last.x + last.width <= m.tabPanel.size().width);
                assertTrue(last.x + last.width > m.tabPanel.size().width - 10);
            });
        } finally {
            // Disposed in finally so a failed assertion still frees the frame.
            edt(f::dispose);
        }
    }

    @Test
    public void slantedTabsOverlapByHalfATab() throws Exception {
        edt(() -> {
            JCTabManager m = new JCTabManager();
            m.tabStyle = 1;
            m.addTab("Tab 0", new java.awt.Panel());
            // With tabStyle 1, the gap must be minus half the button's preferred height, using int
            // division. A 21-pixel-tall button gives -(21 / 2) = -10.
            assertEquals(-JCComponent.preferredSizeOf(m.getTabButton(0)).height / 2, m.tabPanel.computeTabGap());
        });
    }

    @Test
    public void imageCreatorWritesNoRowPastTheLast() {
        // No assertion: the test passes as long as the second addRows does not throw.
        jclass100.util.JCImageCreator ic = new jclass100.util.JCImageCreator(null, 2, 1);
        ic.addRows(new String[] {"aa"});
        ic.addRows(new String[] {"aa"});
    }

    @Test
    public void imageCreatorTakesWideCharactersAsUnmapped() {
        // Passes as long as setRow does not throw on a char above 0xFF.
        new jclass100.util.JCImageCreator(null, 2, 1).setRow(0, "\u0100a");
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
            // Two pixels below the top of row 2's bounds lands the press inside that row.
            // mouseDown and mouseUp are called directly, not dispatched.
            int y = lc.getItemBounds(2, true).y + 2;
            Event down = new Event(lc, System.currentTimeMillis(), Event.MOUSE_DOWN, 10, y, 0, 0);
            down.clickCount = 1;
            lc.mouseDown(down, 10, y);
            Event up = new Event(lc, System.currentTimeMillis(), Event.MOUSE_UP, 10, y, 0, 0);
            up.clickCount = 1;
            lc.mouseUp(up, 10, y);
        });
        // The strings record call order. itemSelected must come first, then itemDeselected, the
        // latter with getStateChange 1, both for row 2.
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
            // addNotify creates the frame's peer without showing it.
            f.addNotify();
            lc.setRowHeightSetting(-998);
            lc.insertItem("a", -1);
            lc.insertItem("b\nb", -1);
            lc.insertItem("c", -1);
            lc.selectItem(2);
            // After removing a, c moves from index 2 to 1. Inserting the three-line z at 0 moves
            // it back to 2, and its selected flag must move with it.
            lc.removeItem(0);
            lc.insertItem("z\nz\nz", 0);
            assertFalse(lc.isSelected(1));
            assertTrue(lc.isSelected(2));
            int top = lc.getRowTop(2), height = lc.contentHeight;
            lc.recomputeLayout(false);
            // A full recompute must give the same row top and content height as the incremental
            // updates did.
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
        // After pressing row 0, dragging to row 3 and releasing there, the last itemDeselected
        // index must be 3.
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
                public void onFolderStateChangeBegin(JCOutlinerEvent e) { calls.addElement("before " + e.getNewState()); }
                public void onFolderStateChangeEnd(JCOutlinerEvent e) { calls.addElement("after " + e.getNewState()); }
                public void onNodeSelectBegin(JCOutlinerEvent e) { }
                public void onNodeSelectEnd(JCOutlinerEvent e) { }
            });
            JCOutlinerComponent oc = outliner.component;
            JCOutlinerNode a = (JCOutlinerNode) docs.getChildren().elementAt(0);
            int rows = oc.totalRows;
            assertTrue(oc.isShown(a));
            // Changing Docs to type 1 fires the begin and end listeners with new state 1. It hides
            // a.html and removes two rows (a.html and b.html) from totalRows. Type 5 shows a.html
            // again.
            assertTrue(outliner.changeFolderType(docs, 1, true));
            assertEquals("[before 1, after 1]", calls.toString());
            assertFalse(oc.isShown(a));
            assertEquals(rows - 2, oc.totalRows);
            assertTrue(outliner.changeFolderType(docs, 5, true));
            assertTrue(oc.isShown(a));
        });
    }

    @Test
    public void typingHiddenRootsLetterSkipsTheRoot() throws Exception {
        edt(() -> {
            JCOutlinerComponent oc = outliner.component;
            oc.setRootVisible(false);
            try {
                // With the root hidden, 's' finds nothing even though the root is Site, while 'd'
                // still finds Docs.
                assertNull(oc.findNodeByChar('s'));
                assertSame(docs, oc.findNodeByChar('d'));
            } finally {
                // Restored in finally so later tests on the shared outliner see the root again.
                oc.setRootVisible(true);
            }
        });
    }

    @Test
    public void headerClickSortsOnColumnAndFlipsDirection() throws Exception {
        edt(() -> {
            JCButton rank = (JCButton) table.getHeader().getComponent(1);
            // Two clicks on the Rank header button must call sort on column 1, first with
            // direction 0 and then with 1.
            rank.fireAction(null);
            rank.fireAction(null);
        });
        assertEquals("[1/0, 1/1]", sorts.toString());
    }

    @Test
    public void turningScrollbarKeepsOnlyTheNewArrowButtons() throws Exception {
        edt(() -> {
            JCScrollbar bar = new JCScrollbar(1);
            bar.setOrientation(0);
            // After the orientation change, the scrollbar has three children, so arrows from the
            // first orientation are not kept beside the new ones.
            assertEquals(3, bar.getComponentCount());
        });
    }

    @Test
    public void arrowPaintKeepsGraphicsOrigin() throws Exception {
        edt(() -> {
            JCArrowButton b = new JCArrowButton(9);
            b.setBackground(Color.white);
            b.resize(15, 15);
            Graphics2D g = new BufferedImage(15, 15, BufferedImage.TYPE_INT_RGB).createGraphics();
            b.paintContent(g);
            // Any translate made while painting must be undone, leaving the transform's x offset
            // at 0.
            assertEquals(0.0, g.getTransform().getTranslateX(), 0);
            g.dispose();
        });
    }

    @Test
    public void arrowRepeatStopsWhenPressedAgainBeforeItsFirstDelay() throws Exception {
        final int[] actions = {0};
        JCArrowButton b = edt(() -> new JCArrowButton(9));
        edt(() -> {
            b.addActionListener(e -> actions[0]++);
            b.repeatDelay = 1000;
            // firePress starts repeatThread with the 1000 ms delay.
            b.firePress(null);
        });
        Thread first = edt(() -> b.repeatThread);
        // The first thread has read its 1000 ms delay once it counts its run.
        while (edt(() -> b.runCount) == 0)
            Thread.sleep(10);
        edt(() -> {
            // Releasing and pressing again before that delay runs out must make the first thread
            // exit rather than wake and repeat.
            b.fireRelease(null);
            b.repeatDelay = 10000;
            b.firePress(null);
        });
        first.join(5000);
        // alive is read before the final release, so that release cannot be what ends the first
        // thread. No action may have fired from either thread.
        boolean alive = first.isAlive();
        edt(() -> b.fireRelease(null));
        assertFalse(alive);
        assertEquals(0, actions[0]);
    }

    @Test
    public void bufferedComponentWithoutBufferPaintsOnScreen() throws Exception {
        final boolean[] painted = {false};
        edt(() -> {
            JCBufferedComponent c = new JCBufferedComponent() {
                protected void paintContent(Graphics g) { painted[0] = true; }
            };
            c.setBackground(Color.white);
            // Paints straight to an image's Graphics with no buffer set; paintContent must still
            // be called.
            c.paint(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        assertTrue(painted[0]);
    }

    @Test
    public void checkboxReleaseWithoutPressKeepsState() throws Exception {
        edt(() -> {
            JCCheckbox box = new JCCheckbox("a");
            box.reshape(0, 0, 60, 20);
            box.setState(1);
            // A release with no press before it must leave state 1 unchanged.
            box.mouseUp(new Event(box, 0, Event.MOUSE_UP, 5, 5, 0, 0), 5, 5);
            assertEquals(1, box.getState());
        });
    }

    @Test
    public void checkboxMovedToOtherGroupLeavesOldSelection() throws Exception {
        edt(() -> {
            JCCheckboxGroup from = new JCCheckboxGroup(), to = new JCCheckboxGroup();
            JCCheckbox a = new JCCheckbox("a"), b = new JCCheckbox("b");
            from.addCheckbox(a);
            from.addCheckbox(b);
            from.setSelectedCheckbox(a);
            // Adding a to another group clears from's selection. Selecting b in from afterwards
            // leaves a's state at 1.
            to.addCheckbox(a);
            assertNull(from.getSelectedCheckbox());
            from.setSelectedCheckbox(b);
            assertEquals(1, a.getState());
        });
    }

    @Test
    public void readFileClosesItsStream() throws Exception {
        File f = File.createTempFile("params", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), "a\nb\n".getBytes());
        // readFile joins lines without their line ends, so "a\nb\n" reads as "ab".
        assertEquals("ab", JCFile.readFile(null, f.toURI().toURL().toString()));
        File[] fds = new File("/proc/self/fd").listFiles();
        // Skipped where /proc/self/fd cannot be listed. Elsewhere, no open descriptor may resolve
        // to the temp file.
        assumeTrue(fds != null);
        for (File fd : fds)
            assertNotEquals(f.getCanonicalPath(), fd.getCanonicalPath());
    }
}
