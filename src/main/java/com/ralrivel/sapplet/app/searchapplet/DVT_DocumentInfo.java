/*
 * Reads the document table of a search index from an object stream, wrapping it in the library's
 * data input streams. A three-int header is checked first. Unless the third int is negative, the
 * per-document arrays are then filled in a fixed order. All arrays are parallel and indexed by
 * document position 0 to count-1.
 */
package com.ralrivel.sapplet.app.searchapplet;

import com.ralrivel.sapplet.lib.io.DVT_DataInputAdaptStream;
import com.ralrivel.sapplet.lib.io.DVT_DataInputStream;
import com.ralrivel.sapplet.lib.io.DVT_IncompatibleVersionException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DVT_DocumentInfo implements Externalizable {
    public int count;
    public String[] addresses;
    public String[] titles;
    public int[] addressHashes;
    public int[] pageSizes;
    public long[] lastModified;
    public boolean caseSensitive;
    public boolean hasLinks;
    public boolean hasPositions;
    public String[][] anchors;
    public int[][] links;
    public int[] unlinkedPages;
    public String name;
    public int[] linkedPages;
    
    public DVT_DocumentInfo() {
    }

    public void writeExternal(ObjectOutput out) {
    }

    public void readExternal(ObjectInput in) throws IOException {
        DVT_DataInputAdaptStream in1 = new DVT_DataInputAdaptStream(in);
        DVT_DataInputStream din = new DVT_DataInputStream(in1);
        int signature = din.readInt();
        int version = din.readInt();
        int initLoad = din.readInt();
        // The first int must equal one fixed signature value and the second must be zero;
        // otherwise the stream is rejected as an incompatible version before anything is stored.
        if ((signature != 268348162) || (version != 0)) {
            throw new DVT_IncompatibleVersionException();
        }
        // A negative third int ends the read after the header, leaving count at 0 and every array
        // null.
        if (initLoad >= 0) {
            count = din.readInt();
            // The three flags are read in this exact order. hasPositions is stored, but nothing in
            // this method depends on it.
            hasLinks = din.readBoolean();
            caseSensitive = din.readBoolean();
            hasPositions = din.readBoolean();
            name = din.readUTF();

            pageSizes = new int[count];
            lastModified = new long[count];
            titles = new String[count];
            addresses = new String[count];
            addressHashes = new int[count];
            // Link arrays exist only when hasLinks is true, so readers must check it before
            // touching links, anchors, linkedPages or unlinkedPages.
            if (hasLinks) {
                links = new int[count][];
                anchors = new String[count][];
            }
            
            din.readArray(pageSizes, 0, count);
            din.readArray(lastModified, 0, count);
            din.readArray(addressHashes, 0, count);

            int fcount2;
            int anchorCount;
            // Each document stores its address and title. With links, these are followed by a
            // length-prefixed int array and then a length-prefixed list of strings. For example, a
            // document with 2 positions and 1 field name reads int 2, two ints, int 1, then one
            // string.
            for (int i = 0; i < count; i++) {
                addresses[i] = din.readUTF();
                titles[i] = din.readUTF();
                if (hasLinks) {
                    fcount2 = din.readInt();
                    links [i] = new int[fcount2];
                    din.readArray(links[i], 0, fcount2);
                    anchorCount = din.readInt();
                    anchors[i] = new String[anchorCount];
                    for (int j = 0; j < anchorCount; j++)
                        anchors[i][j] = din.readUTF();
                }
            }           
            // Two more length-prefixed int arrays, shared by all documents, follow the last
            // document.
            if (hasLinks) {
                fcount2 = din.readInt();
                linkedPages = new int[fcount2];
                din.readArray(linkedPages, 0, fcount2);
            
                fcount2 = din.readInt();
                unlinkedPages = new int[fcount2];
                din.readArray(unlinkedPages, 0, fcount2);
            } 
        }
    }
}
