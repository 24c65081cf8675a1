/*
 * Runs each task 300 ms after it is posted on the given Handler, first cancelling the task last
 * queued under the same key.
 */
package com.elvelin.framework.shopping_new.util;

import android.os.Handler;
import android.support.v4.util.ArrayMap;

/**
 * 去抖动调度器
 * 同一key在300毫秒内只执行最后提交的操作。
 */
public class Debouncer {
    private android.os.Handler handler;
    private ArrayMap<String, Runnable> pendingTasks = new ArrayMap<>();

    public Debouncer(Handler handler){
        this.handler = handler;
    }

    public void debounce(String hint, Runnable task){
        Runnable existTask = pendingTasks.get(hint);
        handler.removeCallbacks(existTask);
        handler.postDelayed(task, 300);
        // The task is recorded after posting so the next call with this key can remove it; tasks
        // stay in the map after they have run.
        pendingTasks.put(hint, task);
    }
}
