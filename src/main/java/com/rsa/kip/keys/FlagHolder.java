/*
 * CryptoElement carrying one package-visible boolean flag set at construction.
 */
package com.rsa.kip.keys;

import com.rsa.kip.core.CryptoElement;

public class FlagHolder implements CryptoElement {
    boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
