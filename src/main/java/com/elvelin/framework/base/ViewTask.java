package com.elvelin.framework.base;

import java.lang.ref.WeakReference;

/**
 * Background work done for a view. The view is held weakly, so a queued task does not keep a
 * closed screen alive; the work is skipped when the view is already gone.
 */
public abstract class ViewTask<V> implements Runnable {

    private final WeakReference<V> viewRef;

    public ViewTask(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public V getView() {
        return viewRef.get();
    }

    @Override
    public void run() {
        if (viewRef.get() == null) return;
        doWork();
    }

    /**
     * Runs on the worker thread.
     */
    protected abstract void doWork();
}
