package com.galvanix.cim.nio.util;

import android.util.Log;

/**
 * Log of the push client.
 */
public class CIMLog {

    private static final String TAG = "CIM";

    public static void log(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
