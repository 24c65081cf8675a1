// Stand-in for the Alibaba OpenIM SDK (not served): its log helper, written to the Android log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class WxLog {

    private WxLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
