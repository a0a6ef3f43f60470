package com.ralrivel.sapplet.app.searchapplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.ralrivel.sapplet.app.searchapplet.applet.views.common.DVT_StatusPanel;
import com.ralrivel.sapplet.app.searchapplet.applet.views.query.DVT_QueryView;

import indexer.IndexWriter;

import jclass100.bwt.JCButton;
import jclass100.bwt.JCLabel;

/**
 * Plays the browser for the tests: the outer SiteSurfer applet in a shown Frame, with a stub that
 * answers the parameters and an applet context that records showDocument and showStatus. The two
 * sample sites are indexed into a temporary folder, which is the document base; the code base is
 * sample/site, where the images are.
 */
public class TestHost implements AppletStub, AppletContext {
	public final Map<String, String> params = new HashMap<>();
	public final List<String> shown = new ArrayList<>();
	public volatile String status;
	public final URL documentBase;
	public Applet applet;
	public Frame frame;

	/** Indexes sample site1 and site2 into root/site1 and root/site2, where they are served, and names them as the README start does. */
	public TestHost(File root) throws IOException {
		for (String site : new String[] { "site1", "site2" }) {
			File out = new File(root, site);
			out.mkdirs();
			IndexWriter.write(new File("sample/site/" + site), out, out.toURI().toURL().toString());
		}
		documentBase = root.toURI().toURL();
		params.put("INDEXLOCATION", "site1");
		params.put("INDEXNAME", "Gardening");
		params.put("INDEXLOCATION2", "site2");
		params.put("INDEXNAME2", "Cooking");
	}

	/** Builds SiteSurfer in a frame, runs init and start, and waits until a component that test accepts shows. */
	public TestHost start(Predicate<Component> test) throws Exception {
		applet = (Applet) Class.forName("SiteSurfer").getDeclaredConstructor().newInstance();
		applet.setStub(this);
		frame = new Frame("host");
		frame.add(applet);
		frame.setSize(640, 480);
		edt(() -> frame.setVisible(true));
		applet.init();
		applet.start();
		edt(frame::validate);
		waitFor(() -> find(applet, test) != null);
		return this;
	}

	public void close() throws Exception {
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		if (applet != null) { applet.stop(); applet.destroy(); }
	}

	public interface Task { void run() throws Exception; }

	/** Runs task on the event thread, the only thread on which the tests touch the widgets. */
	public static void edt(Task task) throws Exception {
		edt(() -> { task.run(); return null; });
	}

	/** Runs task on the event thread, at once when called there, and gives back its result. */
	@SuppressWarnings("unchecked")
	public static <T> T edt(Callable<T> task) throws Exception {
		if (EventQueue.isDispatchThread()) return task.call();
		Object[] out = new Object[2];
		EventQueue.invokeAndWait(() -> {
			try {
				out[0] = task.call();
			} catch (Throwable t) {
				out[1] = t;
			}
		});
		if (out[1] instanceof Error) throw (Error) out[1];
		if (out[1] != null) throw (Exception) out[1];
		return (T) out[0];
	}

	/**
	 * Waits up to 20 s for the condition, repainting the applet so that its queued work runs. The
	 * condition is read and the repaint done on the event thread, which changes the widgets; a
	 * condition that throws while the widgets change is read again.
	 */
	public void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		boolean[] met = new boolean[1];
		RuntimeException[] failure = new RuntimeException[1];
		while (true) {
			EventQueue.invokeAndWait(() -> {
				try {
					met[0] = condition.getAsBoolean();
				} catch (RuntimeException e) {
					failure[0] = e;
				}
				if (!met[0] && applet != null) repaintAll(applet);
			});
			if (met[0]) break;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out", failure[0]);
			Thread.sleep(50);
		}
	}

	static void repaintAll(Component c) {
		c.repaint();
		if (c instanceof Container) for (Component child : ((Container) c).getComponents()) repaintAll(child);
	}

	/** The first component under root, in every open window too, that test accepts. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Component root, Predicate<Component> test) {
		if (test.test(root)) return (T) root;
		if (root instanceof Container) for (Component c : ((Container) root).getComponents()) {
			T found = find(c, test);
			if (found != null) return found;
		}
		return null;
	}

	public static Predicate<Component> type(Class<?> type) { return type::isInstance; }

	/** The button under root that sends command. */
	public static JCButton button(Component root, String command) {
		return find(root, c -> c instanceof JCButton && command.equals(((JCButton) c).getLabel()));
	}

	/** The text of the query view's status bar. */
	public static String status(DVT_QueryView v) {
		JCLabel l = find(v, c -> c.getClass() == JCLabel.class && c.getParent() instanceof DVT_StatusPanel);
		return String.valueOf(l.getValue());
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return documentBase; }
	public URL getCodeBase() {
		try { return new File("sample/site/").toURI().toURL(); } catch (IOException e) { throw new RuntimeException(e); }
	}
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return null; }
	public void showDocument(URL url) { showDocument(url, "_self"); }
	public void showDocument(URL url, String target) { shown.add(url + " " + target); }
	public void showStatus(String status) { this.status = status; }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
