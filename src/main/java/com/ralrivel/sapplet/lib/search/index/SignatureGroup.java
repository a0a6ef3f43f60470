package com.ralrivel.sapplet.lib.search.index;

final class SignatureGroup {

    SignatureGroup(int i) {
        mask = 0L;
        if (i > 0) {
            sigBytes = new byte[i];
            weights = new short[i];
            positions = new short[i];
        }
    }

    byte sigBytes[];
    short weights[];
    short positions[];
    long mask;
}
