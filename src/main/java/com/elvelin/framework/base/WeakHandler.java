package com.elvelin.framework.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner (a fragment, activity or view holder) weakly, so
 * pending messages do not keep a closed screen alive. Messages that arrive after the owner is gone
 * are dropped.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<T>(owner);
    }

    /**
     * The owner, or null once it has been collected.
     */
    public T get() {
        return reference.get();
    }

    @Override
    public final void handleMessage(Message msg) {
        if (reference.get() == null) return;
        onHandleMessage(msg);
    }

    /**
     * Handles a message while the owner is still there.
     */
    protected abstract void onHandleMessage(Message msg);
}
