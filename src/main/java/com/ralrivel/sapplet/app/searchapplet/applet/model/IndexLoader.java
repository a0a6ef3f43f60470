/*
 * Loads the search index archive index2.jar through state.openResource, reads its named zip
 * entries into byte arrays, and reads a table of checksums from crc.dat. If every data entry is
 * present and its CRC32 matches, the loader builds a GarbageCollectingDataStore, deserializes the
 * attribute Hashtable and the stop words, and passes them to state.evaluator.initialize. run()
 * calls loadIndex only while state.loaded is false and search is enabled, and stores the result in
 * state.loaded. Each outcome is posted as a ListenerNotifier through
 * state.model.invoker.invokeLater, with event code 0 on success, 1 for a missing entry or bad
 * checksum, 2 for an absent resource or a read error, 3 for other exceptions and 4 for running out
 * of memory.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.DVT_MemoryDataStore;
import com.ralrivel.sapplet.lib.io.DVT_TransitionInputStream;
import com.ralrivel.sapplet.lib.search.filter.DVT_Stopper;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads in <i>index2.jar</i>.
 */
final class IndexLoader implements Runnable
{
	/**
	 * The loader reads the resource opener and base store from this shared model state, and writes
	 * the built store, the failed and loaded flags, and the evaluator's data back into it.
	 */
	private final ModelState state;

	/**
	 * Reads in <i>index2.jar</i>, checks its entries and initializes the evaluator.
	 */
	boolean loadIndex ()
	{
		boolean result = true;
		// A value of -1 means no failure notice is sent. It becomes 1 for corrupted data or 2 for
		// I/O trouble, and that value is sent as the event code.
		int eventType = -1;
		
		try
		{
			String indexURL = "index2.jar";
			
			InputStream fis = state.openResource(indexURL);

			if ( fis != null )
			{
				InputStream is = new BufferedInputStream(fis,16384);
				
				ZipInputStream zis = new ZipInputStream(is);
				@SuppressWarnings("resource")
                DVT_TransitionInputStream tis = new DVT_TransitionInputStream(zis);
				// After each getNextEntry, every read passes through tis to zis, which returns
				// only the bytes of the current entry.
				DataInputStream dis = new DataInputStream(tis);
						
				try
				{
					// Load files
					
					byte[] dataBytes = null;
					byte[] positionBytes = null;
					byte[] indexBytes = null;
					byte[] stopWordBytes = null;
					byte[] attributeBytes = null;
					
					String[] checkNames = null;
					long[] checkCodes = null;
					long[] checkLengths = null;
					
					// If the archive has no crc.dat entry, ecount stays 0. The checksum loop then
					// runs zero times, and only the presence check on the five arrays applies.
					int ecount = 0;
					
					boolean match = true;
					
					try
					{
						// Extract entries.
						
						for ( ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry() )
						{
							String name = entry.getName();
							
							if ( name.equals("crc.dat") )
							{
								// crc.dat holds an int count followed by one (UTF name, long CRC,
								// long length) triple per entry. For example, a count of 5 is
								// followed by five triples.
								ecount = dis.readInt();
								checkNames = new String[ecount];
								checkCodes = new long[ecount];
								checkLengths = new long[ecount];
								
								for ( int i=0; i < ecount; i++ )
								{
									checkNames[i] = dis.readUTF();
									checkCodes[i] = dis.readLong();
									checkLengths[i] = dis.readLong();
								}
							}
							else
							{
								// Every entry other than crc.dat is read whole. Entries whose
								// names are not matched below are read and then dropped.
								byte[] array = ModelState.readBytes(dis);
								
								if ( name.equals("cofn.dat") )
								{
									dataBytes = array;
								}
								else if ( name.equals("sifn.dat") )
								{
									positionBytes = array;
								}
								else if ( name.equals("dafn.dat") )
								{
									indexBytes = array;
								}
								else if ( name.equals("stfn.dat") )
								{
									stopWordBytes = array;
								}
								else if ( name.equals("pafn.dat") )
								{
									attributeBytes = array;
								}
							}
						}
					}
					catch ( IOException f )
					{
						DVT_ExceptionLogger.logError(f,10600060);
						result = false;
						eventType = 2;
					}
					finally
					{
						// The streams are closed from the innermost wrapper outward, and this runs
						// even when extraction fails.
						dis.close();
						tis.close();
						zis.close();
						is.close();
						fis.close();
						zis = null;
						is = null;
						fis = null;
						dis = null;
					}
					
					if ( result )
					{
						// Match checksums.
					
						System.gc();
					
						// A missing data file is corrupted data.
						match = ( dataBytes != null ) && ( positionBytes != null ) && ( indexBytes != null ) && ( stopWordBytes != null ) && ( attributeBytes != null );
						
						// Because match is part of the loop condition, the loop stops at the first
						// mismatch.
						for ( int i=0; match && i < ecount; i++ )
						{
							// A fresh CRC32 is created for each entry so that checksums of
							// different entries do not add up.
							CRC32 crc32 = new CRC32();
							String cfile = checkNames[i];
						
							if ( cfile.equals("cofn.dat") )
							{
								crc32.update(dataBytes);
							}
							else if ( cfile.equals("sifn.dat") )
							{
								crc32.update(positionBytes);
							}
							else if ( cfile.equals("dafn.dat") )
							{
								crc32.update(indexBytes);
							}
							else if ( cfile.equals("stfn.dat") )
							{
								crc32.update(stopWordBytes);
							}
							else if ( cfile.equals("pafn.dat") )
							{
								crc32.update(attributeBytes);
							}
						
							long get = checkCodes[i];
							long set = crc32.getValue();

							if ( get != set )
							{
								match = false;
							}
						}
						
						if ( match )
						{
							// The store receives the data, index and position arrays. The local
							// copies are nulled next, so this method no longer holds them.
							DVT_MemoryDataStore store = new GarbageCollectingDataStore(state.baseStore,dataBytes,indexBytes,positionBytes);
							state.store = store;
								
							dataBytes = null;
							indexBytes = null;
							
							positionBytes = null;
							zis = null;
							is = null;
							
							DVT_Stopper stopWords = null;
							
							// The stop-word entry and the attribute entry are both Java
							// object-serialization streams.
							ByteArrayInputStream stopWordStream = new ByteArrayInputStream(stopWordBytes);
							ByteArrayInputStream attributeStream = new ByteArrayInputStream(attributeBytes);
							
							Hashtable attributes = null;
							
							try
							{
								ObjectInputStream attributeInput;
								ObjectInputStream stopWordInput;
								
								try
								{
									// A bad stream header throws an IOException here. The outer
									// handler catches it and reports event 2.
									attributeInput = new ObjectInputStream(attributeStream);
									stopWordInput = new ObjectInputStream(stopWordStream);
									
									// attributes is a java.util.Hashtable associating
									// attribute names to values.
									
									attributes = (Hashtable)attributeInput.readObject();
									
									stopWords = new DVT_Stopper();
									
									// stopWords is a com.ralrivel.sapplet.lib.search.filter.DVT_Stopper,
									// read by calling the readExternal(ObjectInput) method.
								
									stopWords.readExternal(stopWordInput);
									
									attributeInput.close();
									stopWordInput.close();
									
									attributeInput = null;
									stopWordInput = null;
								}
								finally
								{
									// The byte streams are closed even when deserialization
									// throws.
									stopWordStream.close();
									attributeStream.close();
									stopWordStream = null;
									attributeStream = null;
								}
								
								// Remove references.
								
								checkNames = null;
								checkCodes = null;
								checkLengths = null;
								stopWordBytes = null;
								attributeBytes = null;
								
								System.gc();
							
								// Initialize.
							
								state.evaluator.initialize(state.store,stopWords,attributes);
							}
							catch ( ClassNotFoundException f )
							{
								// Archive not supported.
								DVT_ExceptionLogger.logError(f,10600060);
								// InvalidClassException is an IOException, so the outer catch logs
								// the error again and reports event 2 after failed is set.
								state.failed = true;
								throw new InvalidClassException("class not found");
							}
							
							// This flag is set only after the evaluator has been initialized
							// without an exception.
							state.index2Loaded = true;
							
							String message = indexURL;
							
							if ( message == null )
							{
								message = "";
							}
							
							// A success notice carries event 0 and uses the archive name as its
							// message.
							ListenerNotifier notifier = new ListenerNotifier(0,message,state.siteIndex,state.model);
							state.model.invoker.invokeLater(notifier);
						}
						else
						{
							// Data corrupted.
							result = false;
							eventType = 1;
						}
					}
				}
				catch ( IOException f )
				{
					// This handler catches close failures, object-stream header errors and the
					// rethrown InvalidClassException.
					DVT_ExceptionLogger.logError(f,10600060);
					result = false;
					eventType = 2;
				}
			}
			else
			{
				result = false;
				eventType = 2;
			}
			
			if ( eventType != -1 )
			{
				// Every failure path marks the state as failed before it sends its event code with
				// an empty message.
				state.failed = true;
				
				String message = null;
			
				if ( message == null )
				{
					message = "";
				}
			
				ListenerNotifier notifier = new ListenerNotifier(eventType,message,state.siteIndex,state.model);
				state.model.invoker.invokeLater(notifier);
			}
		}
		finally
		{
			// Memory is collected on every exit path, including exceptions that propagate out to
			// run.
			System.gc();
		}
		
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void run ()
	{
		try
		{
			// Once a load succeeds, this guard prevents reloading. A false result leaves loaded
			// unset, so a later call to run tries again.
			if ( ! state.loaded && state.searchEnabled )
			{
				state.loaded = loadIndex();
			}
		}
		catch ( Exception e )
		{
			// Other exceptions, such as runtime errors from evaluator initialization, clear the
			// store and evaluator references and report event 3.
			DVT_ExceptionLogger.logError(e,10600060);
			state.baseStore = null;
			state.evaluator = null;
			state.store = null;
			state.indexData = null;
			String message = null;
			
			if ( message == null )
			{
				message = "";
			}
			
			ListenerNotifier notifier = new ListenerNotifier(3,message,state.siteIndex,state.model);
			state.model.invoker.invokeLater(notifier);
		}
		catch ( OutOfMemoryError e )
		{
			// OutOfMemoryError is an Error and not an Exception, so it needs its own handler. It
			// clears the same references and reports event 4.
			DVT_ExceptionLogger.logFatal(e,10600060);
			state.baseStore = null;
			state.evaluator = null;
			state.store = null;
			state.indexData = null;
			String message = null;
			
			if ( message == null )
			{
				message = "";
			}
			
			ListenerNotifier notifier = new ListenerNotifier(4,message,state.siteIndex,state.model);
			state.model.invoker.invokeLater(notifier);
		}
	}
	
	/**
	 * Create a new loader based on <code>state</code>.
	 * @param state the <code>ModelState</code> to use.
	 */
	IndexLoader ( ModelState state )
	{
		super();
		
		this.state = state;
	}
}
