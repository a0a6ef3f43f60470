/*
 * Drives the real SiteSurfer applet through TestHost over the two sample sites indexed into a
 * temporary folder, and checks what appears on screen. Each test builds a TestHost, sets applet
 * parameters, starts the applet and polls on the event thread until a chosen component shows. It
 * then reads labels, tab titles, focus owners, the documents recorded by showDocument, and which
 * pool threads are left. Each test closes its host in a finally block, so that later tests do not
 * find windows or threads from earlier ones.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.main;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import com.ralrivel.sapplet.app.searchapplet.TestHost;
import com.ralrivel.sapplet.app.searchapplet.applet.model.DVT_AppletModelImplTest;
import com.ralrivel.sapplet.app.searchapplet.applet.views.query.DVT_QueryView;
import com.ralrivel.sapplet.app.searchapplet.applet.views.siteindex.DVT_IndexView;
import com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap.DVT_MapView;

import java.applet.Applet;
import java.awt.Choice;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCListComponent;
import jclass100.bwt.JCOutlinerComponent;
import jclass100.bwt.JCTabManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start, load the index sites, choose views and switch tabs, load errors, leave and return: each
 * through the real SiteSurfer in TestHost, checked on what shows.
 */
public class StartJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is the first AWT Label under the applet. Before the views are built it is the "Loading
	 * Applet..." label, and after a failed load it is the error label; once the views have
	 * replaced it, the lookup gives null.
	 */
	static Label label(TestHost h) { return TestHost.find(h.applet, TestHost.type(Label.class)); }

	/**
	 * This gives null when no tab manager is built, as when SHOWVIEWS names a single view.
	 */
	static JCTabManager tabs(TestHost h) { return TestHost.find(h.applet, TestHost.type(JCTabManager.class)); }

	static List<String> titles(JCTabManager tm) {
		List<String> titles = new ArrayList<>();
		// The loop stops at the first index for which getTabButton returns null, so the list holds
		// exactly the tabs that exist, in order.
		for (int i = 0; tm.getTabButton(i) != null; i++) titles.add(tm.getTabButton(i).getText());
		return titles;
	}

	static Component focusOwner() throws Exception { return edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()); }

	/** Presses the tab as the mouse does, on its panel, and waits until the focus is inside view. */
	static void click(TestHost h, JCTabManager tm, int tab, Class<?> view) throws Exception {
		// getX and getY of the button are relative to its parent, so the press lands 5 pixels
		// inside the button in the panel's own coordinates.
		edt(() -> {
			Component button = tm.getTabButton(tab), panel = button.getParent();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				button.getX() + 5, button.getY() + 5, 1, false));
		});
		// This walks up from the focus owner through its parents until it meets an instance of
		// view, so the wait ends only when the focus has settled somewhere inside that view.
		h.waitFor(() -> {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			while (c != null && !view.isInstance(c)) c = c.getParent();
			return c != null;
		});
		assertEquals(tab, (int) edt(tm::getSelectedIndex));
	}

	/** TestHost.start, then lets the paint that lays the views out end before the test goes on. */
	static TestHost start(TestHost h, Predicate<Component> test) throws Exception {
		h.start(test);
		// invokeAndWait returns only after every event queued before this empty task has run,
		// including the paint that lays the views out.
		EventQueue.invokeAndWait(() -> { });
		return h;
	}

	/** The shown window with that title. */
	static Window window(String title) {
		// Only visible Frames are checked, in the order Window.getWindows returns them, so dialogs
		// and hidden frames never match.
		for (Window w : Window.getWindows()) if (w.isVisible() && w instanceof Frame && title.equals(((Frame) w).getTitle())) return w;
		return null;
	}

	/**
	 * The first lines repeat TestHost.start without calling applet.start. This lets the test check
	 * the loading label between init and start, and then check that the label is gone after
	 * loading.
	 */
	@Test
	public void startShowsLoadingThenAllViewsOverBothSites() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		try {
			// TestHost.start without the applet's start: nothing loads yet.
			h.applet = (Applet) Class.forName("SiteSurfer").getDeclaredConstructor().newInstance();
			h.applet.setStub(h);
			h.frame = new Frame("host");
			h.frame.add(h.applet);
			h.frame.setSize(640, 480);
			edt(() -> h.frame.setVisible(true));
			h.applet.init();
			assertEquals("Loading Applet...", edt(() -> label(h).getText()));
			h.applet.start();
			h.waitFor(() -> tabs(h) != null);
			EventQueue.invokeAndWait(() -> { });
			assertNull(edt(() -> label(h)));
			assertEquals(List.of("Search", "Site Index", "Site Map"), edt(() -> titles(tabs(h))));
			// The search is narrowed to a Choice whose parent is the index view; its items follow
			// INDEXNAME and then INDEXNAME2, giving "Gardening" and then "Cooking".
			Choice sites = edt(() -> TestHost.find(h.applet, TestHost.type(Choice.class).and(c -> c.getParent() instanceof DVT_IndexView)));
			assertEquals("Gardening Cooking", edt(() -> sites.getItem(0) + " " + sites.getItem(1)));
		} finally { h.close(); }
	}

	@Test
	public void showViewsInitialViewAndTabClicks() throws Exception {
		TestHost h = new TestHost(tmp.newFolder());
		h.params.put("SHOWVIEWS", "search,index,map");
		h.params.put("INITIALVIEW", "map");
		try {
			start(h, TestHost.type(JCTabManager.class));
			JCTabManager tm = edt(() -> tabs(h));
			assertEquals(List.of("Search", "Site Index", "Site Map"), edt(() -> titles(tm)));
			// With INITIALVIEW set to map and SHOWVIEWS set to "search,index,map", the third tab,
			// index 2, starts selected.
			assertEquals(2, (int) edt(tm::getSelectedIndex));
			click(h, tm, 0, DVT_QueryView.class);
			// The list itself takes the focus, not its header, so a typed initial opens its page.
			click(h, tm, 1, DVT_IndexView.class);
			Component list = focusOwner();
			assertTrue(list instanceof JCListComponent);
			EventQueue.invokeAndWait(() -> list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_V, 'v')));
			// documentBase comes from File.toURI for a folder, so it ends in a slash and the page
			// path joins it directly. The target recorded here is SiteSurferDoc.
			assertEquals(List.of(h.documentBase + "site1/vegetables.html SiteSurferDoc"), h.shown);
			click(h, tm, 2, DVT_MapView.class);
			assertTrue(focusOwner() instanceof JCOutlinerComponent);
		} finally { h.close(); }

		// With only the index view listed, the applet builds no tab manager, and the index view is
		// placed on its own.
		TestHost index = new TestHost(tmp.newFolder());
		index.params.put("SHOWVIEWS", "index");
		try {
			start(index, TestHost.type(DVT_IndexView.class));
			assertNull(edt(() -> tabs(index)));
		} finally { index.close(); }
	}

	/** The error label that shows when the start meets the given fault in site2 ("Gardening" in site1 loads well). */
	String loadError(String fault) throws Exception {
		// A fresh folder is used, so the corrupted files never touch another test's sites; site2
		// is found through the document base path.
		TestHost h = new TestHost(tmp.newFolder());
		File site2 = new File(h.documentBase.getPath(), "site2");
		// rezip is private and static in the model test, so it is reached by reflection and called
		// with a null target.
		Method rezip = DVT_AppletModelImplTest.class.getDeclaredMethod("rezip", File.class, boolean.class);
		rezip.setAccessible(true);
		if (fault.equals("missing")) h.params.put("INDEXLOCATION2", "nosuch");
		// With "crc", the last byte is changed and crc.dat is left unchanged, so the check fails.
		// With "version", crc.dat is rewritten to match, so loading gets past the check and fails
		// on the changed byte instead.
		if (fault.equals("crc") || fault.equals("version")) rezip.invoke(null, new File(site2, "index1.jar"), fault.equals("version"));
		if (fault.equals("index2")) assertTrue(new File(site2, "index2.jar").delete());
		try {
			// The start waits for a Label whose text no longer begins with "Loading", which is the
			// shown error.
			start(h, c -> c instanceof Label && !((Label) c).getText().startsWith("Loading"));
			assertNull(edt(() -> tabs(h)));
			return edt(() -> label(h).getText());
		} finally { h.close(); }
	}

	@Test
	public void loadErrorsShowTheirMessage() throws Exception {
		// While "Loading Applet..." shows, an error only changes its text; after the views, the
		// message with the site's number in brackets takes their place.
		assertEquals("Connection error", loadError("missing"));
		assertEquals("Bad CRC in data", loadError("crc"));
		assertEquals("Incompatible index version", loadError("version"));
		// Removing index2.jar lets the first stage load, so the views are built before the error.
		// The bracketed number is the zero-based site index, so site2 shows as 1.
		assertEquals("[1] Connection error", loadError("index2"));
	}

	@Test
	public void siteWithoutViewMappingsStillGetsTheViews() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		File jar = new File(h.documentBase.getPath(), "site2/index1.jar");
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(jar))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) entries.put(e.getName(), in.readAllBytes());
		}
		// props.dat holds a serialized Hashtable; ViewMappings is removed from it and the table is
		// written back with Java serialization.
		Hashtable<?, ?> props = (Hashtable<?, ?>) new ObjectInputStream(new ByteArrayInputStream(entries.get("props.dat"))).readObject();
		props.remove("ViewMappings");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(props); }
		// Written without crc.dat, which leaves nothing to check.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new ZipEntry("docinfo.dat"));
			out.write(entries.get("docinfo.dat"));
			out.putNextEntry(new ZipEntry("props.dat"));
			out.write(bytes.toByteArray());
		}
		try {
			start(h, TestHost.type(JCTabManager.class));
			assertEquals(List.of("Search", "Site Index", "Site Map"), edt(() -> titles(tabs(h))));
		} finally { h.close(); }
	}

	/**
	 * Threads are matched by the name prefix alone. The test takes this set before and after and
	 * compares the two, so threads from other tests do not count.
	 */
	static Set<Thread> poolThreads() {
		Set<Thread> threads = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("DVT_ThreadPool")) threads.add(t);
		return threads;
	}

	@Test
	public void stopHidesWindowsStartKeepsViewsDestroyEndsThreads() throws Exception {
		// This snapshot is taken before the host starts, so only threads created during this test
		// can end up in the difference.
		Set<Thread> threads = poolThreads();
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("DISPLAYTYPE", "windowed");
		h.params.put("RESULTSTYPE", "windowed");
		try {
			start(h, TestHost.type(OpenButton.class));
			Window views = edt(() -> {
				// The open button is fired on the event thread, and the views window is looked up
				// in the same task, right after the window is shown.
				TestHost.button(h.applet, "open").fireAction(null);
				return window("SiteSurfer");
			});
			JCButton search = edt(() -> TestHost.button(views, "search"));
			// The search is sent only after the button has become enabled; before that, firing it
			// would be an early press.
			h.waitFor(() -> search.isEnabled());
			edt(() -> {
				((TextField) TestHost.find(views, TestHost.type(TextField.class))).setText("roses");
				search.fireAction(null);
			});
			h.waitFor(() -> window("SiteSurfer - Search Results") != null);
			Window results = edt(() -> window("SiteSurfer - Search Results"));
			Window about = edt(() -> {
				TestHost.button(views, "about").fireAction(null);
				return window("About SiteSurfer");
			});
			Window builder = edt(() -> {
				TestHost.button(views, "more").fireAction(null);
				return window("Site Surfer - Search Criteria");
			});
			h.applet.stop();
			// applet.stop must hide every window the applet opened: the views, the results, the
			// About box and the criteria builder.
			assertFalse(edt(() -> views.isVisible() || results.isVisible() || about.isVisible() || builder.isVisible()));
			// A second load would now end in "Connection error".
			assertTrue(new File(h.documentBase.getPath(), "site1/index1.jar").delete());
			h.applet.start();
			long end = System.currentTimeMillis() + 1000;
			// The time-only condition turns waitFor into a one-second pause, and waitFor keeps
			// repainting during it so that queued work gets to run.
			h.waitFor(() -> System.currentTimeMillis() > end);
			assertNull(edt(() -> label(h)));
			assertNotNull(edt(() -> TestHost.find(h.applet, TestHost.type(OpenButton.class))));
		} finally { h.close(); }
		Set<Thread> left = poolThreads();
		left.removeAll(threads);
		// Any pool thread still alive after close, and not present before the test, fails the
		// test.
		assertEquals(Set.of(), left);
	}
}
