/*
 * Drives the map view end to end through synthetic input. Each test calls open, which starts a
 * TestHost showing only the map view plus any extra applet parameters, then waits until a row can
 * be hit-tested. It then dispatches mouse and key events to the component and reads the outline
 * back. All reads of nodes, bounds and icons run on the event thread through edt, and the private
 * handle position and node icon are reached by reflection into the outliner library. Results are
 * checked against what the host records: the status text set on hover and the list of shown
 * addresses with their target frame.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.views.sitemap;

import static com.ralrivel.sapplet.app.searchapplet.TestHost.edt;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jclass100.bwt.JCComponent;
import jclass100.bwt.JCLabel;
import jclass100.bwt.JCOutlinerComponent;
import jclass100.bwt.JCOutlinerFolderNode;
import jclass100.bwt.JCOutlinerNode;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralrivel.sapplet.app.searchapplet.TestHost;

/**
 * Issue 11 in the Site Map view of SiteSurfer over the two sample sites, driven with mouse and key
 * events: the outline with its expand, collapse, hover and type-ahead (J14), opening pages and
 * anchors (J15), then the rules that decide which pages become children.
 */
public class SiteMapJobTest {
	/**
	 * Gives each test its own root directory for the TestHost; open assigns h and map, so neither
	 * is set until a test gets that far.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	TestHost h;
	SitemapComponent map;

	@After
	public void close() throws Exception {
		// h is still null when a test fails before open has assigned it.
		if (h != null) h.close();
	}

	@Test
	public void siteMapOutlinesBothSitesAndExpandsPagesByLinks() throws Exception {
		// The parameter names the address column before Title, yet the header is expected to read
		// Title first, with the address column labelled Address.
		open("MAPHEADERS", "address,Title");
		List<String> headers = new ArrayList<>();
		edt(() -> { for (JCComponent label : map.mapView.outliner.getHeader().getLabels()) headers.add(((JCLabel) label).getText()); });
		assertEquals("[Title, Address]", headers.toString());
		JCOutlinerFolderNode root = (JCOutlinerFolderNode) edt(map::getRoot);
		// The root's children are the two sites; each site folder holds its top page and an
		// Unlinked Pages folder.
		assertEquals("[Gardening, Cooking]", labels(root));
		JCOutlinerFolderNode garden = folder(root, 0);
		assertEquals("[Gardening Basics, Unlinked Pages]", labels(garden));
		assertEquals("[Saving Seeds]", labels(folder(garden, 1)));
		// A press/release with clickCount 1, then one with clickCount 2, sends the site row a full
		// double-click sequence before its page folders are opened.
		click(garden, 1);
		click(garden, 2);
		JCOutlinerFolderNode basics = folder(garden, 0);
		// Opening a page folder fills it from that page's links; the next assertion lists the two
		// linked pages.
		clickHandle(basics);
		assertEquals("[Growing Roses, Vegetable Gardens]", labels(basics));
		JCOutlinerFolderNode roses = folder(basics, 0);
		clickHandle(roses);
		// Anchor rows of the page come first, named by their fragment, followed by the linked
		// page.
		assertEquals("[care, planting, Pruning Shrubs and Roses]", labels(roses));
		// assertSame needs h.getImage to return the very Image object the component uses for that
		// URL. Covered in turn: site root, open folder, closed folder, anchor leaf, closed page
		// with anchors, and unlinked page leaf.
		assertSame(image("maproot.gif"), icon(garden));
		assertSame(image("foldero.gif"), icon(roses));
		assertSame(image("folderc.gif"), icon(folder(basics, 1)));
		assertSame(image("anchor.gif"), icon(child(roses, 0)));
		assertSame(image("anchorc.gif"), icon(folder(roses, 2)));
		assertSame(image("node.gif"), icon(child(folder(garden, 1), 0)));

		// The pointer goes 30 pixels in from the row's left edge and halfway down its height.
		Rectangle vegetables = edt(() -> new Rectangle(map.getNodeBounds(folder(basics, 1), null)));
		mouse(MouseEvent.MOUSE_MOVED, vegetables.x + 30, vegetables.y + vegetables.height / 2, 0);
		assertEquals(h.documentBase + "site1/vegetables.html", h.status);
		// Pressing 'v' must make the Vegetable Gardens row current, which the next assertion
		// checks by identity.
		EventQueue.invokeAndWait(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_V, 'v')));
		assertSame(folder(basics, 1), edt(map::getCurrentNode));

		// A second click on the same handle closes the folder and discards its child nodes (null,
		// not empty). Opening it again rebuilds the same list.
		clickHandle(roses);
		assertNull(edt(roses::getChildren));
		clickHandle(roses);
		assertEquals("[care, planting, Pruning Shrubs and Roses]", labels(roses));
	}

	@Test
	public void selectingPageOrAnchorOpensItInTheSameFrame() throws Exception {
		open();
		JCOutlinerFolderNode garden = folder((JCOutlinerFolderNode) edt(map::getRoot), 0);
		click(garden, 1);
		click(garden, 2);
		JCOutlinerFolderNode basics = folder(garden, 0);
		clickHandle(basics);
		JCOutlinerFolderNode roses = folder(basics, 0);
		clickHandle(roses);
		// Building and opening folders shows nothing; only the single clicks below open pages.
		assertEquals(0, h.shown.size());
		// With no DOCUMENTFRAME parameter, both a page row and an anchor row open in _self. The
		// anchor opens its page with the fragment appended, as in roses.html#care.
		click(folder(basics, 1), 1);
		click((JCOutlinerNode) child(roses, 0), 1);
		String site = h.documentBase + "site1/";
		assertEquals("[" + site + "vegetables.html _self, " + site + "roses.html#care _self]", h.shown.toString());
		// currentAddress follows the last opened address, fragment included.
		assertEquals(site + "roses.html#care", edt(() -> map.mapView.currentAddress));
	}

	@Test
	public void childrenSkipPagesShownAboveAndCollapseDropsThem() throws Exception {
		// The DOCUMENTFRAME value becomes the target frame recorded with each shown address.
		open("DOCUMENTFRAME", "docs");
		JCOutlinerFolderNode cooking = folder((JCOutlinerFolderNode) edt(map::getRoot), 1);
		click(cooking, 1);
		click(cooking, 2);
		assertEquals("[Home Cooking, Unlinked Pages]", labels(cooking));
		// A page under Unlinked Pages is a plain leaf, not a folder.
		assertFalse(child(folder(cooking, 1), 0) instanceof JCOutlinerFolderNode);
		JCOutlinerFolderNode home = folder(cooking, 0);
		clickHandle(home);
		// bread has anchors only, soups links on to tomato (and back home, which is dropped)
		assertEquals("[Baking Bread, Soups and Stocks]", labels(home));
		JCOutlinerFolderNode bread = folder(home, 0), soups = folder(home, 1);
		assertSame(image("anchorc.gif"), icon(bread));
		clickHandle(soups);
		// tomato links only to bread, already shown above, so it is a plain page
		assertEquals("[soups, stock, Tomato Soup]", labels(soups));
		assertFalse(child(soups, 2) instanceof JCOutlinerFolderNode);
		clickHandle(bread);
		assertEquals("[baking, dough]", labels(bread));
		click((JCOutlinerNode) child(bread, 0), 1);
		assertEquals("[" + h.documentBase + "site2/bread.html#baking docs]", h.shown.toString());

		// Closing the page folder must leave its siblings in place. Reopening rebuilds it with
		// Soups and Stocks closed again (children null), even though it had been opened before.
		clickHandle(home);
		assertNull(edt(home::getChildren));
		assertEquals("[Home Cooking, Unlinked Pages]", labels(cooking));
		clickHandle(home);
		assertEquals("[Baking Bread, Soups and Stocks]", labels(home));
		assertNull(edt(folder(home, 1)::getChildren));
	}

	/** A row repainted with its background cleared keeps the focus outline (find 6). */
	@Test
	public void focusedRowKeepsItsOutlineOverAClearedBackground() throws Exception {
		open();
		// Pressing 'c' moves the current node. The test then paints that row unselected into an
		// off-screen image.
		EventQueue.invokeAndWait(() -> map.dispatchEvent(new KeyEvent(map, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c')));
		BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		Rectangle r = edt(() -> {
			JCOutlinerNode node = map.getCurrentNode();
			assertFalse(node.selected);
			Graphics g = image.getGraphics();
			map.paintNodeContent(node, g, g, true);
			g.dispose();
			return new Rectangle(map.getNodeBounds(node, null));
		});
		// Counts the yellow pixels along the row's top edge; at least one yellow pixel counts as
		// the outline being drawn.
		int yellow = 0;
		for (int x = r.x; x < r.x + r.width; x++) if (image.getRGB(x, r.y) == Color.yellow.getRGB()) yellow++;
		assertTrue(yellow > 0);
	}

	/**
	 * Takes params as name/value pairs, so an odd count throws on params[i + 1]. Readiness means
	 * the map is showing and findNode hits a row at (40, 10).
	 */
	void open(String... params) throws Exception {
		h = new TestHost(tmp.getRoot());
		h.params.put("SHOWVIEWS", "map");
		for (int i = 0; i < params.length; i += 2) h.params.put(params[i], params[i + 1]);
		h.start(TestHost.type(SitemapComponent.class));
		map = edt(() -> TestHost.find(h.applet, TestHost.type(SitemapComponent.class)));
		h.waitFor(() -> map.isShowing() && map.findNode(new java.awt.Event(map, 0, 0, 40, 10, 0, 0), false) != null);
	}

	/** The rows under a folder as the title column shows them. */
	String labels(JCOutlinerFolderNode folder) throws Exception {
		// Rows whose data is a String, such as Unlinked Pages and anchor names, use it as is.
		// Other rows ask the model for the page title, passing the low 18 bits of packed and then
		// the bits above them. For example, packed = (2 << 18) | 5 gives getPageTitle(5, 2).
		List<String> labels = new ArrayList<>();
		edt(() -> {
			Vector<?> children = folder.getChildren();
			for (Object child : children) {
				JCOutlinerNode node = (JCOutlinerNode) child;
				SitemapNodeData data = (SitemapNodeData) node.getUserData();
				labels.add(node.getData() instanceof String ? (String) node.getData()
						: map.model.getPageTitle(data.packed & 0x3FFFF, data.packed >>> 18));
			}
		});
		return labels.toString();
	}

	static JCOutlinerFolderNode folder(JCOutlinerFolderNode parent, int index) throws Exception {
		return (JCOutlinerFolderNode) child(parent, index);
	}

	static Object child(JCOutlinerFolderNode parent, int index) throws Exception {
		// Reads the child on the event thread; an index past the end makes elementAt throw.
		return edt(() -> parent.getChildren().elementAt(index));
	}

	void click(JCOutlinerNode node, int clickCount) throws Exception {
		// Press and release go to the same point with the same clickCount, 30 pixels into the row
		// and halfway down it.
		Rectangle r = edt(() -> new Rectangle(map.getNodeBounds(node, null)));
		mouse(MouseEvent.MOUSE_PRESSED, r.x + 30, r.y + r.height / 2, clickCount);
		mouse(MouseEvent.MOUSE_RELEASED, r.x + 30, r.y + r.height / 2, clickCount);
	}

	/** Clicks the +/- handle the last paint drew beside the folder. */
	void clickHandle(JCOutlinerFolderNode folder) throws Exception {
		// handleX and handleY are private to the library class, so they are read by reflection
		// after the last paint has set them.
		Field x = JCOutlinerFolderNode.class.getDeclaredField("handleX"), y = JCOutlinerFolderNode.class.getDeclaredField("handleY");
		x.setAccessible(true);
		y.setAccessible(true);
		Point p = edt(() -> new Point(x.getInt(folder), y.getInt(folder)));
		// Requires handleX to be something other than -999 before any event is sent.
		assertNotEquals(-999, p.x);
		mouse(MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
		mouse(MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
	}

	void mouse(int id, int x, int y, int clickCount) throws Exception {
		// Only the press carries BUTTON1_DOWN_MASK; a move reports NOBUTTON, and press and release
		// report BUTTON1. invokeAndWait makes sure the component has handled the event before the
		// caller asserts.
		int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		EventQueue.invokeAndWait(() -> map.dispatchEvent(new MouseEvent(map, id, 0, mods, x, y, clickCount, false, button)));
	}

	Image image(String name) throws Exception {
		// Resolves the image against the code base under images/, the same URL form the icon
		// comparisons rely on.
		return h.getImage(new URL(h.getCodeBase(), "images/" + name));
	}

	Image icon(Object node) throws Exception {
		// getNodeIcon is not public, so it is opened by reflection and invoked on the event
		// thread.
		Method m = JCOutlinerComponent.class.getDeclaredMethod("getNodeIcon", JCOutlinerNode.class);
		m.setAccessible(true);
		return (Image) edt(() -> m.invoke(map, node));
	}
}
