/*
 * Stand-in for the indexer program that made a site's index files. That program is separate from
 * this code and can't be had; this small writer takes its place for the sample sites and the
 * tests. It reads a folder of HTML pages and the site.properties beside them and writes the site's
 * index1.jar (document table and site properties, read by Index1Loader) and index2.jar (search
 * tables, read by IndexLoader and lib.search.index) in the layout those readers consume
 * (shared/analysis/data-path.md sections 1.4, 2.2 and 3.6). Words go through the applet's own
 * DVT_Stopper, DVT_Stemmer and DVT_RequestFormatter, and page addresses through DVT_Hasher, so
 * queries and index agree.
 *
 * Usage: java indexer.IndexWriter siteDir [outDir]
 */
package indexer;

import com.ralrivel.sapplet.lib.search.filter.DVT_CountedText;
import com.ralrivel.sapplet.lib.search.filter.DVT_RequestFormatter;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stemmer;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stopper;
import com.ralrivel.sapplet.lib.utility.DVT_CharArrayPool;
import com.ralrivel.sapplet.lib.utility.DVT_Hasher;
import com.ralrivel.sapplet.lib.utility.DVT_IntArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class IndexWriter {
  static final int BLOCK = 64;       // documents per InvertedIndex signature block
  static final int LONG_BLOCK = 128; // values per LongIndexSearcher entry
  static final int WORD_SPACE = 0x1000000;

  static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");
  static final Pattern TAG = Pattern.compile("(?is)<(a|meta)\\s([^>]*)>");
  static final Pattern ATTR = Pattern.compile("(?is)([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
  static final Pattern SKIP = Pattern.compile("(?is)<!--.*?-->|<script.*?</script>|<style.*?</style>|<head.*?</head>");

  /** One page of the site; its row is its place in the page list. */
  static class Page {
    String address;
    String title;
    int size;
    long modified;
    String body;
    Map<String, String> meta = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    List<String> hrefs = new ArrayList<String>();
    List<String> anchors = new ArrayList<String>();
    List<Integer> links = new ArrayList<Integer>();
  }

  /** Word list of one document in one text term. */
  static class WordList {
    int row;
    int[] entries; // (freq << 24) | wordId, ascending by wordId
    short[] masks; // proximity mask per entry
    int offset;    // byte offset in sifn.dat
  }

  public static void main(String[] args) throws IOException {
    if (args.length < 1) {
      System.err.println("usage: java indexer.IndexWriter siteDir [outDir [siteURL]]");
      System.exit(2);
    }
    File site = new File(args[0]);
    write(site, args.length > 1 ? new File(args[1]) : site, args.length > 2 ? args[2] : null);
  }

  /** Writes siteDir/index1.jar and siteDir/index2.jar. */
  public static void write(File siteDir) throws IOException {
    write(siteDir, siteDir);
  }

  /** Reads the pages and settings in siteDir and writes index1.jar and index2.jar into outDir. */
  public static void write(File siteDir, File outDir) throws IOException {
    write(siteDir, outDir, null);
  }

  /**
   * As write(siteDir, outDir), with the pages' addresses made absolute against siteURL, the
   * address the site is served at, as an indexer that crawls the site records them.
   */
  public static void write(File siteDir, File outDir, String siteURL) throws IOException {
    Properties settings = new Properties();
    File settingsFile = new File(siteDir, "site.properties");
    if (settingsFile.exists()) {
      try (InputStream in = new FileInputStream(settingsFile)) {
        settings.load(in);
      }
    }
    List<Page> pages = readPages(siteDir);
    outDir.mkdirs();
    if (siteURL != null) {
      for (Page p : pages) {
        p.address = new URL(new URL(siteURL), p.address).toString();
      }
    }
    writeIndex1(pages, settings, siteDir.getName(), new File(outDir, "index1.jar"));
    writeIndex2(pages, settings, new File(outDir, "index2.jar"));
  }

  // ---- pages ----

  static List<Page> readPages(File siteDir) throws IOException {
    List<String> addresses = new ArrayList<String>();
    listPages(siteDir, "", addresses);
    Collections.sort(addresses);
    // The home page comes first: row 0 is the root of the site map.
    if (addresses.remove("index.html")) {
      addresses.add(0, "index.html");
    }
    List<Page> pages = new ArrayList<Page>();
    Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
    for (String address : addresses) {
      File file = new File(siteDir, address);
      byte[] bytes = Files.readAllBytes(file.toPath());
      Page page = parse(new String(bytes, StandardCharsets.UTF_8));
      page.address = address;
      page.size = bytes.length;
      page.modified = file.lastModified();
      if (page.title.length() == 0) {
        page.title = address;
      }
      rows.put(address.toLowerCase(), pages.size());
      pages.add(page);
    }
    // Links to other pages of the site, without fragments, duplicates or the page itself.
    for (int row = 0; row < pages.size(); row++) {
      Page page = pages.get(row);
      for (String href : page.hrefs) {
        Integer target = null;
        try {
          URI uri = new URI(null, null, page.address, null).resolve(new URI(href.replace(" ", "%20")));
          if (uri.getScheme() == null && uri.getPath() != null && !uri.getPath().startsWith("/")) {
            target = rows.get(uri.normalize().getPath().toLowerCase());
          }
        } catch (Exception e) {
          // not a usable address: no link
        }
        if (target != null && target != row && !page.links.contains(target)) {
          page.links.add(target);
        }
      }
    }
    return pages;
  }

  static void listPages(File dir, String prefix, List<String> out) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File f : files) {
      String name = f.getName();
      if (f.isDirectory()) {
        listPages(f, prefix + name + "/", out);
      } else if (name.toLowerCase().endsWith(".html") || name.toLowerCase().endsWith(".htm")) {
        out.add(prefix + name);
      }
    }
  }

  static Page parse(String html) {
    Page page = new Page();
    Matcher m = TITLE.matcher(html);
    page.title = m.find() ? text(m.group(1)) : "";
    m = TAG.matcher(html);
    while (m.find()) {
      Map<String, String> attrs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      Matcher a = ATTR.matcher(m.group(2));
      while (a.find()) {
        String v = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
        attrs.put(a.group(1), entities(v));
      }
      if (m.group(1).equalsIgnoreCase("meta")) {
        if (attrs.get("name") != null && attrs.get("content") != null) {
          page.meta.put(attrs.get("name"), attrs.get("content").trim());
        }
      } else {
        if (attrs.get("href") != null) {
          String href = attrs.get("href").trim();
          int hash = href.indexOf('#');
          if (hash >= 0) {
            href = href.substring(0, hash);
          }
          if (href.length() != 0) {
            page.hrefs.add(href);
          }
        }
        if (attrs.get("name") != null && !page.anchors.contains(attrs.get("name"))) {
          page.anchors.add(attrs.get("name"));
        }
      }
    }
    page.body = text(SKIP.matcher(html).replaceAll(" "));
    return page;
  }

  /** Markup to plain text: tags become spaces, entities are decoded, white space is collapsed. */
  static String text(String html) {
    return entities(html.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
  }

  static String entities(String s) {
    StringBuffer out = new StringBuffer();
    Matcher m = Pattern.compile("&(#?\\w+);").matcher(s);
    while (m.find()) {
      String e = m.group(1);
      String r;
      if (e.startsWith("#x") || e.startsWith("#X")) {
        r = String.valueOf((char) Integer.parseInt(e.substring(2), 16));
      } else if (e.startsWith("#")) {
        r = String.valueOf((char) Integer.parseInt(e.substring(1)));
      } else if (e.equals("amp")) {
        r = "&";
      } else if (e.equals("lt")) {
        r = "<";
      } else if (e.equals("gt")) {
        r = ">";
      } else if (e.equals("quot")) {
        r = "\"";
      } else if (e.equals("nbsp")) {
        r = " ";
      } else {
        r = m.group();
      }
      m.appendReplacement(out, Matcher.quoteReplacement(r));
    }
    m.appendTail(out);
    return out.toString();
  }

  static String[] list(Properties settings, String key) {
    String value = settings.getProperty(key);
    if (value == null || value.trim().length() == 0) {
      return new String[0];
    }
    return value.trim().split("\\s*,\\s*");
  }

  /** The text of a FieldsString term: Content is the body, Title the title, else a meta field. */
  static String termText(Page page, String term) {
    if (term.equals("Content")) {
      return page.body;
    }
    if (term.equals("Title")) {
      return page.title;
    }
    String value = page.meta.get(term);
    return value == null ? "" : value;
  }

  /**
   * The value of a number (type 1) or date (type 8) meta field, or null. A date (yyyy-MM-dd) is
   * taken at the start of that day, local time.
   */
  static Long termValue(Page page, String term, int type) {
    String value = page.meta.get(term);
    if (value == null) {
      return null;
    }
    try {
      if (type == 8) {
        return new SimpleDateFormat("yyyy-MM-dd").parse(value).getTime();
      }
      return Long.parseLong(value);
    } catch (ParseException | NumberFormatException e) {
      return null;
    }
  }

  // ---- index1.jar ----

  static void writeIndex1(List<Page> pages, Properties settings, String dirName, File out)
      throws IOException {
    int count = pages.size();
    ByteArrayOutputStream docBytes = new ByteArrayOutputStream();
    ObjectOutputStream doc = new ObjectOutputStream(docBytes);
    doc.writeInt(268348162);
    doc.writeInt(0);
    doc.writeInt(0);
    doc.writeInt(count);
    doc.writeBoolean(true);  // hasLinks: links and anchors follow
    doc.writeBoolean(false); // caseSensitive
    doc.writeBoolean(false); // hasPositions
    doc.writeUTF(settings.getProperty("Name", dirName));
    // pageSizes, lastModified, addressHashes (data-path.md 2.2)
    for (Page p : pages) {
      doc.writeInt(p.size);
    }
    for (Page p : pages) {
      doc.writeLong(p.modified);
    }
    for (Page p : pages) {
      doc.writeInt(DVT_Hasher.hash(p.address.trim().toLowerCase().toCharArray()));
    }
    // addresses, titles
    for (Page p : pages) {
      doc.writeUTF(p.address);
      doc.writeUTF(p.title);
      doc.writeInt(p.links.size());
      for (int link : p.links) {
        doc.writeInt(link);
      }
      doc.writeInt(p.anchors.size());
      for (String anchor : p.anchors) {
        doc.writeUTF(anchor);
      }
    }
    // Linked pages start at the home page; pages no link reaches from it are unlinked.
    boolean[] reached = new boolean[count];
    List<Integer> queue = new ArrayList<Integer>();
    if (count != 0) {
      queue.add(0);
      reached[0] = true;
    }
    for (int i = 0; i < queue.size(); i++) {
      for (int link : pages.get(queue.get(i)).links) {
        if (!reached[link]) {
          reached[link] = true;
          queue.add(link);
        }
      }
    }
    doc.writeInt(count == 0 ? 0 : 1);
    if (count != 0) {
      doc.writeInt(0);
    }
    List<Integer> unlinked = new ArrayList<Integer>();
    for (int i = 0; i < count; i++) {
      if (!reached[i]) {
        unlinked.add(i);
      }
    }
    doc.writeInt(unlinked.size());
    for (int row : unlinked) {
      doc.writeInt(row);
    }
    doc.close();

    Hashtable<String, Object> props = new Hashtable<String, Object>();
    String[] classes = list(settings, "ViewClasses");
    String[] names = list(settings, "ViewNames");
    String[][] mappings = new String[classes.length][];
    for (int i = 0; i < classes.length; i++) {
      String name = i < names.length ? names[i] : classes[i].substring(classes[i].lastIndexOf('.') + 1);
      mappings[i] = new String[] {name.toUpperCase(), classes[i]};
    }
    props.put("ViewClasses", classes);
    props.put("ViewMappings", mappings);
    props.put("FieldsString", list(settings, "FieldsString"));
    props.put("FieldsLong", list(settings, "FieldsLong"));
    props.put("FieldsDate", list(settings, "FieldsDate"));
    props.put("OptionsSearch", list(settings, "OptionsSearch"));

    Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
    entries.put("docinfo.dat", docBytes.toByteArray());
    entries.put("props.dat", serialize(props));
    writeJar(out, entries);
  }

  // ---- index2.jar ----

  static void writeIndex2(List<Page> pages, Properties settings, File out) throws IOException {
    int count = pages.size();
    String[] textTerms = list(settings, "FieldsString");
    String[][] longTerms = {list(settings, "FieldsLong"), list(settings, "FieldsDate")};
    int[] longTypes = {1, 8};
    List<String> options = Arrays.asList(list(settings, "OptionsSearch"));
    boolean concept = options.contains("EnableConcepts");
    boolean proximity = options.contains("EnableProxmity");

    // cofn.dat groups: per row, the (type, term, block) triples it appears in
    List<List<int[]>> groups = new ArrayList<List<int[]>>();
    for (int i = 0; i < count; i++) {
      groups.add(new ArrayList<int[]>());
    }

    // sifn.dat word lists, and document frequencies of every word id
    Pipeline pipeline = new Pipeline();
    ByteArrayOutputStream sifnBytes = new ByteArrayOutputStream();
    DataOutputStream sifn = new DataOutputStream(sifnBytes);
    Map<Integer, Integer> frequencies = new TreeMap<Integer, Integer>();
    List<List<WordList>> termLists = new ArrayList<List<WordList>>();
    for (String term : textTerms) {
      List<WordList> lists = new ArrayList<WordList>();
      for (int row = 0; row < count; row++) {
        int[] ids = pipeline.words(termText(pages.get(row), term));
        if (ids.length == 0) {
          continue;
        }
        // frequency and proximity mask (8-word windows) per word id
        TreeMap<Integer, int[]> words = new TreeMap<Integer, int[]>();
        for (int pos = 0; pos < ids.length; pos++) {
          int[] w = words.get(ids[pos]);
          if (w == null) {
            words.put(ids[pos], w = new int[2]);
          }
          w[0]++;
          w[1] |= 1 << ((pos / 8) & 15);
        }
        WordList list = new WordList();
        list.row = row;
        list.entries = new int[words.size()];
        list.masks = new short[words.size()];
        int k = 0;
        for (Map.Entry<Integer, int[]> e : words.entrySet()) {
          list.entries[k] = Math.min(e.getValue()[0], 255) << 24 | e.getKey();
          list.masks[k++] = (short) e.getValue()[1];
        }
        list.offset = sifn.size();
        for (int entry : list.entries) {
          sifn.writeInt(entry);
        }
        if (proximity) {
          for (short mask : list.masks) {
            sifn.writeShort(mask);
          }
        }
        lists.add(list);
      }
      termLists.add(lists);
    }
    // A word counts once per document, whichever text terms it is in.
    for (int row = 0; row < count; row++) {
      Set<Integer> seen = new HashSet<Integer>();
      for (List<WordList> lists : termLists) {
        for (WordList list : lists) {
          if (list.row == row) {
            for (int entry : list.entries) {
              seen.add(entry & 0xffffff);
            }
          }
        }
      }
      for (int id : seen) {
        Integer f = frequencies.get(id);
        frequencies.put(id, f == null ? 1 : f + 1);
      }
    }

    // dafn.dat: type 0 (InvertedIndex), then types 1 and 8 (LongIndexSearcher)
    ByteArrayOutputStream dafnBytes = new ByteArrayOutputStream();
    ObjectOutputStream dafn = new ObjectOutputStream(dafnBytes);
    dafn.writeInt(0);                 // format version
    dafn.writeInt(textTerms.length);
    dafn.writeInt(4);                 // signature length
    dafn.writeBoolean(proximity);
    for (int t = 0; t < textTerms.length; t++) {
      List<WordList> lists = termLists.get(t);
      int blocks = (lists.size() + BLOCK - 1) / BLOCK;
      dafn.writeUTF(textTerms[t]);
      dafn.writeInt(count);
      dafn.writeInt(0);
      dafn.writeInt(blocks);
      for (int b = 0; b < blocks; b++) {
        List<WordList> block = lists.subList(b * BLOCK, Math.min(lists.size(), (b + 1) * BLOCK));
        int n = block.size();
        dafn.writeShort(n);
        for (WordList l : block) {
          dafn.writeInt(l.row);
          groups.get(l.row).add(new int[] {0, t, b});
        }
        for (WordList l : block) {
          dafn.writeInt(l.offset);
        }
        for (WordList l : block) {
          dafn.writeInt(l.entries.length);
        }
        long[] prefix = new long[256];
        for (WordList l : block) {
          for (int entry : l.entries) {
            setBit(prefix, entry & 0x3fff);
          }
        }
        for (long v : prefix) {
          dafn.writeLong(v);
        }
        byte[] lens = new byte[n];
        for (int d = 0; d < n; d++) {
          int words = block.get(d).entries.length;
          lens[d] = (byte) (words <= 32 ? 4 : words <= 128 ? 16 : 64);
        }
        dafn.write(lens);
        for (int d = 0; d < n; d++) {
          long[] sig = new long[lens[d]];
          int mask = lens[d] == 4 ? 0xff : lens[d] == 16 ? 0x3ff : 0xfff;
          for (int entry : block.get(d).entries) {
            setBit(sig, entry & mask);
          }
          for (long v : sig) {
            dafn.writeLong(v);
          }
        }
      }
    }
    dafn.writeInt(WORD_SPACE);
    // ShortTable of document frequencies: 2048 buckets by the low 11 bits, keys ascending
    List<List<int[]>> buckets = new ArrayList<List<int[]>>();
    for (int b = 0; b < 2048; b++) {
      buckets.add(new ArrayList<int[]>());
    }
    for (Map.Entry<Integer, Integer> e : frequencies.entrySet()) {
      int id = e.getKey();
      buckets.get(id & 0x7ff).add(new int[] {(id >>> 11) & 0x1fff, Math.min(e.getValue(), Short.MAX_VALUE)});
    }
    for (List<int[]> bucket : buckets) {
      Collections.sort(bucket, (x, y) -> x[0] - y[0]);
      dafn.writeShort(bucket.size());
    }
    for (List<int[]> bucket : buckets) {
      for (int[] kv : bucket) {
        dafn.writeShort(kv[0]);
      }
      for (int[] kv : bucket) {
        dafn.writeShort(kv[1]);
      }
    }
    for (int s = 0; s < 2; s++) {
      String[] terms = longTerms[s];
      dafn.writeInt(terms.length);
      for (int t = 0; t < terms.length; t++) {
        List<long[]> values = new ArrayList<long[]>();
        for (int row = 0; row < count; row++) {
          Long v = termValue(pages.get(row), terms[t], longTypes[s]);
          if (v != null) {
            values.add(new long[] {v, row});
          }
        }
        Collections.sort(values, (x, y) -> Long.compare(x[0], y[0]));
        int entries = (values.size() + LONG_BLOCK - 1) / LONG_BLOCK;
        dafn.writeUTF(terms[t]);
        dafn.writeInt(count);
        dafn.writeInt(0);
        dafn.writeInt(entries);
        for (int e = 0; e < entries; e++) {
          List<long[]> entry = values.subList(e * LONG_BLOCK, Math.min(values.size(), (e + 1) * LONG_BLOCK));
          dafn.writeShort(entry.size());
          for (long[] v : entry) {
            dafn.writeInt((int) v[1]);
            groups.get((int) v[1]).add(new int[] {longTypes[s], t, e});
          }
          for (long[] v : entry) {
            dafn.writeLong(v[0]);
          }
        }
      }
    }
    dafn.close();

    // cofn.dat: per row its triples, or -1 when it has none
    ByteArrayOutputStream cofnBytes = new ByteArrayOutputStream();
    DataOutputStream cofn = new DataOutputStream(cofnBytes);
    cofn.writeInt(count);
    for (List<int[]> group : groups) {
      if (group.isEmpty()) {
        cofn.writeInt(-1);
        continue;
      }
      cofn.writeInt(group.size());
      cofn.writeLong(0L);
      for (int[] g : group) {
        cofn.writeByte(g[0]);
      }
      for (int[] g : group) {
        cofn.writeShort(g[1]);
      }
      for (int[] g : group) {
        cofn.writeShort(g[2]);
      }
    }

    ByteArrayOutputStream stfnBytes = new ByteArrayOutputStream();
    ObjectOutputStream stfn = new ObjectOutputStream(stfnBytes);
    pipeline.stopper.writeExternal(stfn);
    stfn.close();

    Hashtable<String, Object> attributes = new Hashtable<String, Object>();
    attributes.put("Concept", String.valueOf(concept));
    attributes.put("Proximity", String.valueOf(proximity));
    attributes.put("Types", new int[] {0, 1, 8});

    Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
    entries.put("cofn.dat", cofnBytes.toByteArray());
    entries.put("sifn.dat", sifnBytes.toByteArray());
    entries.put("dafn.dat", dafnBytes.toByteArray());
    entries.put("stfn.dat", stfnBytes.toByteArray());
    entries.put("pafn.dat", serialize(attributes));
    writeJar(out, entries);
  }

  /** The readers' own bit arithmetic (InvertedIndex.setBit). */
  static void setBit(long[] bits, int j) {
    int k = j / 64;
    int l = j - k * 64;
    bits[k] |= 1L << l;
  }

  static byte[] serialize(Object o) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(o);
    out.close();
    return bytes.toByteArray();
  }

  /** A zip with crc.dat first: int n, then n x {UTF name, long crc32, long length}. */
  static void writeJar(File file, Map<String, byte[]> entries) throws IOException {
    ByteArrayOutputStream crcBytes = new ByteArrayOutputStream();
    DataOutputStream crc = new DataOutputStream(crcBytes);
    crc.writeInt(entries.size());
    for (Map.Entry<String, byte[]> e : entries.entrySet()) {
      CRC32 c = new CRC32();
      c.update(e.getValue());
      crc.writeUTF(e.getKey());
      crc.writeLong(c.getValue());
      crc.writeLong(e.getValue().length);
    }
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("crc.dat"));
      zip.write(crcBytes.toByteArray());
      for (Map.Entry<String, byte[]> e : entries.entrySet()) {
        zip.putNextEntry(new ZipEntry(e.getKey()));
        zip.write(e.getValue());
      }
    }
  }

  /** The applet's text pipeline: stopper, stemmer, request formatter. */
  static class Pipeline {
    DVT_Stopper stopper = new DVT_Stopper();
    DVT_Stemmer stemmer = new DVT_Stemmer();
    DVT_RequestFormatter formatter = new DVT_RequestFormatter();
    DVT_CharArrayPool charPool = new DVT_CharArrayPool(1, 1 << 24, 250000, 100);
    DVT_IntArrayPool intPool = new DVT_IntArrayPool(2, 1 << 22, 25000, 20);

    /** The word ids of a text, one per word kept, in word order. */
    int[] words(String s) throws IOException {
      char[] chars = s.toCharArray();
      DVT_CountedText text = new DVT_CountedText(charPool, intPool);
      try {
        if (stopper.filter(chars, 0, chars.length, text) && stemmer.stem(text)) {
          return formatter.format(text);
        }
        return new int[0];
      } catch (Exception e) {
        throw new IOException(e);
      } finally {
        text.release();
      }
    }
  }
}
