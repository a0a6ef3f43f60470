package com.ralrivel.sapplet.app.searchapplet.applet.model;

import static org.junit.Assert.*;

import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules text search rests on, over the sample index: the boolean parser, repeated words, refine. */
public class QueryRulesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	DVT_AppletModelImpl model;

	@Before public void load() throws Exception {
		DVT_AppletModelImplTest t = new DVT_AppletModelImplTest();
		t.tmp = tmp;
		t.site("site1", "s1");
		t.site("site2", "s2");
		model = t.model("s1", "s2");
		model.resume();
		t.expectEvents("0:0:index1.jar", "0:1:index1.jar");
		model.queueIndexLoad("index2.jar");
		t.expectEvents("0:0:index2.jar", "0:1:index2.jar");
	}

	String pages(int[] hits) {
		TreeSet<String> s = new TreeSet<>();
		for (int h : hits) s.add(DVT_AppletModelImplTest.page(model, h).replace(".html", ""));
		return String.join(" ", s);
	}

	String search(String text, int matchType) { return pages(model.searchAll(DVT_AppletModelImplTest.words(text, matchType))); }

	@Test public void booleanOperatorsGroupsAndSigns() {
		String[][] cases = {
			{ "roses and compost", "0:roses" },
			{ "roses or bread", "0:index 0:pruning 0:roses 1:bread 1:index 1:tomato" },
			{ "roses not compost", "0:index 0:pruning" },
			{ "garden and not roses", "0:compost 0:vegetables" },
			// a leading not: the pages it excludes are dropped from what follows, and alone give nothing
			{ "not roses", "" },
			{ "not roses and garden", "0:compost 0:vegetables" },
			{ "(not roses) and garden", "0:compost 0:vegetables" },
			{ "(not roses) not (not garden)", "0:compost 0:vegetables" },
			{ "not roses and vegetable near gardens", "0:vegetables" },
			{ "+roses compost", "0:index 0:pruning 0:roses" },
			{ "compost -roses", "0:compost 0:vegetables" },
			{ "compost-roses", "0:compost 0:vegetables" },
			// near pairs the last word before it with the next one; the words before keep their operator
			{ "queen near flower", "0:roses" },
			{ "bread or queen near flower", "0:roses 1:bread 1:index 1:tomato" },
			{ "roses near garden or bread", "0:index 0:roses 1:bread 1:index 1:tomato" },
			// a group counts as one term on either side of its operator
			{ "(roses or bread) and soil", "0:index 0:roses" },
			{ "soil and (roses or bread) or jam", "0:index 0:roses 1:jam" },
			{ "(roses or bread) and (soil or oven)", "0:index 0:roses 1:bread" },
			{ "garden not (roses or compost)", "" },
			{ "not (roses or compost) and garden", "" },
			{ "not (bread or jam) and home", "1:soups" },
			{ "roses and (garden) and winter", "0:roses" },
			// no operator: the stems of the words
			{ "gardens", "0:compost 0:index 0:roses 0:vegetables" },
			// malformed: a result, never an exception
			{ "((and or", "" },
			{ "roses and", "0:index 0:pruning 0:roses" },
		};
		for (String[] c : cases) assertEquals(c[0], c[1], search(c[0], 5));
	}

	@Test public void nearIsAWordWhenNearIsOff() {
		for (ModelState s : model.sites) s.evaluator.searcher.nearEnabled = false;
		assertEquals("0:index 0:pruning 0:roses", search("queen near flower", 5));
	}

	@Test public void repeatedWordsAndRefineWithinTheGivenHits() {
		for (int matchType = 1; matchType <= 5; matchType++)
			assertEquals("mode " + matchType, "0:index 0:pruning 0:roses", search("roses roses", matchType));
		// more words than the word buffers take: logged, and nothing found
		assertNull(model.sites[0].evaluator.searcher.evaluateQuery("roses ".repeat(10000), "Content", 2, null));
		int[] garden = model.searchAll(DVT_AppletModelImplTest.words("garden", 2));
		assertEquals("0:index 0:roses", pages(model.search(DVT_AppletModelImplTest.words("roses bread", 2), garden)));
		assertEquals(0, model.search(DVT_AppletModelImplTest.words("bread", 2), garden).length);
		// refining nothing searches nothing
		assertEquals(0, model.search(DVT_AppletModelImplTest.words("roses", 2), new int[0]).length);
	}
}
