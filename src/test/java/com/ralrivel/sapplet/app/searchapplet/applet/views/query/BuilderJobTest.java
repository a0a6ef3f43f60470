/*
 * Drives the search applet's Search view through a TestHost and checks which pages each query
 * finds. `site` writes a three-page site with a site.properties file and indexes it with
 * IndexWriter. `host` starts the applet on one such index, or on the host's own parameters when
 * the location is null, and waits until Search is enabled. `add` fills the builder panel's field,
 * operator, value and Include or Exclude boxes, then presses Add. `search` presses Search and
 * turns the packed hits into sorted "site:row" text. The tests cover the number and date panels,
 * builder criteria, date ranges with exclude, page links and clipboard copy and paste.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import java.awt.*;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import com.ralrivel.sapplet.app.searchapplet.TestHost;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import indexer.IndexWriter;
import jclass100.bwt.*;

public class BuilderJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A three-page site (rows 0 index, 1 b, 2 c; Rating 1..3, Published 2024-03-01..03; index links to b) indexed into root/name. */
	static void site(File root, String name, String fields) throws IOException {
		// The source pages go in a separate "name-src" folder, so the index written into root/name
		// does not mix with them.
		File src = new File(root, name + "-src");
		src.mkdirs();
		String[] pages = { "index.html", "b.html", "c.html" };
		for (int i = 0; i < 3; i++) {
			try (FileWriter w = new FileWriter(new File(src, pages[i]))) {
				// Page i gets Rating i+1 and Published 2024-03-0(i+1), so page 0 is rated 1 on the
				// first day and page 2 is rated 3 on the third; only page 0 holds a link, to
				// b.html.
				w.write("<html><head><title>Page " + i + "</title><meta name=\"Rating\" content=\"" + (i + 1)
						+ "\"><meta name=\"Published\" content=\"2024-03-0" + (i + 1) + "\"></head><body>Page " + i
						+ (i == 0 ? " <a href=\"b.html\">b</a>" : "") + "</body></html>");
			}
		}
		try (FileWriter w = new FileWriter(new File(src, "site.properties"))) {
			// The caller's fields line, for example FieldsLong=Rating or FieldsDate=Published, is
			// the only field list, so it decides which search panel the view builds.
			w.write("Name=" + name + "\nViewClasses=" + DVT_QueryView.class.getName() + "\nViewNames=SEARCH\n" + fields + "\n");
		}
		File out = new File(root, name);
		out.mkdirs();
		IndexWriter.write(src, out);
	}

	static TestHost host(File root, String location) throws Exception {
		TestHost h = new TestHost(root);
		h.params.put("SHOWVIEWS", "search");
		// With a location, INDEXLOCATION is pointed at it and the second-index parameters are
		// removed, so only one site loads and every hit is in site 0.
		if (location != null) {
			h.params.put("INDEXLOCATION", location);
			h.params.remove("INDEXLOCATION2");
			h.params.remove("INDEXNAME2");
		}
		h.start(c -> c instanceof DVT_QueryView && ((DVT_QueryView) c).searchButton != null);
		DVT_QueryView v = view(h);
		// Search stays disabled while the index loads, so the tests wait for it before they touch
		// the view.
		h.waitFor(() -> v.searchButton.isEnabled());
		return h;
	}

	static DVT_QueryView view(TestHost h) throws Exception { return edt(() -> TestHost.find(h.applet, TestHost.type(DVT_QueryView.class))); }

	/** Presses Search and returns the hits as "site:row", sorted, or the status text when nothing was searched. */
	static String search(TestHost h) throws Exception {
		DVT_QueryView v = view(h);
		edt(() -> {
			// The status is cleared before Search is pressed, so the wait below cannot match the
			// previous search's status.
			v.statusPanel.setStatus("");
			v.searchButton.fireAction(null);
		});
		h.waitFor(() -> v.searchButton.isEnabled() && TestHost.status(v).length() > 0 && !TestHost.status(v).startsWith("Searching"));
		String status = edt(() -> TestHost.status(v));
		// Any status that is not a count, such as "No search criteria", is returned as it is, so a
		// test can assert on it.
		if (!status.endsWith(" documents")) return status;
		TreeSet<String> s = new TreeSet<>();
		// Bits 18 to 24 of a hit hold the site and the low 18 bits hold the row: (1 << 18) | 4
		// gives "1:4". The TreeSet sorts these strings and drops duplicates.
		if (v.currentResults != null) for (int p : v.currentResults) s.add(((p >>> 18) & 0x7f) + ":" + (p & 0x3ffff));
		return String.join(",", s);
	}

	static void pick(Choice c, int i) throws Exception {
		edt(() -> {
			// select() alone posts no event, so an ACTION_EVENT carrying the item's label is
			// posted as well, and the panel reacts as it would to a user's pick.
			c.select(i);
			c.postEvent(new Event(c, Event.ACTION_EVENT, c.getItem(i)));
		});
	}

	static String day(int d) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes the time fields, so the date is midnight; month 2 is March because
		// Calendar counts months from 0. The short format uses the default locale, the same text
		// the date fields are typed in.
		cal.clear();
		cal.set(2024, 2, d);
		return DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime());
	}

	/** Picks the field and the operator, types the value(s), clicks Include or Exclude, and Add. */
	static void add(QueryBuilderPanel b, String field, String op, String value, boolean include, String... second) throws Exception {
		edt(() -> {
			// Field and operator are matched by label, and each match is picked with an event, so
			// the operator's effect on the second value field is in place before the check below.
			for (int i = 0; i < b.fieldChoice.getItemCount(); i++) if (b.fieldChoice.getItem(i).equals(field)) pick(b.fieldChoice, i);
			for (int i = 0; i < b.dynamicPanel.getItemCount(); i++) if (b.dynamicPanel.getItem(i).equals(op)) pick(b.dynamicPanel, i);
			// The second value field shows only for a two-value operator, and the caller passes a
			// second value exactly then.
			assertEquals(second.length > 0, b.secondValueField.isVisible());
			b.firstValueField.setText(value);
			if (second.length > 0) b.secondValueField.setText(second[0]);
			// The Include or Exclude box is found by its value and ticked with setState(1) before
			// Add is pressed.
			JCCheckbox box = TestHost.find(b, c -> c instanceof JCCheckbox && (include ? "Include" : "Exclude").equals(((JCCheckbox) c).getValue()));
			box.setState(1);
			b.addButton.fireAction(null);
		});
	}

	/** J6: the number and the date panel, each operator over a site whose only field is of that kind. */
	@Test public void numberAndDatePanelsFindTheMatchingPages() throws Exception {
		// Two sites, each listing a single field, one numeric and one date.
		site(tmp.getRoot(), "nums", "FieldsLong=Rating");
		site(tmp.getRoot(), "dates", "FieldsDate=Published");
		for (String loc : new String[] { "nums", "dates" }) {
			TestHost h = host(tmp.getRoot(), loc);
			try {
				// The cast works for the date site too, so DateSearchPanel is a kind of
				// NumberSearchPanel.
				NumberSearchPanel p = (NumberSearchPanel) view(h).searchPanel;
				assertEquals(loc.equals("dates"), p instanceof DateSearchPanel);
				assertFalse("second value hidden while equals is chosen", edt(p.secondValueField::isVisible));
				String[] v = loc.equals("nums") ? new String[] { "1", "2", "3" } : new String[] { day(1), day(2), day(3) };
				// Operator 0 with value 2 finds row 1, operator 1 finds row 0, and operator 2
				// finds row 2; operator 3 with the range 1 to 2 finds rows 0 and 1.
				String[] expected = { "0:1", "0:0", "0:2", "0:0,0:1" };
				for (int op = 0; op < 4; op++) {
					pick(p.operatorChoice, op);
					assertEquals(op == 3, edt(p.secondValueField::isVisible));
					// Only operator 3 takes v[0] as its first value; the second field always holds
					// v[1] and is read only when it is shown.
					String first = v[op == 3 ? 0 : 1];
					edt(() -> {
						p.firstValueField.setText(first);
						p.secondValueField.setText(v[1]);
					});
					assertEquals(loc + " " + edt(p.operatorChoice::getSelectedItem), expected[op], search(h));
				}
				if (loc.equals("dates")) { // equals searches the whole day
					pick(p.operatorChoice, 0);
					DVT_QueryItem item = edt(() -> p.getQueryItems()[0]);
					// An equals on a date becomes an item with operator 9 and two bound values
					// spanning the whole day: 86,400,000 − 1 = 86,399,999 ms from midnight.
					assertEquals(9, item.operator);
					assertEquals(24 * 60 * 60 * 1000L - 1, (Long) item.values[1] - (Long) item.values[0]);
				}
				// A value that does not parse produces no query item, so Search reports the status
				// text instead of hits.
				edt(() -> p.firstValueField.setText("x"));
				assertEquals("No search criteria", search(h));
			} finally { h.close(); }
		}
	}

	/** J7: More..., a Rating criterion added, searched per site and with the simple panel, edited, removed, OK. */
	@Test public void builderCriteriaJoinTheSearch() throws Exception {
		// No location is given, so the host's own parameters apply and both sample sites load.
		TestHost h = host(tmp.getRoot(), null);
		try {
			DVT_QueryView v = view(h);
			edt(() -> v.moreButton.fireAction(null));
			QueryBuilderPanel b = v.builderPanel;
			assertTrue(edt(v.optionsDialog::isVisible));
			add(b, "Rating", "equal to", "5", true);
			assertEquals("Rating must be equal to 5", edt(() -> b.itemList.getItem(0).toString()));
			// Rating 5 alone matches pages in both sites.
			assertEquals("0:0,1:0,1:4", search(h));
			// Choosing a collection in the site list limits the hits to that site, so the site-0
			// hit drops out.
			edt(() -> b.siteList.selectItem(2)); // Cooking
			assertEquals("1:0,1:4", search(h));
			edt(() -> b.siteList.selectItem(0)); // Search All
			edt(() -> ((QueryTextField) TestHost.find(v, TestHost.type(QueryTextField.class))).setText("roses"));
			// The typed words and the builder criterion must both hold: only one page has roses
			// and Rating 5.
			assertEquals("roses and Rating 5", "0:0", search(h));
			add(b, "Author", "some words", "Marsh", true);
			// Selecting a listed criterion loads its field and operator back into the choices and
			// enables Change.
			edt(() -> b.itemList.selectItem(0));
			assertEquals("Rating", edt(b.fieldChoice::getSelectedItem));
			assertEquals("equal to", edt(b.dynamicPanel::getSelectedItem));
			assertTrue(edt(b.changeButton::isEnabled));
			edt(() -> {
				b.firstValueField.setText("4");
				// Change replaces the selected criterion in place rather than adding a new one, as
				// the item text below shows.
				b.changeButton.fireAction(null);
			});
			assertEquals("Rating must be equal to 4", edt(() -> b.itemList.getItem(0).toString()));
			assertEquals("roses, Rating 4, Bob Marsh", "0:2", search(h));
			edt(() -> {
				b.itemList.selectItem(1);
				b.removeButton.fireAction(null);
			});
			assertEquals(1, (int) edt(b.itemList::getItemCount));
			edt(() -> b.removeAllButton.fireAction(null));
			assertEquals(0, (int) edt(b.itemList::getItemCount));
			// OK closes the options dialog that More... opened.
			edt(() -> b.okButton.fireAction(null));
			assertFalse(edt(v.optionsDialog::isVisible));
		} finally { h.close(); }
	}

	/** Builder branches: each date operator's range over pages stamped at midnight, include and exclude. */
	@Test public void builderDateRangesAndExclude() throws Exception {
		site(tmp.getRoot(), "dates", "FieldsDate=Published");
		TestHost h = host(tmp.getRoot(), "dates");
		try {
			DVT_QueryView v = view(h);
			edt(() -> v.moreButton.fireAction(null));
			QueryBuilderPanel b = v.builderPanel;
			pick(((DateSearchPanel) v.searchPanel).operatorChoice, 1); // the simple panel: before today, all three pages
			// Each case pairs a builder operator with its expected hits: equal to day 1 finds row
			// 0, after day 1 finds rows 1 and 2, before day 2 finds row 0, and between day 1 and
			// day 2 finds rows 0 and 1.
			String[][] cases = { { "equal to", "0:0" }, { "after", "0:1,0:2" }, { "before", "0:0" }, { "between", "0:0,0:1" } };
			for (String[] c : cases) {
				// Only the before case starts at day 2; every other case starts at day 1.
				String first = day(c[0].equals("before") ? 2 : 1);
				if (c[0].equals("between")) add(b, "Published", c[0], first, true, day(2));
				else add(b, "Published", c[0], first, true);
				assertEquals(c[0], c[1], search(h));
				// All criteria are removed after each case, so the next case searches with one
				// criterion.
				edt(() -> b.removeAllButton.fireAction(null));
			}
			add(b, "Published", "equal to", day(2), false);
			assertEquals("Published must not be equal to " + day(2), edt(() -> b.itemList.getItem(0).toString()));
			// Excluding equal to day 2 drops row 1 and keeps the other two.
			assertEquals("0:0,0:2", search(h));
			edt(() -> b.removeAllButton.fireAction(null));
			add(b, "Published", "after", day(2), false);
			// Excluding after day 2 drops row 2.
			assertEquals("0:0,0:1", search(h));
		} finally { h.close(); }
	}

	/** Page Link: links to / links from a page address. */
	@Test public void pageLinkFindsLinkingAndLinkedPages() throws Exception {
		TestHost h = host(tmp.getRoot(), null);
		try {
			DVT_QueryView v = view(h);
			edt(() -> v.moreButton.fireAction(null));
			QueryBuilderPanel b = v.builderPanel;
			String roses = h.documentBase + "site1/roses.html";
			add(b, "Page Link", "links to", roses, true);
			assertEquals("Page must have links to address " + roses, edt(() -> b.itemList.getItem(0).toString()));
			// Only row 0 of site 1 links to the roses page.
			assertEquals("0:0", search(h));
			edt(() -> b.removeAllButton.fireAction(null));
			add(b, "Page Link", "links from", roses, true);
			// Links from roses gives the pages that roses itself links to.
			assertEquals("0:0,0:2", search(h));
		} finally { h.close(); }
	}

	/** J16: Ctrl+L in the result list copies the last opened address; Ctrl+L in a builder value field pastes it. */
	@Test public void clipboardCopiesAndPastesTheAddress() throws Exception {
		TestHost h = host(tmp.getRoot(), null);
		try {
			DVT_QueryView v = view(h);
			edt(() -> ((QueryTextField) TestHost.find(v, TestHost.type(QueryTextField.class))).setText("roses"));
			assertEquals("0:0,0:2,0:3", search(h));
			edt(() -> TestHost.<JCListComponent>find(v.pageList, TestHost.type(JCListComponent.class)).selectItem(0));
			// Selecting the row opens its page, and h.shown records "address frame" once that
			// happens.
			h.waitFor(() -> !h.shown.isEmpty());
			String opened = h.shown.get(0).split(" ")[0];
			// Key code 12 with CTRL_MASK is Ctrl+L, the control code of L.
			edt(() -> v.pageList.postEvent(new Event(v.pageList, 0, Event.KEY_PRESS, 0, 0, 12, Event.CTRL_MASK)));
			assertEquals("Copied address to clipboard", h.status);
			edt(() -> v.moreButton.fireAction(null));
			ClipboardTextField f = v.builderPanel.firstValueField;
			edt(() -> f.postEvent(new Event(f, 0, Event.KEY_PRESS, 0, 0, 12, Event.CTRL_MASK)));
			// The pasted text is the address opened above, so copy and paste share the last opened
			// address.
			assertEquals(opened, edt(f::getText));
			assertEquals("Pasted address from clipboard", h.status);
		} finally { h.close(); }
	}
}
