// Stand-in for the QQ open SDK (not served): request and result codes the QQ screens come back with.
package com.tencent.connect.common;

import android.app.Activity;

public class Constants {

    public static final int ACTIVITY_OK = Activity.RESULT_OK;
    public static final int ACTIVITY_CANCEL = Activity.RESULT_CANCELED;

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** Extra of a QQ result Intent that holds the JSON reply (see Tencent.handleResultData). */
    public static final String KEY_RESPONSE = "key_response";

    private Constants() {
    }
}
