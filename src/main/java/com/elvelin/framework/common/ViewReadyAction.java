/*
 * Defers onReady until isReady returns true. It re-checks on each pass of the view's message queue
 * and holds the view only weakly.
 */
package com.elvelin.framework.common;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 有些操作需要在View完成后再执行的
 */

public abstract class ViewReadyAction {

    public WeakReference<View> viewRef;

    public ViewReadyAction(View view) {
        this.viewRef = new WeakReference<View>(view);
    }

    public abstract boolean isReady();

    public abstract void onReady();

    /**
     * Stops without calling onReady once the view has been collected. Otherwise it reposts itself,
     * so an isReady that never returns true keeps posting.
     */
    public void runWhenViewReady() {
        View view = viewRef.get();
        if (view != null) {
            if (isReady()) {
                onReady();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        runWhenViewReady();
                    }
                });
            }
        }
    }
}
