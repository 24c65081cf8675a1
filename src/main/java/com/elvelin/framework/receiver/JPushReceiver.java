/*
 * Receives push broadcasts and writes only a debug log line with the intent's action and an extras
 * string. The nested response and entity classes declare message fields but are not used by
 * onReceive.
 */
package com.elvelin.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * 极光推送消息接收
 */
public class JPushReceiver extends BroadcastReceiver {

    private final String tag = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, as getAction and getExtras would throw on it.
        if (null == intent) {
            return;
        }

        Log.d(tag, "[" + tag + "] onReceive - " + intent.getAction() + ", extras: " + extrasToString(intent.getExtras()));
    }

    private String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Null extras give null, which string concatenation in the log line prints as "null".
        if (null == bundle) {
            return null;
        }
        return sb.toString();
    }

    class SearchMessageResponse extends BaseResponse {
        public SearchMessageEntity Data;
    }

    class SearchMessageEntity implements Serializable {
        public String message;
    }

    class ExtraEntity implements Serializable {
        public String Msg_id;
        public String Typeid;
    }

}
