/*
 * Posts each task on a Handler after delayMillis and removes the previously posted task first, so
 * at most one posted task is waiting.
 */
package com.elvelin.framework.shopping_new.util;

import android.os.Handler;

/**
 * 延时执行器
 * 新提交的任务会取消尚未执行的上一个任务；延时不大于0时立即投递。
 */
public class DelayedPoster {

    /**
     * Package-visible with default 0, so unless code in this package sets it, every task goes
     * through handler.post without delay.
     */
    int delayMillis;
    Runnable pending;
    private Handler handler;
    public DelayedPoster(Handler handler){
        this.handler = handler;
    }
    public void post(Runnable task){
        // pending still refers to the last task after it has run; removing a task that already ran
        // has no effect.
        if(pending != null){
            handler.removeCallbacks(pending);
        }
        if(delayMillis > 0) {
            handler.postDelayed(task, delayMillis);
        }else{
            handler.post(task);
        }
        pending = task;
    }
}
