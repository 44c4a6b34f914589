/*
 * A single static Base64 encoder that HttpClient uses to turn ciphertext bytes into text.
 */
package com.telvirio.assistlib.utils;

import android.util.Base64;

public class EncodeUtils {

    /**
     * Base64，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
