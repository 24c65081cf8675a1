/*
 * Runs one fixed runnable at most once per interval and drops calls that come too soon.
 */
package com.elvelin.framework.common;

/**
 * 节流操作
 */

public class ThrottledTask {

    final Runnable task;

    final int intervalMillis;


    long lastRunTime;


    public ThrottledTask(Runnable task, int intervalMillis) {
        this.task = task;
        this.intervalMillis = intervalMillis;
    }

    public void tryRun() {
        long now = System.currentTimeMillis();
        long durationMillis = now - lastRunTime;
        // lastRunTime starts at 0, so the first call runs. The check is strict, so a call exactly
        // one interval later is dropped.
        if (durationMillis > intervalMillis) {
            task.run();
            lastRunTime = now;
        }
    }
}
