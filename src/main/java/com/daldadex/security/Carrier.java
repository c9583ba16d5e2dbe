/*
 * Holds three strings, date, hash and sort, that can be set directly or from bytes. The byte
 * setters turn the bytes into text using a charset name that decode builds at run time from DATA.
 * They therefore throw UnsupportedEncodingException if that name is not a supported charset.
 */
package com.daldadex.security;

import java.io.UnsupportedEncodingException;

class Carrier {
    private static final byte[] DATA;
    private static int state;
    private String date;
    private String hash;
    private String sort;

    static {
        state = 0;
        DATA = new byte[] {0x0, 0xFFFFFF80, 0x6B, 0xFFFFFFE5, 0xFFFFFFE3, 0x6, 0xFFFFFFF9, 0xFFFFFFEE, 0x12};
    }

    Carrier() {
        super();
    }

    // Builds a string from the byte differences stored in DATA
    private static String decode(int start, int length, int offset) {
        int index = 0;
        int position = offset + 5;
        int size = length * 4 + 5;
        int current = start * 4 + 85;
        byte[] bytes = new byte[size];
        while(true) {
            bytes[index++] = (byte) current;
            position++;
            if(index == size) {
                return new String(bytes, 0);
            }
            current = Carrier.DATA[position] + current - 7;
        }
    }

    private void setHash(String hash) {
        this.hash = hash;
    }

    private void setSort(String sort) {
        this.sort = sort;
    }

    final String getHash() {
        return this.hash;
    }

    final void setDate(String date) {
        this.date = date;
    }

    final void setHash(byte[] bytes) throws UnsupportedEncodingException {
        // The same decode call serves setHash and setSort, so both use one charset.
        this.hash = new String(bytes, Carrier.decode(Carrier.DATA[0], Carrier.DATA[0], Carrier.DATA[0] - 1));
    }

    final String getDate() {
        return this.date;
    }

    final void setSort(byte[] bytes) throws UnsupportedEncodingException {
        this.sort = new String(bytes, Carrier.decode(Carrier.DATA[0], Carrier.DATA[0], Carrier.DATA[0] - 1));
    }

    final String getSort() {
        return this.sort;
    }
}
