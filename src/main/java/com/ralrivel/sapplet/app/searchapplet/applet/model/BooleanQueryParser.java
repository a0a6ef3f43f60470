/*
 * Evaluates a search request against an index. A lowercased copy of the request either goes
 * straight to one string search chosen by a mode value, or, in mode 5 when it holds + or - or a
 * bounded and/or/not/near word, is parsed as a boolean query. The parse runs parseTokens,
 * recursing through parseGroup for parentheses, into applyTerm. applyTerm batches consecutive
 * terms that share an operator and tree id, fingerprints them with formatTerms, searches them, and
 * pushes or combines ranking sets on setStack through createRankingSet and combineSets. Required
 * (+) and excluded (-) terms are gathered as text and searched last in evaluateQuery, which also
 * sets up and clears the per-instance batching state.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.lib.container.DVT_BaseSkipList;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.container.DVT_SkipList;
import com.ralrivel.sapplet.lib.container.DVT_Stack;
import com.ralrivel.sapplet.lib.search.filter.DVT_CountedText;
import com.ralrivel.sapplet.lib.search.filter.DVT_RequestFormatter;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stemmer;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stopper;
import com.ralrivel.sapplet.lib.search.index.DVT_Index;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexRankingSet;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexSearchResult;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexStringSearch;
import com.ralrivel.sapplet.lib.search.index.DVT_LocationRank;
import com.ralrivel.sapplet.lib.types.DVT_LockingException;
import com.ralrivel.sapplet.lib.types.DVT_String;
import com.ralrivel.sapplet.lib.utility.DVT_CharArrayPool;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;
import com.ralrivel.sapplet.lib.utility.DVT_IntArrayPool;

final class BooleanQueryParser
{
	/**
	 * Stores the collaborators and settings: siteIndex goes into every SiteLocationRank built
	 * later, maxResults is passed to every stringSearch call, conceptEnabled only changes searchTerms
	 * modes 3 and 5, and nearEnabled decides whether the word near becomes operator 5.
	 */
	BooleanQueryParser
	(DVT_Stopper p_stopper,
	 DVT_Stemmer p_stemmer,
	 DVT_RequestFormatter p_requestFormatter,
	 DVT_IndexStringSearch p_stringSearch,
	 DVT_Index p_index,
	 boolean p_conceptEnabled,
	 boolean p_nearEnabled,
	 int p_maxResults,
	 int p_siteIndex)
	{
		stopper = p_stopper;
		stemmer = p_stemmer;
		requestFormatter = p_requestFormatter;
		stringSearch = p_stringSearch;
		index = p_index;
		maxResults = p_maxResults;
		conceptEnabled = p_conceptEnabled;
		nearEnabled = p_nearEnabled;
		siteIndex = p_siteIndex;
		// Both pools are built once per parser and shared by every DVT_CountedText that
		// formatTerms creates.
		charArrayPool = new DVT_CharArrayPool (1, 
			1500000, 
			250000, 
			100);
		intArrayPool = new DVT_IntArrayPool (2, 
			50000, 
			25000, 
			20);
	}



	// stringSearch
	DVT_IndexStringSearch stringSearch;



	// charArrayPool
	//
	// This pool is used by formatTerms to format strings for searching
	DVT_CharArrayPool charArrayPool;



	// intArrayPool
	//
	// This pool is used by formatTerms to format strings for searching
	DVT_IntArrayPool intArrayPool;



	// index
	DVT_Index index;



	// stopper
	DVT_Stopper stopper;



	// stemmer
	DVT_Stemmer stemmer;



	// requestFormatter
	DVT_RequestFormatter requestFormatter;



	// maxResults
	int maxResults;



	// conceptEnabled
	boolean conceptEnabled;



	// nearEnabled
	boolean nearEnabled;



	// siteIndex
	int siteIndex;



	// formatTerms
	int[] formatTerms (char[] p_terms)
	{
		// Runs the whole character array through the stopper into text, then the stemmer over
		// text, and asks the formatter for fingerprints only when both return true; otherwise, or
		// after a DVT_LockingException, the result is empty.
		DVT_CountedText text = new DVT_CountedText (charArrayPool, intArrayPool);
		int[] wordFingerprints = new int[0];
		try
		{
			if (stopper.filter (p_terms, 0, p_terms.length, text) != false
			&& stemmer.stem (text) != false)
			{
				wordFingerprints = requestFormatter.format (text);
			}
		}
		catch (DVT_LockingException ex)
		{
			DVT_ExceptionLogger.logError (ex, 10600040);
			wordFingerprints = new int[0];
		}
		// Sitting after the catch, this runs on success and after a logged DVT_LockingException,
		// but not if some other exception propagates.
		text.release ();
		return wordFingerprints;
	}



	// setStack
	DVT_Stack setStack = new DVT_Stack ();



	// collectLocations
	static int[] collectLocations (DVT_Set p_set)
	{
		// The array is sized from size and filled in cursor order, so the cursor must visit exactly
		// that many elements and each must be a DVT_LocationRank. The resulting locations are what
		// applyTerm and evaluateQuery hand to stringSearch when a new search is run against an
		// existing set.
		int[] locations = new int[p_set.size ()];
		int ndx = 0;
		DVT_Cursor cur = p_set.cursor ();
		for (cur.first (); cur.isValid (); cur.next ())
		{
			locations[ndx++] = ((DVT_LocationRank) cur.current ()).getLocationId ();
		}
		return locations;
	}



	// createRankingSet
	DVT_IndexRankingSet createRankingSet
	(int p_treeId, 
	 boolean p_exclude, 
	 int[] p_locations, 
	 float[] p_scores)
	{
		// A null p_locations yields an empty set, and a null p_scores gives every entry a factor
		// of 0. Otherwise scores are read at the same index as locations, so p_scores must be at
		// least as long as p_locations.
		DVT_IndexRankingSet set = new DVT_IndexRankingSet (p_treeId, p_exclude);
		if (p_locations != null)
		{
			float factor;
			for (int count = p_locations.length, ndx = 0; ndx < count; ++ndx)
			{
				factor = (p_scores == null) ? 0 : p_scores[ndx];
				set.add (new SiteLocationRank (p_locations[ndx], factor, siteIndex));
			}
		}
		return set;
	}



	// hasBooleanOperator
	//
	// Does p_wordFragment contain a +, - symbol, or an OR, AND, NOT
	// or NEAR word with leading & trailing word separators?
	boolean hasBooleanOperator (char[] p_wordFragment)
	{
		// Stops at the first hit by setting ndx to count. A keyword counts only with delimiters on
		// both sides, or at index 0 with one after it. In 'cats and dogs ' the 'a' at 5 has a
		// space before it and a space at 8, so the result is true; in 'sand' the 's' before the
		// 'a' is not a delimiter.
		boolean result = false;
		char cur;
		for (int count = p_wordFragment.length, ndx = 0; 
			ndx < count; 
			++ndx)
		{
			cur = p_wordFragment[ndx];
			switch (cur)
			{
				// Any sign counts, including one inside a word such as 'e-mail'.
				case '+':
				case '-':
					{
						result = true;
						ndx = count;
					}
					break;

				case 'o':
					{
						// The bound keeps the trailing delimiter look-ahead inside the array.
						if (ndx + 2 < count)
						{
							if (p_wordFragment[ndx + 1] == 'r'
							&&  (ndx == 0 || isDelimiter (p_wordFragment[ndx - 1]))
							&&  isDelimiter (p_wordFragment[ndx + 2]))
							{
								result = true;
								ndx = count;
							}
						}
					}
					break;

				case 'a':
					{
						if (ndx + 3 < count)
						{
							if (p_wordFragment[ndx + 1] == 'n'
							&&  p_wordFragment[ndx + 2] == 'd'
							&&  (ndx == 0 || isDelimiter (p_wordFragment[ndx - 1]))
							&&  isDelimiter (p_wordFragment[ndx + 3]))
							{
								result = true;
								ndx = count;
							}
						}
					}
					break;

				case 'n':
					{
						if (ndx + 3 < count)
						{
							if (p_wordFragment[ndx + 1] == 'o'
							&&  p_wordFragment[ndx + 2] == 't'
							&&  (ndx == 0 || isDelimiter (p_wordFragment[ndx - 1]))
							&&  isDelimiter (p_wordFragment[ndx + 3]))
							{
								result = true;
								ndx = count;
							}
						}
						// The same 'n' is also tried as the start of near, which needs one more
						// character of room.
						if (ndx + 4 < count)
						{
							if (p_wordFragment[ndx + 1] == 'e'
							&&  p_wordFragment[ndx + 2] == 'a'
							&&  p_wordFragment[ndx + 3] == 'r'
							&&  (ndx == 0 || isDelimiter (p_wordFragment[ndx - 1]))
							&&  isDelimiter (p_wordFragment[ndx + 4]))
							{
								result = true;
								ndx = count;
							}
						}
					}
					break;
			}
		}
		return result;
	}



	// isDelimiter
	static boolean isDelimiter (char p_char)
	{
		// The listed characters separate terms, and + and - are among them, so parseTokens ends a
		// term on either sign. Any unlisted character, such as a letter or digit, is treated as
		// term text.
		boolean result = false;
		switch (p_char)
		{
			case ':': case '(': case ')': case '-': case '+':
			case ' ': case '\n': case '\r': case '"': case ',':
				{
					result = true;
				}
				break;
		}
		return result;
	}



	// parseGroup
	int parseGroup
	(char[] p_wordFragment, 
	 String p_search,
	 int p_start,
	 int p_treeId,
	 int p_operator,
	 int[] p_iterator)
	{
		// Recursively parse the tokens in the group
		int pos = parseTokens (p_wordFragment, p_search, p_start, 
			p_treeId + 1, p_iterator);
		// Search the group's last batch, so that its set is on the stack
		applyTerm (null, p_search, -1, -1, p_iterator);
		currentOp = -1;

		// If the group evaluated to a ranking set, 
		// then either push it back or combine it with another set
		DVT_IndexRankingSet newSet = 
			(DVT_IndexRankingSet) setStack.pop ();
		// A set whose getTreeId value is at most p_treeId was not produced inside this group, so it goes
		// back untouched. A deeper set is combined with the one beneath it, using the operator
		// that preceded the '(', or alone takes that operator's exclusion.
		if (newSet != null)
		{
			// Is the new ranking set from a parse of this tree?
			if (newSet.getTreeId () <= p_treeId)
			{
				// Yes -- leave it on the stack
				setStack.push (newSet);
			}
			else 
			{
				// No -- see if there's another on the stack
				DVT_IndexRankingSet oldSet = 
					(DVT_IndexRankingSet) setStack.peek ();
				// newSet is not pushed back on this path, so oldSet is what stays on the stack
				// after combineSets.
				if (oldSet != null)
				{
					// Yes -- combine the new ranking set with it
					combineSets (oldSet, newSet, p_operator);
				}
				else 
				{
					// No -- adjust the new ranking set's level, apply a NOT before the '('
					// by flipping its exclusion, then push it back on the stack
					newSet.setTreeId (newSet.getTreeId () - 1);
					if (p_operator == 2)
					{
						newSet.setExclude (!newSet.isExclude ());
					}
					setStack.push (newSet);
				}
			}
		}

		// Return the new position
		return pos;
	}



	// parseTokens
	int parseTokens
	(char[] p_wordFragment, 
	 String p_search,
	 int p_start,
	 int p_treeId,
	 int[] p_iterator)
	{
		// A state machine over the buffer from p_start. State 0 is between terms, 1 follows an
		// operator, 2 is inside a term, and 3 follows 'and ' to catch 'and not'. op holds the
		// operator for the next term: 0 and, 1 or, 2 not, 3 +, 4 -, 5 near, or -1 for none yet. It
		// returns the index where it stopped, which parseGroup hands back so the caller resumes
		// after the group.
		int length = p_wordFragment.length;
		int ndx = p_start;
		int op = -1;
		int state = 0;
		char curChar;
		DVT_String term = new DVT_String ();
		boolean finished = false;
		while (ndx < length && ndx != -1 && finished == false)
		{
			// ndx advances before the switch, so in the cases it already points just past curChar,
			// and the look-aheads read from there.
			curChar = p_wordFragment[ndx++];
			switch (state)
			{
				case 0:
					{
						// Non-search term
						switch (curChar)
						{
							case ('n'):
								{
									// Might be "not "
									int remaining = length - ndx;
									// 'not' must be followed by a space, newline, carriage return
									// or tab; ndx then skips 'ot' and that character, so 'not cat'
									// leaves ndx on 'c'. Any other follower, as in 'notes', leaves
									// op at -1, and the 'n' starts an ordinary term.
									if (remaining > 1)
									{
										if (p_wordFragment[ndx] == 'o'
										&&  p_wordFragment[ndx + 1] == 't')
										{
											if (remaining > 2)
											{
												switch (p_wordFragment[ndx + 2])
												{
													case (' '): case ('\n'): case ('\r'): case ('\t'):
														{
															op = 2;
															ndx += 3;
															state = 1;
														}
														break;
												}
											}
											else
											{
												// "not" is at end of string
												finished = true;
												ndx += 2;
											}
										}
										else if (remaining > 2)
										{
											if (p_wordFragment[ndx] == 'e'
											&&  p_wordFragment[ndx + 1] == 'a'
											&&  p_wordFragment[ndx + 2] == 'r')
											{
												if (remaining > 3)
												{
													switch (p_wordFragment[ndx + 3])
													{
														case (' '): case ('\n'): case ('\r'): case ('\t'):
															{
																if (nearEnabled != false)
																{
																	// "near "
																	ndx += 4;
																	op = 5;
																	state = 1;
																}
															}
															break;
													}
												}
												else
												{
													// "near" is at end of string
													finished = true;
													ndx += 3;
												}
											}
										}
									}
									if (finished == false
									&&  op == -1)
									{
										// Oh well, this wasn't not or near
										term.setChar (curChar);
										state = 2;
									}
								}
								break;

							case ('a'):
								{
									// Might be "and "
									int remaining = length - ndx;
									// 'and ' sets op 0 and moves to state 3 rather than 1, so a
									// following 'not ' can turn it into op 2.
									if (remaining > 1
									&&  p_wordFragment[ndx] == 'n'
									&&  p_wordFragment[ndx + 1] == 'd')
									{
										if (remaining > 2)
										{
											switch (p_wordFragment[ndx + 2])
											{
												case (' '): case ('\n'): case ('\r'): case ('\t'):
													{
														op = 0;
														ndx += 3;
														state = 3;
													}
													break;
											}
										}
										else
										{
											// "and" is at end of string
											finished = true;
											ndx += 2;
										}
									}
									if (finished == false
									&&  op == -1)
									{
										// Oh well, this wasn't and
										term.setChar (curChar);
										state = 2;
									}
								}
								break;

							case ('o'):
								{
									// Might be "or "
									int remaining = length - ndx;
									// 'or' needs whitespace right after the 'r'; 'orange' leaves
									// op at -1 and begins a term.
									if (remaining > 0)
									{
										if (remaining > 1)
										{
											if (p_wordFragment[ndx] == 'r')
											{
												switch (p_wordFragment[ndx + 1])
												{
													case (' '): case ('\n'): case ('\r'): case ('\t'):
														{
															op = 1;
															ndx += 2;
															state = 1;
														}
														break;
												}
											}
										}
										else
										{
											// "o" is the last character, 
											// so force finished execution
											++ndx;
											finished = true;
										}
									}
									if (finished == false
									&&  op == -1)
									{
										// Oh well, this wasn't "or"
										term.setChar (curChar);
										state = 2;
									}
								}
								break;

							case ('('):
								{
									// Recurses with op as it stands, and parsing resumes at the
									// position parseGroup returns.
									ndx = parseGroup (p_wordFragment, p_search, ndx, p_treeId, op, p_iterator);
								}
								break;

							case ('+'):
								{
									// Both signs move to state 1, so the next non-delimiter starts
									// a term carrying op 3 or 4, which applyTerm collects as
									// required or excluded text.
									op = 3;
									state = 1;
								}
								break;

							case ('-'):
								{
									op = 4;
									state = 1;
								}
								break;

							default:
								{
									if (isDelimiter (curChar) == false)
									{
										term.setChar (curChar);
										state = 2;
									}
								}
						}
					}
					break;

				case 1:
					{
						// Boolean operator sequence
						switch (curChar)
						{
							case ('('):
								{
									ndx = parseGroup (p_wordFragment, p_search, ndx, p_treeId, op, p_iterator);
									op = -1;
									state = 0;
								}
								break;
						}
						// '(' is itself a delimiter, so it never starts a term here.
						if (isDelimiter (curChar) == false)
						{
							term.setChar (curChar);
							state = 2;
						}
					}
					break;

				case 2:
					{
						// Search term
						switch (curChar)
						{
							// Inside a group (p_treeId not 0) a ')' ends this call so parseGroup
							// can resume after the bracket; at the top level it just resets for
							// the next term. A term with no operator is applied as 1 (OR).
							case (')'):
								{
									// End of this group 
									if (op == -1)
									{
										op = 1;
									}
									applyTerm (term.toString (), p_search, op, p_treeId, p_iterator);
									if (p_treeId != 0)
									{
										finished = true;
									}
									else
									{
										op = -1;
										state = 0;
										term.truncate (0);
									}
								}
								break;

							// Stepping ndx back makes state 0 read the sign again as an operator.
							// In 'e-mail' the 'e' is applied with op as it stands (OR when none),
							// and 'mail' then follows with op 4.
							case ('-'):
							case ('+'):
								{
									// End of this term & start of next
									--ndx;
									if (op == -1)
									{
										op = 1;
									}
									applyTerm (term.toString (), p_search, op, p_treeId, p_iterator);
									op = -1;
									state = 0;
									term.truncate (0);
								}
								break;

							default:
								{
									// Any other delimiter, including the space evaluateQuery
									// appends, ends the term, which defaults to OR when no
									// operator preceded it.
									if (isDelimiter (curChar))
									{
										// End of search term
										if (op == -1)
										{
											op = 1;
										}
										applyTerm (term.toString (), p_search, op, p_treeId, p_iterator);
										op = -1;
										state = 0;
										term.truncate (0);
									}
									else
									{
										// Keep building the search term
										term.append (curChar);
									}
								}
								break;
						}
					}
					break;

				case 3:
					{
						// "and not"
						switch (curChar)
						{
							case ('n'):
								{
									// Same 'not' test as in state 0; a match turns op from 0 into
									// 2, so 'and not cat' is handled as a NOT of cat.
									int remaining = length - ndx;
									if (remaining > 1)
									{
										if (p_wordFragment[ndx] == 'o'
										&&  p_wordFragment[ndx + 1] == 't')
										{
											if (remaining > 2)
											{
												switch (p_wordFragment[ndx + 2])
												{
													case (' '): case ('\n'): case ('\r'): case ('\t'):
														{
															op = 2;
															ndx += 3;
															state = 1;
														}
														break;
												}
											}
											else
											{
												// "not" is at end of string
												finished = true;
												ndx += 2;
											}
										}
									}
									// The fall-back tests op != 2 because op is already 0 from
									// 'and'.
									if (finished == false
									&&  op != 2)
									{
										// Oh well, next term begins with n
										term.setChar (curChar);
										state = 2;
									}
								}
								break;

							case ('('):
								{
									ndx = parseGroup (p_wordFragment, p_search, ndx, p_treeId, op, p_iterator);
									op = -1;
									state = 0;
								}
								break;

							default:
								{
									if (isDelimiter (curChar) == false)
									{
										term.setChar (curChar);
										state = 2;
									}
								}
								break;
						}
					}
					break;
			}
		}
		// A term still open when the buffer is used up is applied here. evaluateQuery's trailing
		// space normally closes it earlier, so this case covers buffers that end in term text.
		if (ndx == length
		&&  state == 2)
		{
			// End of string, so process final term
			if (op == -1)
			{
				op = 1;
			}
			applyTerm (term.toString (), p_search, op, p_treeId, p_iterator);
		}
		return ndx;
	}



	/**
	 * Batching state for applyTerm. pendingText holds terms not yet searched, currentOp and
	 * groupLevel are the operator and tree id they share (-1 when none), and requiredText and
	 * notText gather + and - terms. evaluateQuery creates these before parsing and nulls
	 * requiredText and notText afterwards.
	 */
	int groupLevel;
	int currentOp;
	DVT_String pendingText;
	DVT_String requiredText;
	DVT_String notText;

	// applyTerm
	void applyTerm
	(String p_term, 
	 String p_search,
	 int p_operator,
	 int p_treeId,
	 int[] p_iterator)
	{
		// Terms with op 3 or 4 never touch the stack; they are appended with a trailing space and
		// searched together by evaluateQuery after parsing.
		if (p_operator == 3)
		{
			// This is a required term
			requiredText.append (p_term);
			requiredText.append (' ');
		}
		else if (p_operator == 4)
		{
			// This is an excluded term
			notText.append (p_term);
			notText.append (' ');
		}
		else if (currentOp == -1)
		{
			// Set the pending operator to the current one
			if (p_term != null)
			{
				// The first term only opens a batch. A null p_term with nothing pending, as from
				// evaluateQuery's closing call, does nothing.
				pendingText.setString (p_term);
				currentOp = p_operator;
				groupLevel = p_treeId;
			}
		}
		else if (p_operator != currentOp
		||  p_treeId != groupLevel)
		{
			// Does the term pair require a NEAR operation?
			if (p_operator == 5)
			{
				// Perform the NEAR search on the last pending word
				// and p_term immediately
				boolean[] delimiters = stopper.getWordChars ();
				// A change of operator or tree id closes the batch: in 'cat or dog and fish', 'cat
				// dog' is batched under op 1, and 'fish' with op 0 triggers its search. For NEAR,
				// the pending text is cut to its last word when countSegments counts more than one
				// (getSegment counts from 1), the words before it are searched under currentOp,
				// then p_term is appended, so 'red cat near dog' searches 'red', then 'cat dog'.
				DVT_String nearTerms = pendingText;
				int wordCount = nearTerms.countSegments (delimiters);
				if (wordCount > 1)
				{
					nearTerms = nearTerms.getSegment (delimiters, wordCount);
					pendingText.truncate (pendingText.findSegment (delimiters, wordCount).getFirst ());
					applyTerm (null, p_search, -1, -1, p_iterator);
				}
				nearTerms.append (' ');
				nearTerms.append (p_term);

				// Stem & format the text
				int[] wordFingerprints = formatTerms (nearTerms.toCharArray ());
				if (wordFingerprints.length != 0)
				{
					// Perform the search and merge or push it back
					DVT_IndexRankingSet returnSet = 
						(DVT_IndexRankingSet) setStack.peek ();
					// The NEAR search runs against the top set's locations (all of them when it is
					// flagged by isExclude or joined by OR) when its getTreeId value equals p_treeId
					// and is combined into it with currentOp; otherwise a new set at groupLevel is
					// pushed, built with p_exclude true when currentOp is 2.
					if (returnSet != null
					&&  returnSet.getTreeId () == p_treeId)
					{
						DVT_IndexSearchResult result = stringSearch.searchNear (p_search, wordFingerprints, maxResults, returnSet.isExclude () || currentOp == 1 ? p_iterator : collectLocations (returnSet));
						combineSets (returnSet, createRankingSet (p_treeId, false, result.docIds, result.weights), currentOp);
					}
					else
					{
						DVT_IndexSearchResult result =
							(p_iterator != null)
							? stringSearch.searchNear (p_search, wordFingerprints, maxResults, p_iterator)
							: stringSearch.searchNear (p_search, wordFingerprints, maxResults);
						returnSet = createRankingSet (groupLevel, (currentOp == 2), result.docIds, result.weights);
						setStack.push (returnSet);
					}
				}

				// Make p_term the pending text
				pendingText.setString (p_term);
				// p_term was searched by the NEAR, so no batch stays open: the next term opens one.
				currentOp = -1;
				groupLevel = p_treeId;
				return;
			}
			// Perform the operation
			int[] wordFingerprints = formatTerms (pendingText.toCharArray ());
			// The whole batch is fingerprinted at once, so 'cat dog' goes out as one request.
			if (wordFingerprints.length != 0)
			{
				DVT_IndexRankingSet returnSet = 
					(DVT_IndexRankingSet) setStack.peek ();
				// For AND (0) and NOT (2), a first search runs here, with the fourth argument true
				// only for AND and within the top set's locations unless it is flagged by isExclude;
				// its set is combined into the top set or pushed. The search after
				// the switch then runs for every operator and is combined into that same set.
				switch (currentOp)
				{
					case 0:
					case 2:
						{
							// Is there a return set?
							if (returnSet != null
							&&  returnSet.getTreeId () == groupLevel)
							{
								// Yes -- perform the term then combine the sets
								DVT_IndexSearchResult result = stringSearch.search (p_search, wordFingerprints, true, (currentOp == 0), maxResults, returnSet.isExclude () ? p_iterator : collectLocations (returnSet));
								combineSets (returnSet, createRankingSet (groupLevel, false, result.docIds, result.weights), currentOp);
							}
							else
							{
								// No -- perform the term obeying iterator & build a set
								DVT_IndexSearchResult result =
									(p_iterator != null)
									? stringSearch.search (p_search, wordFingerprints, true, (currentOp == 0), maxResults, p_iterator)
									: stringSearch.search (p_search, wordFingerprints, true, (currentOp == 0), maxResults);
								returnSet = createRankingSet (groupLevel, (currentOp == 2), result.docIds, result.weights);
								setStack.push (returnSet);
							}
						}
						break;
				}

				// Search the pending terms & merge or push the result
				DVT_IndexSearchResult result =
					(p_iterator != null)
					? stringSearch.search (p_search, wordFingerprints, false, true, maxResults, p_iterator)
					: stringSearch.search (p_search, wordFingerprints, false, true, maxResults);
				if (returnSet != null
				&&  returnSet.getTreeId () == groupLevel)
				{
					combineSets (returnSet, createRankingSet (groupLevel, false, result.docIds, result.weights), currentOp);
				}
				else
				{
					returnSet = createRankingSet (groupLevel, false, result.docIds, result.weights);
					setStack.push (returnSet);
				}
			}

			// After a flush p_term opens the next batch; the closing call passes null, so no new
			// batch starts.
			if (p_term != null)
			{
				pendingText.setString (p_term);
				currentOp = p_operator;
				groupLevel = p_treeId;
			}
		}
		else 
		{
			// Consolidate the current term and p_term
			if (p_term != null)
			{
				// Same operator and same tree id: the term joins the batch after a space.
				pendingText.append (' ');
				pendingText.append (p_term);
			}
		}
	}



	// evaluateQuery
	DVT_IndexRankingSet evaluateQuery
	(String p_search,
	 String p_guid,
	 int p_startDoc,
	 int[] p_iterator)
	{
		DVT_IndexRankingSet result = null;

		char[] p_wordFragment = p_search.toCharArray ();

		// Iterate through the search String's text, building search terms
		int length = p_wordFragment.length;
		// The lowercased copy gets one extra trailing space so every final term ends on a
		// delimiter and keyword look-aheads find whitespace; 'Cat OR Dog' becomes 'cat or dog '.
		char[] newWordFragment = new char[length + 1];
		int ndx = 0;
		char curChar;
		for (; ndx < length; ++ndx)
		{
			curChar = Character.toLowerCase (p_wordFragment[ndx]);
			newWordFragment[ndx] = curChar;
		}
		newWordFragment[length] = ' ';

		// The boolean parse runs only for mode 5 with an operator present. Everything else,
		// including mode 5 without operators, goes to searchTerms with p_startDoc as its mode.
		if (p_startDoc == 5 && hasBooleanOperator (newWordFragment))
		{
			// Complicated search

			// Clear the ranking set stack
			setStack.clear ();
			// Reset on every call because applyTerm reads these and the previous call nulled
			// requiredText and notText.
			currentOp = -1;
			pendingText = new DVT_String ();
			groupLevel = -1;
			requiredText = new DVT_String ();
			notText = new DVT_String ();

			// Build the return set by parsing the search terms
			parseTokens (newWordFragment, p_guid, 0, 0, p_iterator);
			// parseTokens and applyTerm receive p_guid as their search string. This null term with
			// operator -1 differs from any currentOp a term set, so it forces the last pending
			// batch to be searched.
			applyTerm (null, p_guid, -1, -1, p_iterator);
			DVT_IndexRankingSet returnedSet = (DVT_IndexRankingSet) setStack.pop ();
			// A final set flagged by isExclude is not returned, which leaves result null for the
			// required-term step.
			if (returnedSet != null
			&&  !returnedSet.isExclude ())
			{
				result = returnedSet;
			}

			// Evaluate the required terms and combine the resulting set
			if (requiredText.length () != 0)
			{
				// All + terms are searched together with both flags true, and the set is merged
				// into result through require or becomes the result when the parse produced none.
				int[] wordFingerprints = formatTerms (requiredText.toCharArray ());
				if (wordFingerprints.length != 0)
				{
					DVT_IndexSearchResult searchResult = 
						stringSearch.search (p_guid, wordFingerprints, true, true, maxResults, p_iterator);
					returnedSet = createRankingSet (0, false, searchResult.docIds, searchResult.weights);
					if (result != null)
					{
						result.require (returnedSet);
					}
					else
					{
						result = returnedSet;
					}
				}
			}

			// Evaluate the excluded terms and restrict the returned set to 
			// avoid documents containing these terms
			if (result != null && result.size () != 0)
			{
				// Exclusion runs only on a non-empty result. The - terms are searched against
				// result's locations, and the set, built with p_exclude true, is applied through
				// removeAll.
				if (notText.length () != 0)
				{
					int[] wordFingerprints = formatTerms (notText.toCharArray ());
					if (wordFingerprints.length != 0)
					{
						DVT_IndexSearchResult searchResult = 
							stringSearch.search (p_guid, wordFingerprints, false, false, maxResults, collectLocations (result));
						returnedSet = createRankingSet (0, true, searchResult.docIds, searchResult.weights);
						result.removeAll ((DVT_SkipList) returnedSet);
					}
				}
			}

			// Query the result count
			if (result != null)
			{
				result.size ();
			}
			// Nulling these and clearing the stack leaves no query state behind, so applyTerm must
			// not run again until evaluateQuery resets the fields.
			requiredText = null;
			notText = null;
			setStack.clear ();
		}
		else
		{
			// Simple search
			result = searchTerms (newWordFragment, p_guid, p_startDoc, p_iterator);
		}

		return result;
	}



	// mergeSets
	void mergeSets
	(DVT_IndexRankingSet p_target, 
	 DVT_IndexRankingSet p_source,
	 int p_operator)
	{
		// The operator selects intersect, removeAll or addAll; the casts only widen the argument
		// to the parameter type.
		switch (p_operator)
		{
			case 0:
				{
					// AND
					p_target.intersect (p_source);
				}
				break;

			case 2:
				{
					// NOT
					p_target.removeAll ((DVT_SkipList) p_source);
				}
				break;

			default:
				{
					// OR
					p_target.addAll ((DVT_BaseSkipList) p_source);
				}
				break;
		}
	}



	// combineSets
	void combineSets
	(DVT_IndexRankingSet p_target, 
	 DVT_IndexRankingSet p_source,
	 int p_operator)
	{
		// When either set is flagged by isExclude, the direction depends on which side is flagged. In
		// some branches p_target is taken from p_source, which is first rid of p_target's documents,
		// and is no longer flagged. Callers keep p_target on the stack. Only when neither set is
		// flagged does the plain mergeSets mapping apply.
		if (p_target.isExclude ()
		||  p_source.isExclude ())
		{
			// At least one of the sets holds excluded documents
			if (p_target.isExclude ())
			{
				if (p_source.isExclude ())
				{
					switch (p_operator)
					{
						case 2:
							{
								// NOT
								p_source.removeAll ((DVT_SkipList) p_target);
								p_target.clear ();
								p_target.addAll ((DVT_BaseSkipList) p_source);
								p_target.setExclude (false);
							}
							break;

						default:
							{
								// AND & OR
								p_target.addAll ((DVT_BaseSkipList) p_source);
							}
					}
				}
				else
				{
					switch (p_operator)
					{
						case 2:
							{
								// NOT
								p_target.addAll ((DVT_BaseSkipList) p_source);
							}
							break;

						default:
							{
								// AND & OR
								p_source.removeAll ((DVT_SkipList) p_target);
								p_target.clear ();
								p_target.addAll ((DVT_BaseSkipList) p_source);
								p_target.setExclude (false);
							}
					}
				}
			}
			else
			{
				switch (p_operator)
				{
					case 2:
						{
							// NOT
							p_target.addAll ((DVT_BaseSkipList) p_source);
						}
						break;

					default:
						{
							// AND & OR
							p_target.removeAll ((DVT_SkipList) p_source);
						}
				}
			}
		}
		else
		{
			// Simple combination
			mergeSets (p_target, p_source, p_operator);
		}
	}



	// searchTerms
	DVT_IndexRankingSet searchTerms
	(char[] p_wordFragment,
	 String p_guid,
	 int p_operator,
	 int[] p_iterator)
	{
		// Modes 1 and 2 both use the six-argument search and differ in its third argument; 3 and 5
		// depend on conceptEnabled; 4 uses searchNear, the same search applyTerm uses for NEAR. Any other mode,
		// or an empty fingerprint array, returns null. Each branch passes p_iterator only when it
		// is non-null.
		DVT_IndexRankingSet returnValue = null;

		int[] wordFingerprints = formatTerms (p_wordFragment);
		if (wordFingerprints.length != 0)
		{
			DVT_IndexSearchResult result = null;
			switch (p_operator)
			{
				case 1:
					{
						result =
							(p_iterator != null)
							? stringSearch.search (p_guid, wordFingerprints, true, true, maxResults, p_iterator)
							: stringSearch.search (p_guid, wordFingerprints, true, true, maxResults);
					}
					break;

				case 2:
					{
						result =
							(p_iterator != null)
							? stringSearch.search (p_guid, wordFingerprints, false, true, maxResults, p_iterator)
							: stringSearch.search (p_guid, wordFingerprints, false, true, maxResults);
					}
					break;

				case 3:
				case 5:
					{
						// Apply the base policy
						if (conceptEnabled)
						{
							result = 
								(p_iterator != null)
								? stringSearch.searchConcept (p_guid, wordFingerprints, maxResults, p_iterator)
								: stringSearch.searchConcept (p_guid, wordFingerprints, maxResults);
						}
						else
						{
							result =
								(p_iterator != null)
								? stringSearch.search (p_guid, wordFingerprints, false, true, maxResults, p_iterator)
								: stringSearch.search (p_guid, wordFingerprints, false, true, maxResults);
						}
					}
					break;

				case 4:
					{
						result =
							(p_iterator != null)
							? stringSearch.searchNear (p_guid, wordFingerprints, maxResults, p_iterator)
							: stringSearch.searchNear (p_guid, wordFingerprints, maxResults);
					}
					break;
			}
			if (result != null)
			{
				// Unlike createRankingSet, this set uses the no-argument constructor and reads
				// only the first totalHits entries of the result arrays, pairing each location with the
				// score at the same index.
				DVT_IndexRankingSet rankingSet = new DVT_IndexRankingSet ();
				returnValue = rankingSet;
				int[] locations = result.docIds;
				float[] scores = result.weights;
				for (int ndx = 0, numResults = result.totalHits;
					ndx < numResults; 
					++ndx)
				{
					rankingSet.add (new SiteLocationRank (locations[ndx], scores[ndx], siteIndex));
				}
			}
		}
		return returnValue;
	}
}
