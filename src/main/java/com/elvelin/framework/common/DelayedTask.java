/*
 * Debounces a runnable on the looper of the thread that built it: each schedule call cancels any
 * pending run and restarts the delay.
 */
package com.elvelin.framework.common;

import android.os.Handler;

public class DelayedTask {
    Handler handler = new Handler();
    public int delay;

    Runnable task;

    public DelayedTask(int delay, Runnable task) {
        this.delay = delay;
        this.task = task;
    }

    public void schedule() {
        if (task != null) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delay);
        }
    }

    /**
     * Applies only from the next schedule call.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }
}
