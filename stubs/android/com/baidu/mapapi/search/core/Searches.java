// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served). There is no search service here: every search answers, on the main thread like the real SDK, with a result
// whose error is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

public final class Searches {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Searches() {
    }

    public static void answer(Runnable runnable) {
        MAIN.post(runnable);
    }
}
