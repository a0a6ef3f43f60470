/*
 * Extends Externalizable so implementations restore themselves from object streams.
 */
package com.ralrivel.sapplet.lib.search.index;

import java.io.Externalizable;

interface ShortLookup extends Externalizable { // lookup of short values by int key
  short lookup(int search);
}
