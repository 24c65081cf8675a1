// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata, not served): events are not sent anywhere,
// only written to the Android log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        Log.d(TAG, "event " + eventId + " / " + label + " " + params);
    }
}
