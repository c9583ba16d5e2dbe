/*
 * Pairs each way of receiving the digital bill with a fixed integer code and turns a code back
 * into its constant by scanning all constants.
 */
package com.norlevik.faturadigital.utils;

/**
 * The codes are the values read and written by getCodigo and getFormaRecebimentoFaturaDigitalEnum.
 */
public enum FormaRecebimentoFaturaDigitalEnum{

    EMAIl(0),SMS(1),EMAIL_E_SMS(2),ENDERECO(3);

    private int code;

    FormaRecebimentoFaturaDigitalEnum(int code) {
        this.code = code;
    }

    public int getCodigo() {
        return code;
    }

    /**
     * Returns the constant whose code matches, e.g. 2 gives EMAIL_E_SMS; any code outside 0 to 3
     * gives null, so callers must handle null.
     */
    public static FormaRecebimentoFaturaDigitalEnum getFormaRecebimentoFaturaDigitalEnum(final int code) {
        for (FormaRecebimentoFaturaDigitalEnum contactType : FormaRecebimentoFaturaDigitalEnum.values()) {
            if (contactType.getCodigo() == code) {
                return contactType;
            }
        }
        return null;
    }

}
