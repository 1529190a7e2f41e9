/*
 * Pairs a key with a Serializable payload; the two constants are the key names it defines.
 */
package com.lanralia.app.solitari;

import java.io.Serializable;

public final class SFExtraData {

    public static final String EXTRA_DATA_SOLITARIO = "solitario";
    public static final String EXTRA_DATA_LANCIA_SOLITARIO = "lancia_solitario";

    public final String key;
    public final Serializable data;

    public SFExtraData(String key, Serializable data){

        this.key = key;
        this.data = data;
    }
}
