/*
 * Contract for one deep-link action: its key, and how it handles a matching URI.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.net.Uri;

public interface DispatcherHandler {
    void onHandler(Context context, Uri uri, ActivityDispatcher.Callback callback) throws Exception;
    String getWhat();
}
