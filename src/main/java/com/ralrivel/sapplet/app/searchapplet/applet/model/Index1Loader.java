/*
 * Loads one site's index1.jar, reading its zip entries through a single DataInputStream and
 * keeping crc.dat's name and checksum pairs plus the raw bytes of docinfo.dat and props.dat. After
 * the archive is closed, each listed entry's CRC32 is recomputed, and only if all of them match
 * are the document table and properties deserialized into the shared ModelState, search enabled
 * and a QueryEvaluator built. The outcome reaches listeners as a ListenerNotifier posted through
 * the model's invoker: event 0 with the index URL on success, otherwise a nonzero code with
 * state.failed set.
 */
package com.ralrivel.sapplet.app.searchapplet.applet.model;

import com.ralrivel.sapplet.app.searchapplet.DVT_DocumentInfo;
import com.ralrivel.sapplet.lib.io.DVT_IncompatibleVersionException;
import com.ralrivel.sapplet.lib.io.DVT_TransitionInputStream;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads in <i>index1.jar</i>: <i>crc.dat</i> as in <i>index2.jar</i>, the document table
 * <i>docinfo.dat</i> and the site properties <i>props.dat</i>, a serialized <code>java.util.Hashtable</code>.
 */
final class Index1Loader implements Runnable
{
	private final ModelState state;

	/**
	 * Reads in <i>index1.jar</i>, checks its entries and sets up the site.
	 */
	void loadIndex ()
	{
		// -1 means no failure; any other value is the event code sent at the end: 1 for a checksum
		// mismatch, 2 for a missing or unreadable archive, 5 for an incompatible version.
		int eventType = -1;
		String indexURL = "index1.jar";
		
		InputStream fis = state.openResource(indexURL);
		
		if ( fis != null )
		{
			try
			{
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis,16384));
				// The transition stream lets one DataInputStream follow the zip from entry to
				// entry, since each entry ends with -1 and reading resumes after getNextEntry.
				@SuppressWarnings("resource")
				DVT_TransitionInputStream tis = new DVT_TransitionInputStream(zis);
				DataInputStream dis = new DataInputStream(tis);
				
				byte[] info = null;
				byte[] props = null;
				
				String[] checkNames = null;
				long[] checkCodes = null;
				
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
							// crc.dat holds an int count, then per entry a UTF name, its checksum
							// and a second long that is read and dropped.
							ecount = dis.readInt();
							checkNames = new String[ecount];
							checkCodes = new long[ecount];
							
							for ( int i=0; i < ecount; i++ )
							{
								checkNames[i] = dis.readUTF();
								checkCodes[i] = dis.readLong();
								dis.readLong();
							}
						}
						else
						{
							// Any other entry is read to its end; entries besides docinfo.dat and
							// props.dat are discarded.
							byte[] array = ModelState.readBytes(dis);
							
							if ( name.equals("docinfo.dat") )
							{
								info = array;
							}
							else if ( name.equals("props.dat") )
							{
								props = array;
							}
						}
					}
				}
				finally
				{
					dis.close();
					fis.close();
				}
				
				// Match checksums.
				
				for ( int i=0; i < ecount; i++ )
				{
					// A fresh CRC32 is used per listed name; a name other than the two known
					// entries is compared against the value of no bytes, 0.
					CRC32 crc32 = new CRC32();
					String cfile = checkNames[i];
					
					if ( cfile.equals("docinfo.dat") )
					{
						crc32.update(info);
					}
					else if ( cfile.equals("props.dat") )
					{
						crc32.update(props);
					}
					
					// One mismatch fails the whole load, though the loop still checks the rest.
					if ( checkCodes[i] != crc32.getValue() )
					{
						match = false;
					}
				}
				
				if ( match )
				{
					DVT_DocumentInfo documentInfo = new DVT_DocumentInfo();
					
					// ClassNotFoundException from deserializing either entry is caught below as
					// event 2.
					ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(info));
					documentInfo.readExternal(ois);
					ois.close();
					
					// properties is a java.util.Hashtable associating property names to values.
					
					ois = new ObjectInputStream(new ByteArrayInputStream(props));
					state.properties = (Hashtable)(ois.readObject());
					ois.close();
					
					// Apart from properties, state changes only after both entries have been
					// deserialized, so a failed parse leaves the rest of the state as it was.
					state.documentInfo = documentInfo;
					state.baseStore = documentInfo;
					state.pageCount = documentInfo.count;
					state.hasLinkMap = documentInfo.hasLinks;
					state.hasSiteIndex = true;
					state.searchEnabled = true;
					state.evaluator = new QueryEvaluator(state.model,documentInfo,state.siteIndex);
					state.index1Loaded = true;
					
					// Event 0 carries the index URL and is posted later through the invoker rather
					// than delivered on this thread.
					ListenerNotifier notifier = new ListenerNotifier(0,indexURL,state.siteIndex,state.model);
					state.model.invoker.invokeLater(notifier);
				}
				else
				{
					// Data corrupted.
					eventType = 1;
				}
			}
			catch ( DVT_IncompatibleVersionException f )
			{
				// DVT_IncompatibleVersionException is an IOException, so it must be caught before
				// the general IOException handler.
				DVT_ExceptionLogger.logError(f,10600060);
				eventType = 5;
			}
			catch ( IOException f )
			{
				DVT_ExceptionLogger.logError(f,10600060);
				eventType = 2;
			}
			catch ( ClassNotFoundException f )
			{
				// Archive not supported.
				DVT_ExceptionLogger.logError(f,10600060);
				eventType = 2;
			}
		}
		else
		{
			// openResource gives null when the archive cannot be opened and has already logged the
			// error.
			eventType = 2;
		}
		
		if ( eventType != -1 )
		{
			state.failed = true;
			
			ListenerNotifier notifier = new ListenerNotifier(eventType,"",state.siteIndex,state.model);
			state.model.invoker.invokeLater(notifier);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void run ()
	{
		try
		{
			// Once index1Loaded is set, running again does nothing.
			if ( ! state.index1Loaded )
			{
				loadIndex();
			}
		}
		catch ( Exception e )
		{
			// An exception escaping loadIndex becomes event 3 and drops any evaluator already
			// built.
			DVT_ExceptionLogger.logError(e,10600060);
			state.failed = true;
			state.evaluator = null;
			
			ListenerNotifier notifier = new ListenerNotifier(3,"",state.siteIndex,state.model);
			state.model.invoker.invokeLater(notifier);
		}
		catch ( OutOfMemoryError e )
		{
			// Running out of memory becomes event 4, with the same cleanup as event 3.
			DVT_ExceptionLogger.logFatal(e,10600060);
			state.failed = true;
			state.evaluator = null;
			
			ListenerNotifier notifier = new ListenerNotifier(4,"",state.siteIndex,state.model);
			state.model.invoker.invokeLater(notifier);
		}
	}
	
	/**
	 * Create a new loader based on <code>state</code>.
	 * @param state the <code>ModelState</code> to use.
	 */
	Index1Loader ( ModelState state )
	{
		super();
		
		this.state = state;
	}
}
