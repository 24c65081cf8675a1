/*
 * Wraps Android's Base64 with the DEFAULT flag in both directions, so encoded text contains line
 * breaks.
 */
package com.elvelin.framework.util;

import android.util.Base64;

public class Base64Utils {

    public static String encodeBase64(byte[] array) {
        return new String(Base64.encode(array, Base64.DEFAULT));
    }

    public static byte[] decodeBase64(String value) {
        return Base64.decode(value, Base64.DEFAULT);
    }
}
