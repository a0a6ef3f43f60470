/*
 * Serves an index held fully in memory: byte arrays for data, index and positions, each exposed
 * through a memory stream, plus document names taken from a DVT_DocumentInfo. Each getter reuses
 * its stream while it is still open and otherwise wraps the same byte array in a new one.
 */
package com.ralrivel.sapplet.app.searchapplet;

import com.ralrivel.sapplet.lib.io.DVT_DataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_MemoryStream;
import com.ralrivel.sapplet.lib.io.DVT_RandomAccessDataInputStream;
import com.ralrivel.sapplet.lib.search.index.DVT_IndexDataStore;
import com.ralrivel.sapplet.lib.search.index.DVT_NameStorage;

public class DVT_MemoryDataStore implements DVT_IndexDataStore {
    private transient byte[] dataBytes;
    private transient byte[] indexBytes;
    private transient DocumentNameStorage nameStorage;
    private transient byte[] positionBytes;
    private transient DVT_MemoryStream dataStream;
    private transient DVT_MemoryStream indexStream;
    private transient DVT_MemoryStream positionStream;
    
    public DVT_MemoryDataStore(DVT_DocumentInfo info, byte[] dataBytes, byte[] indexBytes, byte[] positionBytes) {
        nameStorage = new DocumentNameStorage(info);
        this.dataBytes = dataBytes;
        this.indexBytes = indexBytes;
        this.positionBytes = positionBytes;
    }
    
    public DVT_DataInputStream getDataInput() {
        // A closed or never-made stream is replaced; the byte array itself is passed by reference,
        // not copied.
        if ((dataStream == null) || (dataStream.isOpen() == false))
            dataStream = new DVT_MemoryStream(dataBytes, 100);
        return dataStream.getInput();
    }

    public DVT_DataInputStream getBufferedDataInput() {
        if ((indexStream == null) || (indexStream.isOpen() == false))
            indexStream = new DVT_MemoryStream(indexBytes, 100);
        return indexStream.getInput();
    }

    public DVT_NameStorage getNameStorage() {
        return nameStorage;
    }

    public DVT_RandomAccessDataInputStream getRandomAccessInput() {
        if ((positionStream == null) || (positionStream.isOpen() == false))
            positionStream = new DVT_MemoryStream(positionBytes, 100);
        return positionStream.getInput();
    }

    /**
     * Drops only the position bytes and their stream; the data and index arrays are kept.
     */
    public void compact() {
        positionBytes = null;
        positionStream = null;
    }

    /**
     * Releases only the index bytes and their stream; the other two arrays stay.
     */
    public void close() {
        indexBytes = null;
        indexStream = null;
    }

    /**
     * Releases only the data bytes and their stream.
     */
    public void flush() {
        dataBytes = null;
        dataStream = null;
    }
}
