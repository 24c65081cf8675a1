/*
 * Throttles like ThrottledTask, but all runnables passed in share one interval.
 */
package com.elvelin.framework.common;

public class Throttler {

    final int intervalMillis;


    long lastRunTime;


    public Throttler(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }


    public void runThrottled(Runnable runnable) {
        long now = System.currentTimeMillis();
        long durationMillis = now - lastRunTime;
        if (durationMillis > intervalMillis) {
            runnable.run();
            // Set only after the run, so a runnable that throws leaves the throttle open.
            lastRunTime = now;
        }
    }
}
