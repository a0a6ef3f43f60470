/*
 * Runs the real DVT_AppletModelImpl over indexes that IndexWriter writes into a temporary folder,
 * read through file: URLs. A StubApplet acts as its own stub and supplies the parameters and a
 * document base. A listener pushes each load and error event into a blocking queue as
 * "type:site:text", and the tests take events from that queue. rezip rewrites an index jar so that
 * loading fails at a chosen point. page decodes a packed search hit into its site and file name.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import static org.junit.Assert.*;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModelListener;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import indexer.IndexWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real model over index files written by the index writer stand-in, served through
 * file: URLs.
 */
public class DVT_AppletModelImplTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The applet is its own stub, so getParameter reads params, and the document base and code
	 * base are the same URL. It has no applet context.
	 */
	static class StubApplet extends Applet implements AppletStub {
		final Map<String, String> params = new HashMap<>();
		final URL base;
		StubApplet(URL base) { this.base = base; setStub(this); }
		public boolean isActive() { return true; }
		public URL getDocumentBase() { return base; }
		public URL getCodeBase() { return base; }
		public String getParameter(String name) { return params.get(name); }
		public AppletContext getAppletContext() { return null; }
		public void appletResize(int width, int height) { }
	}

	/**
	 * Listener calls add to this queue, and expectEvents polls it from the test thread.
	 */
	final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

	/** A model over the given site folders (relative to the temporary folder), events recorded as "type:site:name". */
	DVT_AppletModelImpl model(String... sites) {
		StubApplet applet = new StubApplet(toURL(tmp.getRoot()));
		// The first site goes under INDEXLOCATION and later ones under INDEXLOCATION2,
		// INDEXLOCATION3 and so on. For example, ("crc", "version", "missing") fills all three.
		for (int i = 0; i < sites.length; i++) applet.params.put(i == 0 ? "INDEXLOCATION" : "INDEXLOCATION" + (i + 1), sites[i]);
		// Runnable::run, passed as the second argument, runs each Runnable it is given directly on
		// the calling thread.
		DVT_AppletModelImpl model = new DVT_AppletModelImpl(applet, Runnable::run);
		model.addListener(new DVT_AppletModelListener() {
			public void onError(int type, int site, String message) { events.add(type + ":" + site + ":" + message); }
			public void onLoadProgress(int type, int site, String name) { events.add(type + ":" + site + ":" + name); }
		});
		return model;
	}

	void expectEvents(String... expected) throws InterruptedException {
		java.util.Set<String> got = new java.util.HashSet<>();
		for (int i = 0; i < expected.length; i++) {
			// The test waits up to 30 seconds for each event. Exactly as many events are taken as
			// are expected, and any extra events stay queued for the next call.
			String e = events.poll(30, TimeUnit.SECONDS);
			assertNotNull("timed out; got " + got, e);
			got.add(e);
		}
		// Events are compared as sets, so their order across sites does not matter, though
		// repeated events would count only once.
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(expected)), got);
	}

	File site(String sample, String name) throws IOException {
		// newFolder fails if the folder name already exists, so each site needs a distinct name.
		File out = tmp.newFolder(name);
		IndexWriter.write(new File("sample/site/" + sample), out);
		return out;
	}

	static URL toURL(File f) {
		try { return f.toURI().toURL(); } catch (IOException e) { throw new RuntimeException(e); }
	}

	static DVT_QueryItem[] words(String text, int matchType) {
		return new DVT_QueryItem[] { new DVT_QueryItem(new String[] { "Content" }, new Object[] { text }, 0, matchType, true, Integer.MIN_VALUE) };
	}

	static String page(DVT_AppletModelImpl model, int packed) {
		// The low 18 bits give the page number and the next 7 bits the site. For example, (1 <<
		// 18) | 5 decodes as site 1, page 5.
		String address = model.getPageAddress(packed & 0x3FFFF, packed >> 18 & 0x7F);
		return (packed >> 18 & 0x7F) + ":" + address.substring(address.lastIndexOf('/') + 1);
	}

	@Test
	public void loadsBothStagesAndSearchesRankedAndRefined() throws Exception {
		site("site1", "s1");
		site("site2", "s2");
		DVT_AppletModelImpl model = model("s1", "s2");
		model.resume();
		expectEvents("0:0:index1.jar", "0:1:index1.jar");
		assertTrue(model.isIndexLoaded("index1.jar"));
		// ViewMappings is read from site 1's properties; its first row starts with SEARCH.
		assertEquals("SEARCH", ((String[][]) model.getProperty("ViewMappings", 1))[0][0]);
		model.queueIndexLoad("index2.jar");
		expectEvents("0:0:index2.jar", "0:1:index2.jar");
		assertTrue(model.isIndexLoaded("index2.jar"));
		String[] names = new String[1];
		model.sites[0].store.getNameStorage().fillNames(new int[] { 2 }, names);
		assertEquals(model.sites[0].store.getNameStorage().getName(2), names[0]);

		int[] hits = model.searchAll(words("roses", 2));
		java.util.Set<String> pages = new java.util.HashSet<>();
		for (int i = 0; i < hits.length; i++) {
			pages.add(page(model, hits[i]));
			// The bits from 25 up are compared as the rank, and hits must come in order from the
			// highest rank down.
			if (i > 0) assertTrue("rank order", hits[i - 1] >>> 25 >= hits[i] >>> 25);
		}
		assertEquals("0:roses.html", page(model, hits[0]));
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("0:roses.html", "0:pruning.html", "0:index.html")), pages);

		// Refining keeps only earlier hits; site 2 had none, so its tomato pages stay out.
		int[] refined = model.search(words("compost tomato", 2), hits);
		assertEquals(1, refined.length);
		assertEquals("0:roses.html", page(model, refined[0]));
	}

	@Test
	public void badCrcWrongVersionAndMissingFileSendTheirErrors() throws Exception {
		rezip(new File(site("site1", "crc"), "index1.jar"), false);
		rezip(new File(site("site1", "version"), "index1.jar"), true);
		// Deleting index2.jar lets the first stage of this site load, so its error appears only
		// when index2.jar is queued.
		assertTrue(new File(site("site1", "missing"), "index2.jar").delete());
		DVT_AppletModelImpl model = model("crc", "version", "missing");
		model.resume();
		// The CRC site reports error type 1 and the version site type 5, each with an empty
		// message, while the third site loads index1.jar.
		expectEvents("1:0:", "5:1:", "0:2:index1.jar");
		model.queueIndexLoad("index2.jar");
		expectEvents("2:2:");
		assertFalse(model.isIndexLoaded("index2.jar"));
	}

	/**
	 * Rewrites jar with a byte of docinfo.dat flipped: the last one, or with version the first byte
	 * of the signature after the stream and block headers, and crc.dat rewritten to match.
	 */
	static void rezip(File jar, boolean version) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar.toPath()))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) entries.put(e.getName(), in.readAllBytes());
		}
		byte[] info = entries.get("docinfo.dat");
		// XOR with the nonzero value 0x55 is sure to change the chosen byte. Without version it is
		// the last byte; with version the index depends on byte 4 being 0x7A, giving 9 when it is
		// and 6 otherwise.
		info[version ? (info[4] == 0x7A ? 9 : 6) : info.length - 1] ^= 0x55;
		if (version) {
			DataInputStream crc = new DataInputStream(new ByteArrayInputStream(entries.get("crc.dat")));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// crc.dat starts with a count, followed by one entry per file: a name, a CRC value and
			// a second long. The CRC is recomputed from the changed bytes, and the second long is
			// copied unchanged.
			int n = crc.readInt();
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				String name = crc.readUTF();
				crc.readLong();
				CRC32 c = new CRC32();
				c.update(entries.get(name));
				out.writeUTF(name);
				out.writeLong(c.getValue());
				out.writeLong(crc.readLong());
			}
			entries.put("crc.dat", bytes.toByteArray());
		}
		// Entries are written back in the order they were read, because the LinkedHashMap keeps
		// that order.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
			}
		}
	}
}
