/*
 * Builds a searchable index from a DVT_IndexDataStore inside the constructor: option flags and
 * table types come from the property table, then load() reads the signature groups, creates one
 * table per type through reflective factories, fills the tables from an object stream in type
 * order, and lets table 0 read the random access stream. Searches find a term name in the table
 * for the requested type and delegate to it, optionally narrowed to matching signature groups. No
 * search returns null; every miss yields an empty DVT_IndexSearchResult.
 */
package com.ralrivel.sapplet.lib.search.index;

import com.ralrivel.sapplet.lib.container.DVT_Set;
import com.ralrivel.sapplet.lib.io.DVT_DataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataInputStream;
import com.ralrivel.sapplet.lib.types.DVT_Integer;
import com.ralrivel.sapplet.lib.types.DVT_ObjectFactory;
import com.ralrivel.sapplet.lib.utility.DVT_ExceptionLogger;
import com.ralrivel.sapplet.lib.utility.DVT_Lock;
import com.ralrivel.sapplet.lib.utility.DVT_ReflectFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;

/**
 * Index that loads its signature groups and search tables from a {@link DVT_IndexDataStore}.
 */
class SearchIndex implements SearchableIndex {
  /**
   * True unless the "Concept" property is exactly the string "false".
   */
  protected transient boolean concept;
  protected transient boolean preload;
  /**
   * Read only when Preload is true; when set, load() flushes and closes the data store and
   * loadPreload() compacts it.
   */
  protected transient boolean deleteAfterPreload;
  protected transient short version;

  protected transient boolean closed;
  /**
   * Number of signature groups read by load(); subset searches ignore signature ids at or above
   * it.
   */
  protected transient int count;
  protected transient boolean closeStream = true;
  protected transient DVT_IndexDataStore dataStore;
  /**
   * Indexed by signature group id; a slot stays null when its stored length was -1.
   */
  protected transient SignatureGroup[] entries;
  /**
   * One slot per index type 0-9; a slot stays null when its type was not configured or no factory
   * was created, and searches of that type then return an empty result.
   */
  protected transient SearchTable[] tables;
  protected transient Hashtable properties;
  protected transient DVT_NameStorage names;
  /**
   * Index types whose tables loadTables() creates, taken from the "Types" property or {0} by
   * default.
   */
  protected transient int[] types;
  protected transient boolean locking;
  protected transient DVT_Lock lock;


  protected final void beforeSearch() {
  }

  protected final void afterSearch() {
  }

  /**
   * Rejects types outside 0-9, the length of tables, before any array access.
   */
  protected final void checkRange(int indexType) {
    if ((indexType < 0) || (indexType >= 10))
      throw new IllegalArgumentException("argument out of range");
  }

  /**
   * For each configured type, picks a factory class name, instantiates it reflectively and stores
   * the created table at tables[type]; several types may share a factory, as 1 and 8 do.
   */
  protected void loadTables() {
    int count = types.length;

    if (count != 0) {
      DVT_ObjectFactory factory;
      Object[] params = new Object[2];
      String[] sig = new String[2];
      String factoryClass;

      // The reflective factory receives this index and the property table, matched by the two
      // parameter type names below, so every table is built against this index.
      params[0] = this;
      params[1] = properties;
      sig[0] = "com.ralrivel.sapplet.lib.search.index.SearchableIndex";
      sig[1] = "java.util.Hashtable";
      factory = null;

        for (int i = 0; i < count; i++) {
          int type = types[i];

          switch (type) {
            case 0:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF3";
              break;
            case 9:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF10";
              break;
            case 1:
            case 8:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF4";
              break;
            case 2:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF5";
              break;
            case 3:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF6";
              break;
            case 4:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF7";
              break;
            case 7:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF9";
              break;
            case 6:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF8";
              break;
            case 5:
              factoryClass = "com.ralrivel.sapplet.lib.search.index.DVT_POF11";
              break;
            // Types outside 0-9 pick no factory and are skipped, so they never touch the tables
            // array.
            default:
              factoryClass = null;
              break;
          }
          if (factoryClass != null) {
            factory = (DVT_ObjectFactory)DVT_ReflectFactory.createInstance(factoryClass, params, sig);
            if (factory != null) {
              SearchTable table = (SearchTable)factory.create();
              tables[type] = table;
            }
          }
        }
    }
  }

  /**
   * Lets table 0 read from the random access stream after the object-stream load; does nothing
   * when no type-0 table exists, and an IOException is logged and rethrown as RuntimeException.
   */
  protected void loadPreload() {
    if (tables[0] != null) {
      DVT_RandomAccessDataInputStream input = null;
      try {
        // Table 0 must implement StreamReader, or the cast below throws ClassCastException.
        input = dataStore.getRandomAccessInput();
        ((StreamReader)tables[0]).read(input);
      } catch (IOException e) {
        DVT_ExceptionLogger.log(e, 1300020);
        throw new RuntimeException(e.getMessage());
      } finally {
        if (input != null) {
          // The stream is closed only when closeStream and preload are both set, and only then,
          // with PreloadDelete, is the store compacted.
          if (closeStream) {
            if (preload) {
              try {
                input.close();
                if (deleteAfterPreload) {
                  dataStore.compact();
                }
              } catch (IOException e) {
                DVT_ExceptionLogger.log(e, 1300020);
                throw new RuntimeException(e.getMessage());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reads an int group count, then per group an int length, a long mask and three arrays of that
   * length. A read failure only sets a flag, so onLoadFailed() runs and no tables are built; on
   * success tables are created, filled and preloaded in that order.
   */
  protected void load() {
    DVT_DataInputStream input = null;
    boolean failed = false;
    try {
      input = dataStore.getDataInput();
      if (input != null) {
        count = input.readInt();
        // Sized count + version so the array can hold slots past the stored groups; with version 0
        // it is exactly count.
        entries = new SignatureGroup[count + version];
        for (int i = 0; i < count; i++) {
          int length;

          length = input.readInt();
          // For example, lengths 3, -1, 0 give entries[0] with three signatures, entries[1] null
          // and entries[2] with a mask but empty arrays.
          if (length == -1) // allow for nulls
            continue;
          else {
            SignatureGroup entry = new SignatureGroup(length);
            entry.mask = input.readLong();

            if (length > 0) {
              input.read(entry.indexTypes, 0, length);
              input.readArray(entry.nameIndexes, 0, length);
              input.readArray(entry.blockIndexes, 0, length);
            }

            entries[i] = entry;
          }
        }
      }
    } catch (IOException e) {
      failed = true;
    } finally {
      try {
        if (input != null) {
          input.close();
          input = null;
        }
      } catch (IOException e) {
        DVT_ExceptionLogger.log(e, 1300020);
        throw new RuntimeException(e.getMessage());
      }
    }
    if (deleteAfterPreload)
      dataStore.flush();

    if (failed) {
      onLoadFailed();
    } else {
      loadTables();
      ObjectInputStream objectInput = null;
      FilterInputStream filterInput = null;

      try {
          filterInput = dataStore.getBufferedDataInput();
          if (filterInput != null) {
              objectInput = new ObjectInputStream(filterInput);
              try {
                // Tables read in ascending type order and empty slots are skipped, so the stream
                // must hold their sections in that same order; configuring a different set of
                // types changes which bytes each table consumes.
                for (int i = 0; i < 10; i++) {

                  if (tables[i] != null)
                    tables[i].load(objectInput);
                }
              } finally {
                objectInput.close();
              }
          }
      } catch (IOException e) {
        DVT_ExceptionLogger.log(e, 1300020);
        throw new RuntimeException(e.getMessage());
      } catch (ClassNotFoundException e) {
        DVT_ExceptionLogger.log(e, 1300020);
        throw new RuntimeException(e.getMessage());
      } finally {
        try {
          if (filterInput != null) {
            filterInput.close();
            filterInput = null;
          }
        } catch (IOException e) {
          DVT_ExceptionLogger.log(e, 1300020);
          throw new RuntimeException(e.getMessage());
        }
      }

      // With PreloadDelete, the data store is closed before loadPreload() runs.
      if (deleteAfterPreload)
        dataStore.close();
      loadPreload();
    }
  }

  protected final void onInit() {
    // do nothing
  }

  protected void onLoadFailed() {
    // do nothing
  }

  /**
   * True only for the exact string "true"; a missing name or any other string, such as "TRUE",
   * gives false, and a non-String value makes the cast throw.
   */
  static boolean getBoolean(Hashtable properties, String name) {
    boolean result = false;
    String tableValue = (String)properties.get(name);
    if (tableValue != null) {
      if (tableValue.equals("true")) {
        result = true;
      }
    }
    return result;
  }

  /**
   * For each signature id it takes the first signature whose index type equals indexType and whose
   * name index equals the name's index, collecting the group id into one set and that signature's
   * block index into another, then hands both sets to the table. Null signatures fall back to
   * searchIndex(); an empty array, unknown name or closed index yields an empty result.
   */
  public DVT_IndexSearchResult searchIndexSubset(int indexType, String name,
                                             Hashtable options,
                                             Object query, // may be null
                                            int[] signatures) {
    DVT_IndexSearchResult result = null;

    if ((name != null) && (options != null)) {
      checkRange(indexType);
      if (!closed) {
        if (tables[indexType] != null) {
          if (signatures == null) {
            result = searchIndex(indexType, name, options, query);
          } else {
            int count = signatures.length;
            int nameIndex = -1;
            DVT_Set sigs = new DVT_Set();
            DVT_Set ids = null;
            DVT_Integer key = null;

            if (count != 0) {
              ids = new DVT_Set();
              beforeSearch();
              try {
                // find the name on the index
                if ((indexType >= 0) && (indexType < 10)) {
                  Term[] termNames = tables[indexType].names;
                  int nameCount = termNames.length;
                  for (int i = 0; i < nameCount; i++) {
                    if (termNames[i].name.equals(name)) {
                      nameIndex = i;
                      break;
                    }
                  }
                }
                if (nameIndex != -1) {
                  int sigGroupCount = this.count;
                  for (int i = 0; i < count; i++) {
                    int sigGroupSig = signatures[i];
                    // Ids outside 0..count-1 and null groups are skipped silently.
                    if ((sigGroupSig < sigGroupCount) && (sigGroupSig >= 0)) {
                      SignatureGroup sigGroup = entries[sigGroupSig];
                      if (sigGroup != null) {
                        byte[] indexTypes = sigGroup.indexTypes;
                        short[] blockIndexes = sigGroup.blockIndexes;
                        short[] nameIndexes = sigGroup.nameIndexes;
                        int sigCount = indexTypes.length;
                        for (int j = 0; j < sigCount; j++) {
                          // Example: with indexType 1 and name index 2, a group with index types
                          // {0,1}, name indexes {5,2} and block indexes {10,11} matches at j=1,
                          // adding its group id and block index 11.
                          if (indexTypes[j] == indexType) {
                            if (nameIndexes[j] == nameIndex) {
                              // same index and name index, so add the signature group and its block index
                              if (key == null)
                                key = new DVT_Integer(sigGroupSig);
                              else
                                key.setValue(sigGroupSig);
                              // update sigs
                              sigs.add(key);
                              key = new DVT_Integer(blockIndexes[j]);
                              if (ids.add(key)) {
                                key = null;
                              }
                              break;
                            }
                          }
                        }
                      }
                    }
                  }
                  // call search for subset
                  result = tables[indexType].search(nameIndex, options, query, sigs, ids);
                }
              } finally {
                if (locking)
                  lock.unlock();
              }
            }
          }
        }
      }
    } else
      throw new IllegalArgumentException("argument null");
    // Callers never get null: every miss becomes an empty result.
    if (result == null) {
      result = new DVT_IndexSearchResult();
    }
    return result;
  }

  /**
   * Finds the first term named name in the table for indexType and passes its index to the table
   * with no signature or id sets. Null name or options throws IllegalArgumentException and
   * checkRange throws for a bad type; a closed index, absent table or unknown name gives an empty
   * result.
   */
  public DVT_IndexSearchResult searchIndex(int indexType, String name,
                                             Hashtable options,
                                             Object query // may be null
                                            ) {
    DVT_IndexSearchResult result = null;
    if ((name != null) && (options != null)) {
      checkRange(indexType);
      if (!closed) {
        if (tables[indexType] != null) {
          beforeSearch();
          try {
            // find the name on the index
            if ((indexType >= 0) && (indexType < 10)) {
              Term[] termNames = tables[indexType].names;
              int nameCount = termNames.length;
              for (int i = 0; i < nameCount; i++) {
                if (termNames[i].name.equals(name)) {
                        result = tables[indexType].search(i, options, query, null, null);
                        break;
                }
              }
            }
          } finally {
            if (locking)
              lock.unlock();
          }
        }
      }
    } else
      throw new IllegalArgumentException("argument null");
    if (result == null) {
      result = new DVT_IndexSearchResult();
    }
    return result;
  }

  public Object getSignatureGroups() {
    return this.entries;
  }

  /**
   * Builds and fully loads the index; properties must be non-null, "Types" must hold an int[] if
   * present, and string options must be Strings.
   */
  SearchIndex(DVT_IndexDataStore store, Hashtable properties) {
    names = store.getNameStorage();
    this.properties = properties;
    dataStore = store;
    version = 0;
    closed = false;
    tables = new SearchTable[10];

    String conceptValue;

    preload = false;
    deleteAfterPreload = false;
    concept = true;
    entries = new SignatureGroup[0];

    conceptValue = (String)properties.get("Concept");
    int[] configuredTypes = (int[])properties.get("Types");
    preload = getBoolean(properties, "Preload");

    if (preload)
      deleteAfterPreload = getBoolean(properties, "PreloadDelete");

    if ((conceptValue != null) && (conceptValue.equals("false")))
      concept = false;

    locking = getBoolean(properties, "Locking");
    if (locking) {
      lock = new DVT_Lock();
    }

    if (configuredTypes == null) {
      configuredTypes = new int[1];
      configuredTypes[0] = 0;
    }

    types = configuredTypes;
    load();
  }
}
