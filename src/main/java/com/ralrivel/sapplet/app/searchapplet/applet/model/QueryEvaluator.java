package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.DVT_DocumentInfo;
import com.ralrivel.sapplet.app.searchapplet.DVT_MemoryDataStore;
import com.ralrivel.sapplet.app.searchapplet.applet.common.DVT_QueryItem;
import com.ralrivel.sapplet.lib.container.DVT_Comparable;
import com.ralrivel.sapplet.lib.container.DVT_Cursor;
import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.search.filter.DVT_RequestFormatter;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stemmer;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stopper;
import com.ralrivel.sapplet.lib.search.index.DVT_Index;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexRankingSet;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexSearchResult;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexStringSearch;
import com.ralrivel.sapplet.lib.search.index.DVT_LocationRank;
import com.ralrivel.sapplet.lib.types.DVT_LockingException;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;
import com.ralrivel.sapplet.lib.utility.DVT_Hasher;

import java.util.Hashtable;

/**
 * Implements searching, querying, and maintenance of search state.
 */
final class QueryEvaluator
{
	DVT_AppletModelImpl model;
	
	DVT_MemoryDataStore dataStore;
	DVT_DocumentInfo documentInfo;
	
	DVT_Index index;
	
	BooleanQueryParser searcher;
	int sourceId;

	
	/**
	 * Find the page whose address has the same hash as the given text.
	 * @param text the page address to search for.
	 * @return the index, or <code>-1</code> if not found.
	 */
	int findPageIndex ( String text )
	{
		text = text.trim().toLowerCase();
		char[] chars = text.toCharArray();
		
		int hc = DVT_Hasher.hash(chars);
		
		int[] hashes = documentInfo.addressHashes;
		int count = documentInfo.count;
		
		int index = -1;
		
		for ( int i=0; i < count; i++ )
		{
			int sh = hashes[i];
			
			if ( sh == hc )
			{
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Given a set scale the ranks to the range <code>[0f,1f]</code>.
	 * @param set the set to scale.
	 */
	static final void normalizeRanks ( DVT_Set set )
	{
		float max = 0f;
        float score = 0f;
		
		DVT_Cursor c = set.cursor();
		
		for ( c.first(); c.isValid(); c.next() )
		{
			DVT_LocationRank r = (DVT_LocationRank)c.current();
			score = r.getRank();
            
			if ( score > max )
			{
				max = score;
			}
		}
		
		if ( max != 0f )
		{
			max = 1f / max;
		
			for ( c.first(); c.isValid(); c.next() )
			{
				DVT_LocationRank r = (DVT_LocationRank)c.current();
				r.setRank(r.getRank() * max);
			}
		}
	}
	
	/**
	 * For each id in <code>list</code> up to <code>max</code>, find the <code>DVT_LocationRank</code> in <code>set</code> with the same location ID.
	 * Afterwards, only the ranks with IDs that appeared in <code>list</code> will be retained in <code>set</code>.
	 * @param set the original ranks to retain.
	 * @param list the preferred ordering.
	 * @param max the number of entries of <code>list</code> to use.
	 */
	void retainRanked ( DVT_Set set, int[] list, int max )
	{
		int size = set.size();
		
		SiteLocationRank sample = new SiteLocationRank(0,0f,0);
		
		if ( size != 0 )
		{
			DVT_Comparable[] array = new DVT_Comparable[ size < max ? max : size ];		
			int count = 0;
		
			for ( int i=0; i < max; i++ )
			{
				sample.setLocationId(list[i]);
				DVT_Comparable r = set.find(sample);
				
				if ( r != null )
				{
					array[count++] = r;
				}
			}
		
			if ( count != size )
			{
				set.clear();
			
				for ( int i=0; i < count; i++ )
				{
					set.add(array[i]);
				}
			}
		}
	}
	
	/**
	 * Executes a query.
	 * @param query the query.
	 * @param sample the location IDs the search is restricted to.
	 * @param shown the number of entries of <code>sample</code> to use, <code>0</code> for no restriction.
	 * @return a <code>DVT_Set</code> with <code>int</code> location IDs that matched the query and their associated ranks.
	 */
	DVT_Set evaluateQuery ( DVT_QueryItem[] query, int[] sample, int shown )
	{
		int qsize = query.length;
		DVT_IndexRankingSet result = null;
		DVT_Set pos = null;
		
		for ( int i=0; i < qsize; i++ )
		{
			DVT_QueryItem item = query[i];
			
			int siteIndex = item.siteIndex;
			
			// Items apply to this source or to all sources.
			if ( ( siteIndex == sourceId ) || ( siteIndex == Integer.MIN_VALUE ) )
			{
				DVT_IndexRankingSet r = null;
				
				Object[] values = item.values;
				boolean included = item.included;
				
				switch ( item.operator )
				{
					case 10 :
					if ( documentInfo.hasLinks )
					{
					
					// Documents whose links contain the page
					
					int pos1 = findPageIndex((String)values[0]);
					
					if ( pos1 != -1 )
					{
						if ( included )
						{
							r = new DVT_IndexRankingSet();
						}
						else
						{
							if ( pos == null )
							{
								pos = new DVT_Set();
							}
						}
						
						int count = documentInfo.count;
						int[][] tokens = documentInfo.links;
						
						for ( int j=0; j < count; j++ )
						{
							int[] tok = tokens[j];
							int tsize = tok.length;
							
							for ( int k=0; k < tsize; k++ )
							{
								if ( tok[k] == pos1 )
								{
									if ( included )
									{
										r.add(new SiteLocationRank(j,1f,sourceId));
									}
									else
									{
										pos.add(new SiteLocationRank(j,1f,sourceId));
									}
									
									break;
								}
							}
						}
						
						if ( ( shown != 0 ) && included )
						{
							retainRanked(r,sample,shown);
						}
					}
					
					}
					
					break;
				
					case 11 :
					if ( documentInfo.hasLinks )
					{
					
					// Documents the page links to
					
					int pos1 = findPageIndex((String)values[0]);
					
					if ( pos1 != -1 )
					{
						int[] locs = documentInfo.links[pos1];
						int lsize = locs.length;
					
						if ( lsize != 0 )
						{
							if ( included )
							{
								r = new DVT_IndexRankingSet();
							}
							else
							{
								if ( pos == null )
								{
									pos = new DVT_Set();
								}
							}
						
							for ( int j=0; j < lsize; j++ )
							{
								if ( included )
								{
									r.add(new SiteLocationRank(locs[j],1f,sourceId));
								}
								else
								{
									pos.add(new SiteLocationRank(locs[j],1f,sourceId));
								}
							}
					
							if ( ( shown != 0 ) && included )
							{
								retainRanked(r,sample,shown);
							}
						}
					}
					
					}
					
					break;
				
					default :
					
					String[] files = item.fieldNames;
					int fsize = files.length;
					
					if ( ( shown != 0 ) && ( shown != sample.length ) )
					{
						int[] clone = new int[shown];
						System.arraycopy(sample,0,clone,0,shown);
						sample = clone;
					}
					
					switch ( item.fieldType )
					{
						case 0 :
						String term = (String)values[0];
						
						for ( int j=0; j < fsize; j++ )
						{
							DVT_IndexRankingSet seg = searcher.evaluateQuery(term,files[j],item.operator,sample);
							
							if ( included )
							{
								if ( r == null )
								{
									r = seg;
								}
								else
								{
									r.addAll(seg);
								}
							}
							else
							{
								if ( pos == null )
								{
									pos = seg;
								}
								else
								{
									pos.addAll(seg);
								}
							}
						}
						
						break;
						
						case 1 :
						case 8 :
						
						DVT_IndexSearchResult res = null;
						
						Long valueA = (Long)values[0];
						long[] longs;
						
						if ( item.operator == 9 )
						{
							longs = new long[2];
							longs[1] = ((Long)values[1]).longValue();
						}
						else
						{
							longs = new long[1];
						}
						
						longs[0] = valueA.longValue();
						
						int otype = item.operator;
						
						// Strict comparisons are turned into inclusive ones.
						if ( ! included )
						{
							if ( otype == 7 )
							{
								longs[0] = longs[0] - 1;
								otype = 8;
								included = true;
							}
							else if ( otype == 8 )
							{
								longs[0] = longs[0] + 1;
								otype = 7;
								included = true;
							}
						}
						
						if ( included )
						{
							r = new DVT_IndexRankingSet();
						}
						
						int stype = -1;
						
						switch ( otype )
						{
							case 6 :
							stype = 3;
							break;
							
							case 7 :
							stype = 1;
							break;
							
							case 8 :
							stype = 2;
							break;
							
							case 9 :
							// The index leaves out both limits, the views' ranges hold them.
							longs[0] = longs[0] - 1;
							longs[1] = longs[1] + 1;
							stype = 4;
							break;
						}
						
						if ( stype != -1 )
						{
						
						Hashtable params = new Hashtable();
						params.put("SearchType",new Integer(stype));
						params.put("Rank",new Boolean(true));
						params.put("MaxResults",new Integer(500));
						
						for ( int j=0; j < fsize; j++ )
						{
							res = null;
							
							try
							{
								if ( shown == 0 )
								{
									res = index.searchIndex(item.fieldType,files[j],params,longs);
								}
								else
								{
									res = index.searchIndexSubset(item.fieldType,files[j],params,longs,sample);
								}
							}
							catch ( DVT_LockingException e )
							{
								DVT_ExceptionLogger.logError(e,10600050);
								res = null;
							}
							
							if ( res != null )
							{
								int rcount = res.totalHits;
								int[] rdoc = res.docIds;
								float rscore = res.maxScore;
						
								if ( rscore == 0 )
								{
									rscore = 1f;
								}
						
								for ( int k=0; k < rcount; k++ )
								{
									if ( included )
									{
										r.add(new SiteLocationRank(rdoc[k],rscore,sourceId));
									}
									else
									{
										if ( pos == null )
										{
											pos = new DVT_Set();
										}
									
										pos.add(new SiteLocationRank(rdoc[k],rscore,sourceId));
									}
								}
							}
						}
						
						}
						
						break;
					}
					
					break;
				}
					
				if ( included )
				{
					if ( ( r == null ) || ( r.size() == 0 ) )
					{
						result = null;
						break;
					}
					
					normalizeRanks(r);
					
					if ( result == null )
					{
						result = r;
					}
					else
					{
						result.intersect(r);
					}
				}
			}
		}
		
		if ( ( result != null ) && ( pos != null ) )
		{
			// Leave out the excluded documents
			result.removeAll(pos);
		}
		
		return result;
	}
	
	/**
	 * Initialize the archive contents for searching.
	 * @param ds the extracted data store.
	 * @param stopWords the stop words.
	 * @param attributes attribute values.
	 */
	void initialize ( DVT_MemoryDataStore ds, DVT_Stopper stopWords, Hashtable attributes )
	{
		dataStore = ds;
		
		DVT_RequestFormatter formatter = new DVT_RequestFormatter();
		DVT_Stemmer stemmer = new DVT_Stemmer();
		
		boolean proximity = false, concept = false;
		
		this.index = new DVT_Index(ds,attributes);
		DVT_IndexStringSearch sr = new DVT_IndexStringSearch(this.index);
		
		String value = (String)attributes.get("Concept");
		
		if ( ( value != null ) && ( value.equals("true") ) )
		{
			concept = true;
		}
		
		value = (String)attributes.get("Proximity");
		
		if ( ( value != null ) && ( value.equals("true") ) )
		{
			proximity = true;
		}

		this.searcher = new BooleanQueryParser(stopWords,stemmer,formatter,sr,this.index,concept,proximity,500,sourceId);
	}
	
	QueryEvaluator ( DVT_AppletModelImpl model, DVT_DocumentInfo docInfo, int sourceId )
	{
		super();
		
		this.model = model;
		this.documentInfo = docInfo;
		this.sourceId = sourceId;
	}
}
