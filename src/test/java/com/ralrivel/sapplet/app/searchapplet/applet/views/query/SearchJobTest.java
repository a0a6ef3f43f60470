/*
 * Drives the Search view's text search through a TestHost over the sample index of two sites.
 * `run` types the words, picks a match type and searches by Enter or a given button. It waits for
 * a count status and reads the list rows back as "site:page" through the model's page addresses.
 * The tests cover the loading state, each match type and the ticked fields, boolean queries,
 * refine, clear and undo, and empty or unknown queries. Two more cover a view with no field names
 * and the MAXRESULTS cap.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.query;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Event;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralrivel.sapplet.app.searchapplet.TestHost;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.lib.types.DVT_Integer;

import indexer.IndexWriter;
import jclass100.bwt.JCButton;
import jclass100.bwt.JCListComponent;

/** J4, J5, J8, J9: text search, query syntax, refine, clear and undo in the Search view over the sample index. */
public class SearchJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are positions in the match type choice; the last test shows proximity at position 3
	 * when concept is not offered.
	 */
	static final int SOME = 0, ALL = 1, BOOLEAN = 2, CONCEPT = 3, PROXIMITY = 4;

	static TestHost host(TestHost h) throws Exception {
		h.params.put("SHOWVIEWS", "search");
		h.start(c -> c instanceof DVT_QueryView && ((DVT_QueryView) c).searchButton != null);
		return h;
	}

	static DVT_QueryView view(TestHost h) throws Exception { return edt(() -> TestHost.find(h.applet, TestHost.type(DVT_QueryView.class))); }

	static QueryClausePanel panel(TestHost h) throws Exception { return (QueryClausePanel) view(h).searchPanel; }

	static String status(DVT_QueryView v) throws Exception { return edt(() -> TestHost.status(v)); }

	/**
	 * Types text, picks the match type and presses button (null: Enter in the field); returns the
	 * rows of the result list as "site:page", top to bottom, once the status tells the count.
	 */
	static List<String> run(TestHost h, String text, int match, JCButton button) throws Exception {
		DVT_QueryView v = view(h);
		QueryClausePanel p = panel(h);
		h.waitFor(() -> v.searchButton.isEnabled());
		EventQueue.invokeAndWait(() -> {
			// The old status is cleared first, so the wait below only matches this search's
			// outcome.
			v.statusPanel.setStatus("");
			p.queryField.setText(text);
			p.typeChoice.select(match);
			// A null button means Enter: the field gets an ACTION_EVENT carrying its text.
			if (button == null) p.queryField.postEvent(new Event(p.queryField, Event.ACTION_EVENT, text));
			else button.fireAction(null);
		});
		h.waitFor(() -> TestHost.status(v).endsWith(" documents") || TestHost.status(v).equals("No search criteria"));
		return rows(v);
	}

	static List<String> rows(DVT_QueryView v) throws Exception {
		List<String> out = new ArrayList<>();
		edt(() -> {
			String s = TestHost.status(v);
			// The row count comes from the status, so "3 documents" reads three rows and any other
			// status reads none.
			int n = s.endsWith(" documents") ? Integer.parseInt(s.substring(0, s.indexOf(' '))) : 0;
			for (int i = 0; i < n; i++) {
				int packed = ((DVT_Integer) v.pageList.getItem(i)).getValue();
				// The low 18 bits give the page row and bits 18 to 24 the site. The address is cut
				// to its file name minus the last five characters, so ".../site1/roses.html"
				// becomes "roses".
				String address = v.model.getPageAddress(packed & 0x3FFFF, packed >> 18 & 0x7F);
				out.add((packed >> 18 & 0x7F) + ":" + address.substring(address.lastIndexOf('/') + 1, address.length() - 5));
			}
		});
		return out;
	}

	@Test public void wordsListRankedPagesOfBothSitesInTheTickedFields() throws Exception {
		// site2's index2.jar is a pipe that gives its bytes only when the test feeds them
		File jar = new File(tmp.getRoot(), "site2/index2.jar");
		TestHost h = new TestHost(tmp.getRoot());
		// The index bytes are read before the file is deleted, and mkfifo then makes a named pipe
		// in its place. Exit status 0 shows the pipe was created.
		byte[] bytes = Files.readAllBytes(jar.toPath());
		assertTrue(jar.delete());
		assertEquals(0, new ProcessBuilder("mkfifo", jar.getPath()).start().waitFor());
		try {
			host(h);
			DVT_QueryView v = view(h);
			long end = System.currentTimeMillis() + 1000;
			// A full second passes first, showing that Search stays disabled while the second
			// index cannot be read.
			h.waitFor(() -> System.currentTimeMillis() > end);
			assertFalse(edt(v.searchButton::isEnabled));
			assertEquals(DVT_QueryView.loadingMessage, status(v));
			// Enter during loading leaves the loading message and starts no search.
			edt(() -> panel(h).queryField.postEvent(new Event(panel(h).queryField, Event.ACTION_EVENT, "")));
			assertEquals(DVT_QueryView.loadingMessage, status(v));
			// Writing the bytes into the pipe gives the blocked reader its jar, so loading
			// completes and the search below can run.
			Files.write(jar.toPath(), bytes);
			assertEquals(List.of("0:roses", "0:pruning", "0:index"), run(h, "roses", SOME, null));
			assertEquals("3 documents", status(v));
			List<String> both = run(h, "roses bread", SOME, v.searchButton);
			// Both sites contribute: three pages from site 0 and three from site 1.
			assertTrue(both.toString(), both.containsAll(List.of("0:roses", "1:bread", "1:tomato")) && both.size() == 6);
			// The bits from 25 up must not increase down the list, so hits from both sites are
			// merged in rank order.
			for (int i = 1; i < v.currentResults.length; i++) assertTrue(v.currentResults[i - 1] >>> 25 >= v.currentResults[i] >>> 25);
			assertEquals(List.of("0:roses"), run(h, "roses compost", ALL, null));
			assertEquals(List.of("0:roses", "0:pruning", "0:index"), run(h, "rose", CONCEPT, null));
			assertEquals(List.of("0:roses", "0:index"), run(h, "roses flower", PROXIMITY, null));
			// only Title and Author ticked: the body's roses no longer count
			edt(() -> panel(h).checkboxGroup.getCheckbox(0).setState(0));
			assertEquals(List.of("0:roses", "0:pruning"), run(h, "roses", SOME, null));
		} finally { h.close(); }
	}

	@Test public void booleanExpressionGivesItsPagesAndAMalformedOneDoesNotStick() throws Exception {
		TestHost h = host(new TestHost(tmp.getRoot()));
		try {
			assertEquals(List.of("0:roses", "0:index"), run(h, "(roses or bread) and soil", BOOLEAN, null));
			assertEquals(List.of("0:roses", "0:index"), run(h, "roses near garden", BOOLEAN, null));
			// A malformed boolean query still ends with a count and a re-enabled button, so the
			// view is not left busy.
			run(h, "((and or", BOOLEAN, null);
			assertEquals("0 documents", status(view(h)));
			assertTrue(edt(view(h).searchButton::isEnabled));
		} finally { h.close(); }
	}

	@Test public void refineClearAndUndo() throws Exception {
		TestHost h = host(new TestHost(tmp.getRoot()));
		try {
			DVT_QueryView v = view(h);
			assertEquals(4, run(h, "garden", SOME, null).size());
			// Refine searches only within the four garden hits, and two of them hold roses.
			assertEquals(List.of("0:roses", "0:index"), run(h, "roses", SOME, v.refineButton));
			EventQueue.invokeAndWait(() -> v.clearButton.fireAction(null));
			assertEquals("", edt(panel(h).queryField::getText));
			assertEquals(0, (int) edt(() -> TestHost.<JCListComponent>find(v.pageList, TestHost.type(JCListComponent.class)).getItemCount()));
			assertEquals("", status(v));
			// S9: with the list empty there is nothing to refine
			assertFalse(edt(v.refineButton::isEnabled));
			EventQueue.invokeAndWait(() -> v.undoButton.fireAction(null));
			// Undo brings back the refined list that Clear emptied, and the test waits for its
			// status to return.
			h.waitFor(() -> TestHost.status(v).equals("2 documents"));
			assertEquals(List.of("0:roses", "0:index"), rows(v));
			assertEquals(List.of("0:roses"), run(h, "compost", SOME, v.refineButton));
			EventQueue.invokeAndWait(() -> v.undoButton.fireAction(null));
			// A second refine followed by undo returns to the list that was refined, not to the
			// first search.
			assertEquals(List.of("0:roses", "0:index"), rows(v));
		} finally { h.close(); }
	}

	@Test public void unknownWordGivesNoDocumentsAndAnEmptyQuerySearchesNothing() throws Exception {
		TestHost h = host(new TestHost(tmp.getRoot()));
		try {
			DVT_QueryView v = view(h);
			// A search that finds pages comes first, so the empty outcomes below must replace a
			// filled list.
			run(h, "roses", SOME, null);
			assertEquals(List.of(), run(h, "zzzz", SOME, null));
			assertEquals("0 documents", status(v));
			assertEquals(List.of(), run(h, "", SOME, null));
			assertEquals("No search criteria", status(v));
			// An empty query searches nothing but leaves Search enabled.
			assertTrue(edt(v.searchButton::isEnabled));
		} finally { h.close(); }
	}

	/** Documents that list no field names give an unavailable view, also once the index is loaded (find 3). */
	@Test public void noFieldNamesGiveNoSearchView() throws Exception {
		TestHost h = host(new TestHost(tmp.getRoot()));
		try {
			DVT_QueryView v = view(h);
			h.waitFor(() -> v.searchButton.isEnabled());
			DVT_AppletModel bare = (DVT_AppletModel) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DVT_AppletModel.class },
				(proxy, m, args) -> m.getName().equals("getProperty") && ((String) args[0]).startsWith("Fields") ? null : m.invoke(v.model, args));
			// With no field names the view reports that it is unavailable.
			assertFalse(edt(() -> new DVT_QueryView(bare, "SEARCH").isAvailable()));
		} finally { h.close(); }
	}

	/** Rules the jobs rest on: MAXRESULTS caps the list to the best pages; without concept, the fourth match type is proximity (S2). */
	@Test public void theCapKeepsTheBestAndProximityKeepsItsPlace() throws Exception {
		File src = tmp.newFolder("src");
		for (File f : new File("sample/site/site1").listFiles((d, n) -> n.endsWith(".html")))
			Files.copy(f.toPath(), new File(src, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		try (FileWriter w = new FileWriter(new File(src, "site.properties"))) {
			// Only the Content field is listed and proximity is enabled; concept is not, so
			// proximity moves up to position 3.
			w.write("ViewClasses=" + DVT_QueryView.class.getName() + "\nViewNames=SEARCH\nFieldsString=Content\nOptionsSearch=EnableProxmity\n");
		}
		TestHost h = new TestHost(tmp.getRoot());
		// The new index is written after the TestHost is built, into the same site1 folder the
		// host uses.
		IndexWriter.write(src, new File(tmp.getRoot(), "site1"));
		// The second index is removed, so only this site loads.
		h.params.remove("INDEXLOCATION2");
		h.params.put("MAXRESULTS", "2");
		try {
			host(h);
			assertEquals("proximity", edt(() -> panel(h).typeChoice.getItem(3)));
			assertEquals(List.of("0:roses"), run(h, "roses wall", 3, null));
			// Roses is on three pages of site 1, but a cap of 2 keeps only the two highest ranked.
			assertEquals(List.of("0:roses", "0:pruning"), run(h, "roses", SOME, null));
		} finally { h.close(); }
	}
}
