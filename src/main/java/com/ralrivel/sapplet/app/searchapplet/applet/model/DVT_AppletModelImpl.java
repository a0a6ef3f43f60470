/*
 * Builds a search model over one or more index sites that are configured through applet
 * parameters, with each site held as a ModelState created in the constructor. After construction,
 * resume starts the thread pool and queues a first-stage loader for each site.
 * queueIndexLoad("index2.jar") queues a second-stage loader for each site, and each stage is queued at
 * most once. search queries every site in turn, merges the ranked hits into one bag and packs each
 * hit into an int. Listeners sit in an array guarded by lock, and ListenerNotifier also holds that
 * lock while it delivers events.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModel;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_AppletModelListener;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_Invoker;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.container.DVT_BaseSkipList;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_KeyBag;
import com.ralrivel.sapplet.lib.container.DVT_KeySet;
import com.ralrivel.sapplet.lib.types.DVT_String;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;
import com.ralrivel.sapplet.lib.utility.DVT_ThreadPool;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import jclass100.util.JCUtilConverter;

public final class DVT_AppletModelImpl implements DVT_AppletModel {
	/**
	 * Typed, cached views of the applet parameters; getParameter skips the cache and reads the
	 * applet directly.
	 */
	ParameterCache		parameters;
	/**
	 * A site's position in this array is the site index that search packs into its results and
	 * that every per-site getter takes.
	 */
	ModelState[]		sites;
	/**
	 * Guards listeners and index2Started; ListenerNotifier holds it for the whole of a delivery.
	 */
	Object				lock;
	/**
	 * Runs parallel to sites and has the same length once construction ends.
	 */
	String[]			siteNames;
	/**
	 * Stays null until the first addListener call; each add swaps in a longer copy instead of
	 * writing into the old array.
	 */
	DVT_AppletModelListener[]	listeners;
	Applet				applet;
	/**
	 * Created in the constructor, but only resume starts it.
	 */
	DVT_ThreadPool		threadPool;
	/**
	 * Image cache keyed by "images/<fileName>" paths and filled only through cacheImage.
	 */
	DVT_KeySet			keys;
	DVT_Invoker			invoker;
	/**
	 * Set by resume so that the first-stage loaders are posted only once.
	 */
	boolean				index1Started;
	boolean				index2Started;
	/**
	 * Upper bound on the number of entries search returns; it comes from MAXRESULTS and falls back
	 * to 150.
	 */
	int					maxResults;

	/**
	 * Shared zero-length result, returned when no site matches or when search throws.
	 */
	static final int[]	EMPTY_RESULTS = new int[0];

	public Applet getApplet() { return applet; }
	public Color getColor(String key) { return parameters.getColor(key); }
	/**
	 * Answers true for "index1.jar" or "index2.jar" only when every site has loaded that index,
	 * and true when there are no sites at all; any other key gives false.
	 */
	public boolean isIndexLoaded(String key) {
		int count = sites.length;
		int i;
		boolean result;
		if (key.equals("index1.jar")) {
			result = true;
			for (i = 0; i < count; ++i) if (!sites[i].index1Loaded) return false;
		}
		else if (key.equals("index2.jar")) {
			result = true;
			for (i = 0; i < count; ++i) if (!sites[i].index2Loaded) return false;
		}
		else result = false;
		return result;
	}
	/**
	 * Checks the cache under "images/<fileName>" first and otherwise loads the image relative to
	 * the applet's code base; a freshly loaded image is not added to the cache here.
	 */
	public Image getImage(String fileName) {
		DVT_String s = null;
		String keyName = null;
		CachedImage cachedImage = null;
		Image image;

		s = new DVT_String("images");
		s.append('/');
		s.append(fileName);
		keyName = s.toString();
		cachedImage = (CachedImage)keys.find(keyName);
		if (cachedImage == null) image = applet.getImage(applet.getCodeBase(),keyName);
		else image = cachedImage.image;
		JCUtilConverter.checkImage(applet,image);
		return image;
	}
	public int getSiteCount() { return sites.length; }
	public String getPageTitle(int docIndex, int siteIndex) { return sites[siteIndex].documentInfo.titles[docIndex]; }
	public Integer getIntegerParameter(String key) { return parameters.getInteger(key); }
	public String[] getParameterValues(String key) { return parameters.getStringArray(key); }
	public String getParameter(String key) { return parameters.applet.getParameter(key); }
	public String getPageAddress(int docIndex, int siteIndex) { return sites[siteIndex].getPageAddress(docIndex); }
	public boolean hasSiteIndex(int siteIndex) { return sites[siteIndex].hasSiteIndex; }
	public String[] getSiteNames() { return siteNames; }
	public int getPageCount(int siteIndex) { return sites[siteIndex].pageCount; }
	public boolean isSearchEnabled(int siteIndex) { return sites[siteIndex].searchEnabled; }
	public boolean hasLinkMap(int siteIndex) { return sites[siteIndex].hasLinkMap; }
	public int getPageSize(int docIndex, int siteIndex) { return sites[siteIndex].documentInfo.pageSizes[docIndex]; }
	public int[] getLinkedPages(int siteIndex) { return sites[siteIndex].getLinkedPages(); }
	public int[] getLinksFrom(int docIndex, int siteIndex) { return sites[siteIndex].getLinksFrom(docIndex); }
	public int[] getUnlinkedPages(int siteIndex) { return sites[siteIndex].getUnlinkedPages(); }
	public String[] getAnchors(int docIndex, int siteIndex) { return sites[siteIndex].getAnchors(docIndex); }
	public Object getProperty(String key, int siteIndex) { return sites[siteIndex].properties.get(key); }
	public long getLastModified(int docIndex, int siteIndex) { return sites[siteIndex].documentInfo.lastModified[docIndex]; }

	void cacheImage(CachedImage cachedImage) { keys.add(cachedImage); }
	Object getLock() { return lock; }
	DVT_AppletModelListener[] getListeners() { return listeners; }

	/**
	 * Hands r to the invoker rather than running it on the calling thread.
	 */
	public void invokeLater(Runnable r) { invoker.invokeLater(r); }

	/**
	 * Returns packed hits from all sites, capped at maxResults; passing null previousResults searches
	 * without a field restriction, as searchAll does.
	 */
	public int[] search(DVT_QueryItem[] queries, int[] previousResults) {
		int[] results = EMPTY_RESULTS;
		int siteCount;
		ModelState site;
		DVT_KeyBag keyBag;
		DVT_BaseSkipList list;
		int i;
		int resultCount;
		SiteLocationRank locationRank;
		DVT_Cursor cur;
		float maxRank;
		float factor;
		float rank;
		int rowId;
		
		try {
			keyBag = null;
			siteCount = sites.length;
			int[] positions = null;
			// A single positions array sized to previousResults is shared by every site's search call,
			// and it is null when previousResults is null.
			if (previousResults != null) positions = new int[previousResults.length];
			for (i = 0; i < siteCount; ++i) {
				site = sites[i];
				list = site.search(queries,previousResults,positions);
				// The bag is created only when some site returns hits, and each site's list is
				// emptied once its entries have been copied into the bag.
				if (list != null && list.size() != 0) {
					if (keyBag == null) keyBag = new DVT_KeyBag();
					keyBag.addAll(list);
					list.clear();
				}
			}
			if (keyBag != null) {
				resultCount = keyBag.size();
				if (resultCount !=  0) {
					// Trims the result array to maxResults; for example, 400 merged hits with the
					// default cap give 150 entries.
					if (resultCount > maxResults) resultCount = maxResults;
					results = new int[resultCount];
					cur = keyBag.cursor();
					keyBag.first(cur);
					// The rank of the first entry in the bag sets the scale: a maxRank of 4.0
					// gives a factor of 25, so a rank of 2.0 becomes 50; a maxRank of 0 or less
					// leaves the factor at 1.
					maxRank = ((SiteLocationRank) cur.current()).getRank();
					factor = 1;
					if (maxRank > 0) factor = 100 / maxRank;
					if (cur.isValid()) {
						resultCount = 0;
						keyBag.first(cur);
						// Walks the bag in its own order until the array is full or the cursor
						// runs out.
						while (resultCount < results.length && cur.isValid()) {
							locationRank = (SiteLocationRank) cur.current();
							i = locationRank.siteIndex;
							rowId = locationRank.getLocationId();
							// rowId takes the low 18 bits, the site index bits 18 to 24 and the
							// truncated rank the bits from 25 up, so the fields stay separate only
							// while rowId is below 262144 and the site index is below 128; for
							// example, rank 50, site 1 and row 7 give 50<<25 | 1<<18 | 7.
							rank = locationRank.getRank() * factor;
							// Packs the scaled rank, the site index and the location into one value
							results[resultCount++] = ((int)rank << 25 | i << 18 | rowId);
							keyBag.next(cur);
						}
					}
				}
			}
		}
		catch (Exception exception) {
			// Any exception during the merge is logged and turned into an empty result, never a
			// partial one.
			DVT_ExceptionLogger.logException(exception,10600010);
			results = EMPTY_RESULTS;
		}
		return results;
	}

	/**
	 * Builds a new array one slot longer under lock, so a delivery in progress keeps iterating the
	 * old array.
	 */
	public void addListener(DVT_AppletModelListener listener) {
		synchronized (lock) {
			if (listeners == null) {
				listeners = new DVT_AppletModelListener[1];
				listeners[0] = listener;
			}
			else {
				int count = listeners.length;
				DVT_AppletModelListener[] l = new DVT_AppletModelListener[count + 1];
				System.arraycopy(listeners,0,l,0,count);
				l[count] = listener;
				listeners = l;
			}
		}
	}

	public int[] searchAll(DVT_QueryItem[] queries) {
		return search(queries,null);
	}
	/**
	 * Clears every site slot and then shuts down the pool; after this, the per-site getters meet
	 * null entries.
	 */
	public void dispose() {
		int siteCount;
		int i;

		siteCount = sites.length;
		for (i = 0; i < siteCount; ++i) {
			sites[i] = null;
		}
		if (threadPool != null) threadPool.shutdown(100);
	}
	public void postRunnable(Runnable r) { threadPool.post(r); }

	/**
	 * Posts an Index1Loader for each site only on the first call; later calls return at once.
	 */
	public void resume() {
		int i;
		int count;
		ModelState site;
		if (index1Started) return;
		index1Started = true;
		threadPool.start();
		count = sites.length;
		for (i = 0; i < count; ++i) {
			site = sites[i];
			site.model.threadPool.post(new Index1Loader(site));
		}
	}
	public void suspend() {
	}
	/**
	 * Only "index2.jar" has any effect: under lock it posts an IndexLoader for each site, once.
	 */
	public void queueIndexLoad(String key) {
		if (key.equals("index2.jar")) {
			int i;
			int count;
			ModelState site;
			synchronized (lock) {
				if (index2Started) return;
				index2Started = true;
				count = sites.length;
				for (i = 0; i < count; ++i) {
					site = sites[i];
					site.model.threadPool.post(new IndexLoader(site));
				}
			}
		}
	}
	/**
	 * Reads MAXRESULTS and the site parameters, then builds sites and siteNames so that both are
	 * exactly as long as the number of usable sites.
	 */
	public DVT_AppletModelImpl(Applet a, DVT_Invoker i) {
		int parameterIndex;
		int match;
		int parameterNumber;
		boolean modified;
		String urlString;
		char[] buffer;
		ModelState site;
		String suffix;
		String indexLocationParameter, indexNameParameter;
		int startIndex;
		DVT_String s = null;
		URL url;
		Integer integer;

		parameters = new ParameterCache(a);
		applet = a;
		invoker = i;
		index1Started = false;
		threadPool = new DVT_ThreadPool(2,false);
		lock = new Object();
		keys = new DVT_KeySet();
		integer = parameters.getInteger("MAXRESULTS");
		// A MAXRESULTS value that is missing, unparsable or not positive falls back to 150.
		if (integer == null) maxResults = 150;
		else {
			maxResults = integer.intValue();
			if (maxResults <= 0) maxResults = 150;
		}

		indexLocationParameter = parameters.applet.getParameter("INDEXLOCATION");
		indexNameParameter = parameters.applet.getParameter("INDEXNAME");
		suffix = "1";
		match = 0;
		s = new DVT_String();
		// With no unnumbered INDEXLOCATION, the scan starts at INDEXLOCATION1 and INDEXNAME1
		// instead.
		if (indexLocationParameter == null) {
			s.setString("INDEXLOCATION");
			s.append(suffix);
			indexLocationParameter = parameters.applet.getParameter(s.toString());
			s.setString("INDEXNAME");
			s.append(suffix);
			indexNameParameter = parameters.applet.getParameter(s.toString());
		}

		// With no location parameter at all, a single site named "Site 1" is built on the document
		// base.
		if (indexLocationParameter == null) {
			sites = new ModelState[1];
			siteNames = new String[1];
			siteNames[0] = "Site 1";
			sites[0] = new ModelState(a.getDocumentBase(),0,a,this);
		}
		else {
			sites = new ModelState[10];
			siteNames = new String[10];
			parameterNumber = 1;
			while (indexLocationParameter != null) {
				if (indexNameParameter != null) indexNameParameter = indexNameParameter.trim();
				// A missing or blank name becomes "Site " plus the current parameter number, for
				// example "Site 3".
				if (indexNameParameter == null || indexNameParameter.length() == 0) {
					s.setString("Site ");
					s.append(suffix);
					indexNameParameter = s.toString();
				}
				// Grows both arrays by ten slots once they are full.
				if (match == sites.length) {
					ModelState[] newSites = new ModelState[match + 10];
					String[] newNames = new String[match + 10];
					System.arraycopy(sites,0,newSites,0,match);
					System.arraycopy(siteNames,0,newNames,0,match);
					sites = newSites;
					siteNames = newNames;
				}
				urlString = indexLocationParameter.trim();
				parameterIndex = urlString.length();
				if (parameterIndex > 0) {
					// Quotes stand for slashes, and the location must end with a slash
					modified = false;
					// The buffer holds one extra char for the slash that may be appended; for
					// example, "idx'sub" becomes "idx/sub/".
					buffer = new char[parameterIndex + 1];
					System.arraycopy(urlString.toCharArray(),0,buffer,0,parameterIndex);
					for (startIndex = 0; startIndex < parameterIndex; ++startIndex) {
						if (buffer[startIndex] == '\'') {
							buffer[startIndex] = '/';
							modified = true;
						}
					}
					if (buffer[parameterIndex - 1] != '/') {
						buffer[parameterIndex] = '/';
						++parameterIndex;
						modified = true;
					}
					if (modified) urlString = new String(buffer,0,parameterIndex);
				}
				try {
					url = new URL(a.getDocumentBase(),urlString);
					site = new ModelState(url,match,a,this);
					sites[match] = site;
					siteNames[match] = indexNameParameter;
					++match;
				}
				catch (MalformedURLException exception) {
					DVT_ExceptionLogger.logException(exception,10600010);
				}
				// Moves on to the next numbered pair; after an unnumbered INDEXLOCATION the next
				// one read is INDEXLOCATION2, so INDEXLOCATION1 is never consulted.
				++parameterNumber;
				suffix = Integer.toString(parameterNumber);
				s.setString("INDEXLOCATION");
				s.append(suffix);
				indexLocationParameter = parameters.applet.getParameter(s.toString());
				s.setString("INDEXNAME");
				s.append(suffix);
				indexNameParameter = parameters.applet.getParameter(s.toString());
			}
			// Trims both arrays to the number of sites actually built.
			ModelState[] sr = new ModelState[match];
			String[] sn = new String[match];
			System.arraycopy(sites,0,sr,0,match);
			System.arraycopy(siteNames,0,sn,0,match);
			sites = sr;
			siteNames = sn;
		}
	}
}
