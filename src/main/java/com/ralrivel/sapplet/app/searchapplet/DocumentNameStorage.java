/*
 * Answers document-name lookups from the addresses array of a DVT_DocumentInfo, which is shared
 * rather than copied.
 */
package com.ralrivel.sapplet.app.searchapplet;

import com.ralrivel.sapplet.lib.search.index.DVT_NameStorage;

final class DocumentNameStorage implements DVT_NameStorage
{
    private transient DVT_DocumentInfo info;
    
    public DocumentNameStorage(DVT_DocumentInfo info) {
        this.info = info;
    }

    /**
     * Fills the first ids.length slots of names with the addresses of the given ids and returns
     * ids.length, so names must be at least that long.
     */
    public int fillNames(int[] ids, String[] names) {
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            names[i] = info.addresses[ids[i]];
        }
        return length;
    }
    
    public String getName(int id) {
        // id is a position in addresses; a value outside 0 to count-1 throws
        // ArrayIndexOutOfBoundsException.
        return info.addresses[id];
    }
}
