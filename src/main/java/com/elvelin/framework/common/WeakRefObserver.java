/*
 * Base for LiveData observers that reach their target only through a weak reference.
 */
package com.elvelin.framework.common;

import android.arch.lifecycle.Observer;

import java.lang.ref.WeakReference;

public abstract class WeakRefObserver<T, V> implements Observer<T> {

    WeakReference<V> referent;

    public WeakRefObserver(V referent) {
        this.referent = new WeakReference<V>(referent);
    }
}
