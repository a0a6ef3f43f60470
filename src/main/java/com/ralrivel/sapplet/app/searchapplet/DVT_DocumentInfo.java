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
    public String[] titles;
    public String[] urls;
    public int[] sizes;
    public int[] ids;
    public long[] offsets;
    public boolean caseSensitive;
    public boolean hasFields;
    public boolean hasPositions;
    public String[][] fieldNames;
    public int[][] fieldPositions;
    public int[] fieldTypes;
    public String name;
    public int[] globalPositions;
    
    public DVT_DocumentInfo() {
    }

    public void writeExternal(ObjectOutput out) {
    }

    public void readExternal(ObjectInput in) throws IOException {
        DVT_DataInputAdaptStream in1 = new DVT_DataInputAdaptStream(in);
        DVT_DataInputStream din = new DVT_DataInputStream(in1);
        int signature = din.readInt();
        int fcount = din.readInt();
        int initLoad = din.readInt();
        // The first int must equal one fixed signature value and the second must be zero;
        // otherwise the stream is rejected as an incompatible version before anything is stored.
        if ((signature != 268348162) || (fcount != 0)) {
            throw new DVT_IncompatibleVersionException();
        }
        // A negative third int ends the read after the header, leaving count at 0 and every array
        // null.
        if (initLoad >= 0) {
            count = din.readInt();
            // The three flags are read in this exact order. hasPositions is stored, but nothing in
            // this method depends on it.
            hasFields = din.readBoolean();
            caseSensitive = din.readBoolean();
            hasPositions = din.readBoolean();
            name = din.readUTF();

            ids = new int[count];
            offsets = new long[count];
            urls = new String[count];
            titles = new String[count];
            sizes = new int[count];
            // Field arrays exist only when hasFields is true, so readers must check it before
            // touching fieldPositions, fieldNames, globalPositions or fieldTypes.
            if (hasFields) {
                fieldPositions = new int[count][];
                fieldNames = new String[count][];
            }
            
            din.readArray(ids, 0, count);
            din.readArray(offsets, 0, count);
            din.readArray(sizes, 0, count);

            int fcount2;
            int fcount3;
            // Each document stores its title and url. With fields, these are followed by a
            // length-prefixed int array and then a length-prefixed list of strings. For example, a
            // document with 2 positions and 1 field name reads int 2, two ints, int 1, then one
            // string.
            for (int xj = 0; xj < count; xj++) {
                titles[xj] = din.readUTF();
                urls[xj] = din.readUTF();
                if (hasFields) {
                    fcount2 = din.readInt();
                    fieldPositions [xj] = new int[fcount2];
                    din.readArray(fieldPositions[xj], 0, fcount2);
                    fcount3 = din.readInt();
                    fieldNames[xj] = new String[fcount3];
                    for (int dj = 0; dj < fcount3; dj++)
                        fieldNames[xj][dj] = din.readUTF();
                }
            }           
            // Two more length-prefixed int arrays, shared by all documents, follow the last
            // document.
            if (hasFields) {
                fcount2 = din.readInt();
                globalPositions = new int[fcount2];
                din.readArray(globalPositions, 0, fcount2);
            
                fcount2 = din.readInt();
                fieldTypes = new int[fcount2];
                din.readArray(fieldTypes, 0, fcount2);
            } 
        }
    }
}
