/*
 * Tests windowed display mode, the Help button and the About box on the real applet. The buttons
 * are clicked through AWT 1.0 handleEvent calls, and the test checks windows, labels, status text
 * and the documents recorded by TestHost. The About dialog is kept in a static field, so it is
 * cleared before each test; otherwise a box from an earlier test would be reused. Windows are
 * looked up by title among the displayable DVT_PanelDialogs, because TestHost.close disposes all
 * windows after each test.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.main;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import com.ralrivel.sapplet.app.searchapplet.TestHost;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_PanelDialog;
import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.app.searchapplet.applet.views.query.DVT_QueryView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Label;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jclass100.bwt.JCButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Windowed display mode, the Help button and the About box, through the real SiteSurfer in
 * TestHost, clicked as the mouse does and checked on what shows.
 */
public class WindowHelpAboutJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The About box is built once and kept in a static; each test starts without it, as a new page does. */
	@Before
	public void noAboutBoxYet() throws Exception {
		// aboutDialog is a private static field, so it is set to null through reflection.
		Field f = DVT_StatusPanel.class.getDeclaredField("aboutDialog");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Presses and releases the mouse on the button, through its handleEvent as AWT delivers them. */
	static void click(Component b) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Both events land at (3, 3), inside the button, with no key and no modifiers. The
			// press comes before the release, as it would with a real mouse click.
			b.handleEvent(new Event(b, System.currentTimeMillis(), Event.MOUSE_DOWN, 3, 3, 0, 0));
			b.handleEvent(new Event(b, System.currentTimeMillis(), Event.MOUSE_UP, 3, 3, 0, 0));
		});
	}

	/** The window of that title that is still in use (earlier tests' windows are disposed). */
	static DVT_PanelDialog window(String title) throws Exception {
		return edt(() -> {
			// Disposed windows are not displayable, so windows left over from earlier tests are
			// skipped even when their titles match.
			for (Window w : Window.getWindows()) if (w instanceof DVT_PanelDialog && w.isDisplayable() && title.equals(((DVT_PanelDialog) w).getTitle())) return (DVT_PanelDialog) w;
			return null;
		});
	}

	static List<String> labels(Component root) throws Exception {
		List<String> texts = new ArrayList<>();
		// find is used only to walk the tree here: the predicate always returns false, so every
		// component is visited and non-empty label texts are collected in depth-first order.
		edt(() -> TestHost.find(root, c -> { if (c instanceof Label && ((Label) c).getText().length() > 0) texts.add(((Label) c).getText()); return false; }));
		return texts;
	}

	@Test
	public void windowedButtonOpensSizedTitledWindowThatCloseHides() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		// The upper-case value "WINDOWED" is accepted here, as the lower-case "windowed" is in the
		// other tests.
		h.params.put("DISPLAYTYPE", "WINDOWED");
		h.params.put("WINDOWWIDTH", "500");
		h.params.put("WINDOWHEIGHT", "350");
		h.params.put("WINDOWTITLE", "Find it");
		h.params.put("BACKGROUND", "200,220,255");
		try {
			h.start(TestHost.type(OpenButton.class));
			OpenButton open = edt(() -> TestHost.find(h.applet, TestHost.type(OpenButton.class)));
			// In windowed mode the open button is the only component in its parent. Its value is
			// an Image that is 88 pixels wide.
			assertEquals(1, (int) edt(() -> open.getParent().getComponentCount()));
			assertTrue(edt(open::getValue) instanceof Image);
			assertEquals(88, ((Image) edt(open::getValue)).getWidth(null));
			click(open);
			DVT_PanelDialog w = window("Find it");
			assertTrue(edt(w::isVisible));
			// The size is awaited, not asserted at once, because the window may take its 500 by
			// 350 size only after it has been shown.
			h.waitFor(() -> w.getWidth() == 500 && w.getHeight() == 350);
			// The BACKGROUND value "200,220,255" is read as red, green and blue components.
			assertEquals(new Color(200, 220, 255), edt(w::getBackground));
			assertNotNull(edt(() -> TestHost.find(w, TestHost.type(DVT_QueryView.class))));
			EventQueue.invokeAndWait(() -> w.handleEvent(new Event(w, Event.WINDOW_DESTROY, null)));
			assertFalse(edt(w::isVisible));
			click(open);
			assertTrue(edt(w::isVisible));
			// A second click shows the same window again rather than building a new one.
			assertSame(w, window("Find it"));
		} finally { h.close(); }
	}

	@Test
	public void helpButtonOpensHelpPageInHelpFrame() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		h.params.put("HELPURL", "help.html");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			JCButton help = edt(() -> TestHost.button(h.applet, "help"));
			assertEquals("Help", edt(help::getText));
			click(help);
			// help.html is resolved against the document base. The recorded target "_self" is also
			// what TestHost records for a one-argument showDocument call.
			assertEquals(List.of(h.documentBase + "help.html _self"), h.shown);
		} finally { h.close(); }
	}

	@Test
	public void aboutButtonHoverClickWebAndOk() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "search");
		h.params.put("DOCUMENTFRAME", "docs");
		try {
			h.start(TestHost.type(DVT_QueryView.class));
			JCButton about = edt(() -> TestHost.button(h.applet, "about"));
			assertTrue(edt(about::getValue) instanceof Image);
			edt(() -> about.handleEvent(new Event(about, System.currentTimeMillis(), Event.MOUSE_ENTER, 3, 3, 0, 0)));
			assertEquals("Copyright (c) 1998 ExampleCo, Inc.", h.status);
			edt(() -> about.handleEvent(new Event(about, System.currentTimeMillis(), Event.MOUSE_EXIT, 30, 30, 0, 0)));
			assertEquals("", h.status);
			click(about);
			DVT_PanelDialog box = window("About SiteSurfer");
			assertTrue(edt(box::isVisible));
			assertEquals(List.of("SiteSurfer 1.0", "Build 11.22.1998 16:30", "Copyright (c) 1998 ExampleCo, Inc.",
					"All Rights Reserved", "Email: support@exampleco.example"), labels(box));
			assertEquals("OK", edt(() -> TestHost.button(box, "done").getText()));
			// The web button is found as the only JCButton in the box whose label is not "done".
			JCButton web = edt(() -> TestHost.find(box, c -> c instanceof JCButton && !"done".equals(((JCButton) c).getLabel())));
			click(web);
			// The web page opens in the frame named by DOCUMENTFRAME, so its target is "docs".
			assertEquals(List.of("http://www.examplesoft.example docs"), h.shown);
			click(edt(() -> TestHost.button(box, "done")));
			assertFalse(edt(box::isVisible));
		} finally { h.close(); }
	}

	/** BUTTONTITLE, the default window size and title, no HELPURL, and ENABLEINTERNET off. */
	@Test
	public void titledButtonDefaultWindowNoHelpNoWebButton() throws Exception {
		TestHost h = new TestHost(tmp.getRoot());
		h.params.put("DISPLAYTYPE", "windowed");
		h.params.put("BUTTONTITLE", "Search this site");
		h.params.put("SHOWVIEWS", "search");
		h.params.put("ENABLEINTERNET", "false");
		try {
			h.start(TestHost.type(OpenButton.class));
			OpenButton open = edt(() -> TestHost.find(h.applet, TestHost.type(OpenButton.class)));
			// With BUTTONTITLE set, the open button's value is that text rather than an Image.
			assertEquals("Search this site", edt(open::getValue));
			click(open);
			// With no WINDOWTITLE set, the window is titled "Search" and defaults to 400 by 300.
			DVT_PanelDialog w = window("Search");
			h.waitFor(() -> w.getWidth() == 400 && w.getHeight() == 300);
			assertNull(edt(() -> TestHost.button(w, "help")));
			click(edt(() -> TestHost.button(w, "about")));
			DVT_PanelDialog box = window("About SiteSurfer");
			// With ENABLEINTERNET set to false, the About box has no button other than "done".
			assertNull(edt(() -> TestHost.find(box, c -> c instanceof JCButton && !"done".equals(((JCButton) c).getLabel()))));
			assertNotNull(edt(() -> TestHost.button(box, "done")));
		} finally { h.close(); }
	}
}
