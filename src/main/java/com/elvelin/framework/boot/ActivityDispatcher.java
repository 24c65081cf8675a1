/*
 * Routes a launch URI to the handler registered under its "what" query parameter. It falls back to
 * the callback's onDefault when there is no URI, no matching handler, or the handler throws.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;

public class ActivityDispatcher {

    public interface Callback {
        void onDefault();

        void onFinish();

        void showToast(String msg);
    }

    Context context;
    Uri uri;
    ArrayMap<String, DispatcherHandler> handlers = new ArrayMap<>();
    Callback callback;

    public ActivityDispatcher(Context context, Uri uri, Callback callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    public void dispatch() {
        if (uri == null) {
            this.callback.onDefault();
            return;
        }
        String what = uri.getQueryParameter("what");
        // Handlers are keyed by getWhat(), and a URI without the parameter looks up the null key.
        DispatcherHandler handler = handlers.get(what);
        if (handler != null) {
            try {
                handler.onHandler(context, uri, callback);
            } catch (Exception e) {
                e.printStackTrace();
                callback.showToast("处理异常：" + e.getMessage());
                this.callback.onDefault();
            }
        } else {
            this.callback.onDefault();
        }
    }

    /**
     * A later handler with the same key replaces the earlier one; returns this so calls chain.
     */
    public ActivityDispatcher register(DispatcherHandler handler) {
        handlers.put(handler.getWhat(), handler);
        return this;
    }
}
