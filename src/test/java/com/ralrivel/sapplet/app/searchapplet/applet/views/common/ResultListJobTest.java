package com.ralrivel.sapplet.app.searchapplet.applet.views.common;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralrivel.sapplet.app.searchapplet.TestHost;
import com.ralrivel.sapplet.app.searchapplet.applet.views.query.DVT_QueryView;
import com.ralrivel.sapplet.app.searchapplet.applet.views.siteindex.DVT_IndexView;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCHeader;
import jclass100.bwt.JCLabel;

/** J10-J13: result list, opening a document, the results window and the Site Index, over the sample index. */
public class ResultListJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Posts an old-style event to c on the event thread, as the browser delivers it. */
	static void post(Component c, int id, int x, int y, int key) throws Exception {
		EventQueue.invokeAndWait(() -> {
			Event e = new Event(c, System.currentTimeMillis(), id, x, y, key, 0);
			e.clickCount = id == Event.MOUSE_DOWN || id == Event.MOUSE_UP ? 1 : 0;
			c.postEvent(e);
		});
	}

	static void click(Component c) throws Exception {
		post(c, Event.MOUSE_DOWN, 30, 10, 0);
		post(c, Event.MOUSE_UP, 30, 10, 0);
	}

	/** Clicks the header's button or label of that column. */
	static void click(JCHeader header, int col) throws Exception {
		click(edt(() -> header.getComponent(col)));
	}

	/** The cells of one column as the list paints them, top to bottom. */
	static List<String> column(DVT_PageList list, int col) throws Exception {
		List<String> out = new ArrayList<>();
		edt(() -> {
			DVT_MultiColumnData cells = ((ResultColumnData) list.getData()).delegate;
			for (int i = 0; i < list.listComponent.getItems().size(); i++)
				out.add(cells.getCellValue(((com.ralrivel.sapplet.lib.types.DVT_Integer) list.listComponent.getItem(i)).getValue(), col).toString());
		});
		return out;
	}

	static Component label(Component root, String text) throws Exception {
		return edt(() -> TestHost.find(root, c -> c instanceof JCLabel && text.equals(((JCLabel) c).getText())));
	}

	/** Types words in the search field, presses Enter and waits for the list (inline or in its window) to fill. */
	static DVT_PageList search(TestHost h, String words, int hits) throws Exception {
		JCButton button = edt(() -> TestHost.find(h.applet, c -> c instanceof JCButton && "search".equals(((JCButton) c).getLabel())));
		h.waitFor(button::isEnabled);
		TextField field = edt(() -> TestHost.find(h.applet, TestHost.type(TextField.class)));
		edt(() -> field.setText(words));
		post(field, Event.ACTION_EVENT, 0, 0, 0);
		DVT_PageList[] list = new DVT_PageList[1];
		h.waitFor(() -> {
			for (Frame f : Frame.getFrames()) if (list[0] == null && f.isDisplayable()) list[0] = TestHost.find(f, TestHost.type(DVT_PageList.class));
			return list[0] != null && list[0].listComponent.getItems().size() == hits;
		});
		return list[0];
	}

	@Test public void resultListShowsSortsHoversAndJumps() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			DVT_PageList list = search(h, "roses", 3);
			// all five columns, highest rank first; the Title column shows page titles (S14)
			assertArrayEquals(new String[] { "Rank", "Title", "Size", "Last Modified", "Address" }, list.columnTitles);
			assertEquals(List.of("Growing Roses", "Pruning Shrubs and Roses", "Gardening Basics"), column(list, 1));
			assertEquals(h.documentBase + "site1/roses.html", column(list, 4).get(0));
			assertTrue(column(list, 0).get(0).endsWith("100"));
			// the header is laid out; a click on Title sorts by title, a second click reverses
			JCHeader header = edt(list::getHeader);
			h.waitFor(() -> header.getParent().getSize().height > 0);
			click(header, 1);
			assertEquals(List.of("Gardening Basics", "Growing Roses", "Pruning Shrubs and Roses"), column(list, 1));
			click(header, 1);
			assertEquals(List.of("Pruning Shrubs and Roses", "Growing Roses", "Gardening Basics"), column(list, 1));
			// hovering the second row shows its address in the status line
			post(list.listComponent, Event.MOUSE_MOVE, 30, 30, 0);
			assertEquals(h.documentBase + "site1/roses.html", h.status);
			// typing a letter selects the next title starting with it
			post(list.listComponent, Event.KEY_PRESS, 0, 0, 'g');
			assertEquals(1, (int) edt(list.listComponent::getFirstSelectedIndex));
			post(list.listComponent, Event.KEY_PRESS, 0, 0, 'G');
			assertEquals(2, (int) edt(list.listComponent::getFirstSelectedIndex));
		} finally { h.close(); }
	}

	@Test public void selectingARowOpensItsPageInTheDocumentFrame() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			DVT_PageList list = search(h, "roses", 3);
			post(list.listComponent, Event.MOUSE_DOWN, 30, 30, 0);
			post(list.listComponent, Event.MOUSE_UP, 30, 30, 0);
			assertEquals(List.of(h.documentBase + "site1/pruning.html SiteSurferDoc"), h.shown);
			assertEquals(h.documentBase + "site1/pruning.html", h.status);
			// an arrow key only moves the focus (S13: it opens nothing); space selects and opens
			post(list.listComponent, Event.KEY_ACTION, 0, 0, Event.DOWN);
			assertEquals(1, h.shown.size());
			post(list.listComponent, Event.KEY_PRESS, 0, 0, ' ');
			assertEquals(h.documentBase + "site1/index.html SiteSurferDoc", h.shown.get(1));
		} finally { h.close(); }
	}

	@Test public void windowedResultsAndDocumentFrame() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		h.params.put("RESULTSTYPE", "windowed");
		h.params.put("WINDOWWIDTH", "500");
		h.params.put("WINDOWHEIGHT", "350");
		h.params.put("WINDOWTITLE", "Hits");
		h.params.put("RESULTSHEADERS", "address,title");
		h.params.put("DOCUMENTFRAME", "right");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			assertNull("no inline list", edt(() -> TestHost.find(h.applet, TestHost.type(DVT_PageList.class))));
			DVT_PageList list = search(h, "roses", 3);
			Frame window = edt(() -> (Frame) list.getParent().getParent());
			h.waitFor(window::isVisible);
			assertEquals("Hits", edt(window::getTitle));
			assertEquals(new java.awt.Dimension(500, 350), edt(() -> window.getSize()));
			assertNotNull(label(window, "3 documents"));
			// fixed column order, sorted by the first column
			assertArrayEquals(new String[] { "Title", "Address" }, list.columnTitles);
			click(list.listComponent);
			assertEquals(List.of(h.documentBase + "site1/index.html right"), h.shown);
		} finally { h.close(); }
	}

	@Test public void siteIndexListsACollectionByTitle() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "index");
		h.params.put("INDEXHEADERS", "TITLE,ADDRESS");
		h.params.put("SHOWINDEXBUTTONS", "false");
		try {
			h.start(TestHost.type(DVT_IndexView.class));
			DVT_IndexView view = edt(() -> TestHost.find(h.applet, TestHost.type(DVT_IndexView.class)));
			assertNotNull(label(view, "Select a collection:"));
			DVT_PageList list = edt(() -> TestHost.find(view, TestHost.type(DVT_PageList.class)));
			assertEquals(6, column(list, 0).size());
			assertEquals("Gardening Basics", column(list, 0).get(0));
			assertNotNull(label(view, "6 documents"));
			Choice choice = edt(() -> TestHost.find(view, TestHost.type(Choice.class)));
			EventQueue.invokeAndWait(() -> choice.select("Cooking"));
			post(choice, Event.ACTION_EVENT, 0, 0, 0);
			assertEquals(List.of("Baking Bread", "Home Cooking", "Making Jam", "Soups and Stocks", "Tomato Soup"), column(list, 0));
			assertNotNull(label(view, "5 documents"));
			// with no row selected, typing the first row's initial reaches it and opens it
			post(list.listComponent, Event.KEY_PRESS, 0, 0, 'b');
			assertEquals(List.of(h.documentBase + "site2/bread.html SiteSurferDoc"), h.shown);
			// plain header labels: a click does not sort
			Component title = edt(() -> list.getHeader().getComponent(0));
			assertFalse(title instanceof JCButton);
			click(title);
			assertEquals("Baking Bread", column(list, 0).get(0));
		} finally { h.close(); }
	}

	/**
	 * Sort rules over hits in both sites: each header's first click sorts by its column (a leading
	 * Rank, already highest first, turns lowest first), the second click reverses. The cells are
	 * decoded from the packed rows, so a wrong site/row/rank decoding shows as a wrong value here.
	 */
	@Test public void eachColumnSortsAndASecondClickReverses() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			DVT_PageList list = search(h, "water", 3);
			String base = h.documentBase.toString();
			Comparator<String> byFileTime = Comparator.comparing(a -> new File("sample/site", a.substring(base.length())).lastModified());
			List<String> addresses = column(list, 4);
			assertEquals(List.of(base + "site1/roses.html", base + "site1/vegetables.html", base + "site2/bread.html"),
				addresses.stream().sorted().collect(java.util.stream.Collectors.toList()));
			for (int i = 0; i < 3; i++) {
				File page = new File("sample/site", addresses.get(i).substring(base.length()));
				assertEquals(String.valueOf(page.length()), column(list, 2).get(i));
				assertEquals(DVT_MultiColumnData.dateFormat.format(new Date(page.lastModified())), column(list, 3).get(i));
			}
			Comparator<String> byNumber = Comparator.comparing(s -> Integer.valueOf(s.trim()));
			List<Comparator<String>> orders = List.of(byNumber, Collator.getInstance()::compare, byNumber, byFileTime, Collator.getInstance()::compare);
			JCHeader header = edt(list::getHeader);
			for (int col = 0; col < 5; col++) {
				click(header, col);
				List<String> keys = column(list, col == 3 ? 4 : col);
				List<String> sorted = new ArrayList<>(keys);
				sorted.sort(orders.get(col));
				assertEquals("column " + col, sorted, keys);
				List<String> before = column(list, 4);
				click(header, col);
				Collections.reverse(before);
				assertEquals("column " + col + " reversed", before, column(list, 4));
			}
		} finally { h.close(); }
	}
}
