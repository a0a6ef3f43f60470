/*
 * Answers equality and range queries over one field whose index entries hold long values in
 * ascending order, each paired with a document id in the matching slot of ids. The shared reader
 * calls createEntry and readEntry to build and fill BitPostings entries, and searchWithOptions
 * then walks one field's entries, collecting matching ids into a growing buffer until maxHits. The
 * hits are finally copied into a DVT_IndexSearchResult, with an optional score that is the same
 * for every hit.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.io.DVT_DataInput;
import com.ralrivel.sapplet.lib.types.DVT_Integer;

import java.io.IOException;
import java.util.Hashtable;

final class LongIndexSearcher extends SearchTableReader
	{
	/**
	 * Returning BitPostings here is what keeps the casts in readEntry and searchWithOptions valid
	 * for every entry this reader builds.
	 */
	Postings createEntry(int size, short sizeUsed)
		{
		return new BitPostings(size, sizeUsed);
		}

	void readEntry(DVT_DataInput stream, Postings post, int len) throws IOException
		{
		// Fills the first len slots of the entry's bits array straight from the stream, so the
		// entry must already have room for len longs.
		stream.readLongs(((BitPostings) post).bits, 0, len);
		}

	/**
	 * compareType 1 means less than, 2 greater than, 3 equal and 4 strictly between; any other
	 * value returns an empty result.
	 */
	public DVT_IndexSearchResult searchWithOptions(int fieldNum,
		Hashtable options, Object fieldValue, DVT_Set sigSet, DVT_Set idSet, int compareType, int maxHits, boolean scoreResults)
		{
		DVT_IndexSearchResult result = new DVT_IndexSearchResult();

		// The buffer starts at 200 slots and grows by 200 when full, so the 201st hit moves it to
		// 400.
		int[] hits = new int[200];
		int cap = 200;
		int numHits = 0;

		long[] values = (long[]) fieldValue;

		Postings[] entries = this.entries[fieldNum];

		int len = entries.length;

		boolean useBound = sigSet != null;

		// One mutable DVT_Integer is reused for every contains lookup rather than allocating one
		// per test.
		DVT_Integer docNum = new DVT_Integer();

		BitPostings post;
		int valueCount;
		long[] bits;
		int[] ids;

		switch(compareType)
			{
			case 3: // equal to the value
				long value = values[0];

				for(int i = 0; i < len && numHits < maxHits; i++)
					{
					// When sigSet is given, only entries whose index is in idSet are scanned, and
					// every candidate id is later checked against sigSet.
					if(useBound && !idSet.contains(docNum.setValue(i))) continue; // field doesn't match criteria

					post = (BitPostings) entries[i];

					valueCount = post.count;

					if(valueCount <= 0) continue; // empty entry

					bits = post.bits;

					long first = bits[0];
					long last = bits[valueCount - 1];

					// Because bits is ascending, first and last bound every value in the entry, so
					// a value outside them cannot match.
					if(first > value || last < value) continue; // value outside this entry

					ids = post.ids;

					// Scans from the nearer end: with first 10, last 100 and value 80, 70 exceeds
					// 20, so the loop starts at the end.
					if(value - first > last - value)
						{
						// value is closer to the end, scan backwards
						for(int j = valueCount - 1; j >= 0 && numHits < maxHits; j--)
							{
							long current = bits[j];

							if(current < value) break; // no more matches
							if(current != value) continue; // not reached yet

							// The buffer grows before the sigSet test, so it may grow for a hit
							// that is then dropped.
							if(numHits == cap)
								{
								int[] alloc = new int[cap += 200];
								System.arraycopy(hits, 0, alloc, 0, numHits);
								hits = alloc;
								}

							// make sure page fits criteria

							if(useBound && !sigSet.contains(docNum.setValue(ids[j]))) continue;

							hits[numHits++] = ids[j];
							}
						continue;
						}

					for(int j = 0; j < valueCount && numHits < maxHits; j++)
						{
						long current = bits[j];

						if(current > value) break; // no more matches
						if(current != value) continue; // not reached yet

						if(numHits == cap)
							{
							int[] alloc = new int[cap += 200];
							System.arraycopy(hits, 0, alloc, 0, numHits);
							hits = alloc;
							}

						// make sure page fits criteria

						if(useBound && !sigSet.contains(docNum.setValue(ids[j]))) continue;

						hits[numHits++] = ids[j];
						}
					}
				break;

			case 4: // between two values, exclusive

				// Both limits are excluded: with low 5 and high 9 only 6, 7 and 8 match.
				long low = values[0];
				long high = values[1];

				for(int i = 0; i < len && numHits < maxHits; i++)
					{
					if(useBound && !idSet.contains(docNum.setValue(i))) continue; // field doesn't match criteria

					post = (BitPostings) entries[i];

					valueCount = post.count;

					if(valueCount <= 0) continue; // empty entry

					bits = post.bits;
					ids = post.ids;

					for(int j = 0; j < valueCount && numHits < maxHits; j++)
						{
						long current = bits[j];

						// Uses continue rather than break because, in ascending order, values at
						// or below low come before the matching ones.
						if(current <= low) continue; // before the limit
						if(current >= high) break; // after limit

						if(numHits == cap)
							{
							int[] alloc = new int[cap += 200];
							System.arraycopy(hits, 0, alloc, 0, numHits);
							hits = alloc;
							}

						// make sure page fits criteria

						if(useBound && !sigSet.contains(docNum.setValue(ids[j]))) continue;

						hits[numHits++] = ids[j];
						}
					}
				break;
			case 1: // lesser than the value

				value = values[0];

				for(int i = 0; i < len && numHits < maxHits; i++)
					{
					if(useBound && !idSet.contains(docNum.setValue(i))) continue; // field doesn't match criteria

					post = (BitPostings) entries[i];

					valueCount = post.count;

					if(valueCount <= 0) continue; // empty entry

					bits = post.bits;
					ids = post.ids;

					for(int j = 0; j < valueCount && numHits < maxHits; j++)
						{
						long current = bits[j];

						if(current >= value) break; // no more matches

						if(numHits == cap)
							{
							int[] alloc = new int[cap += 200];
							System.arraycopy(hits, 0, alloc, 0, numHits);
							hits = alloc;
							}

						// make sure page fits criteria

						if(useBound && !sigSet.contains(docNum.setValue(ids[j]))) continue;

						hits[numHits++] = ids[j];
						}
					}
				break;
			case 2: // greater than the value

				value = values[0];

				for(int i = 0; i < len && numHits < maxHits; i++)
					{
					if(useBound && !idSet.contains(docNum.setValue(i))) continue; // field doesn't match criteria

					post = (BitPostings) entries[i];

					valueCount = post.count;

					if(valueCount <= 0) continue; // empty entry

					bits = post.bits;
					ids = post.ids;

					// Walks from the largest value down so it can stop at the first value that is
					// not above the limit.
					for(int j = valueCount - 1; j >= 0 && numHits < maxHits; j--)
						{
						long current = bits[j];

						if(current <= value) break; // no more matches

						if(numHits == cap)
							{
							int[] alloc = new int[cap += 200];
							System.arraycopy(hits, 0, alloc, 0, numHits);
							hits = alloc;
							}

						// make sure page fits criteria

						if(useBound && !sigSet.contains(docNum.setValue(ids[j])))continue;

						hits[numHits++] = ids[j];
						}
					}
				break;
				}

		if(numHits > 0)
			{
			int totalDocs = names[fieldNum].docCount;

			result.docIds = new int[numHits];
			result.totalHits = numHits;
			result.pageCount = totalDocs;

			// docIds receives the matched document ids in the order found.
			System.arraycopy(hits, 0, result.docIds, 0, numHits);

			if(scoreResults)
				{
				// Every hit gets the same score: with 1000 documents and 50 hits, (1000 - 50) /
				// 1000 gives 0.95.
				float score = (float) ((double) (totalDocs - numHits) / totalDocs);

				result.maxScore = score;
				result.minScore = score;

				float[] scores = new float[numHits];
				for(int i = 0; i < numHits; i++) scores[i] = score;
				result.weights = scores;
				}
			}

		return result;
		}

	/**
	 * Passes the index and property table to SearchTableReader, which owns entries and names.
	 */
	LongIndexSearcher(SearchableIndex target, Hashtable properties)
		{
		super(target, properties);
		}
	}
