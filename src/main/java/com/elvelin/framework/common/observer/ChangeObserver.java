/*
 * Observer that keeps the last accepted value and passes old and new to onValueChanged unless
 * isSame calls them equal, which by default it never does.
 */
package com.elvelin.framework.common.observer;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

public abstract class ChangeObserver<T> implements Observer<T> {
    @Override
    public void onChanged(@Nullable T t) {
        if (!isSame(value, t)) {
            onValueChanged(value, t);
            value = t;
        }
    }

    protected boolean isSame(T o1, T o2) {
        return false;
    }

    abstract public void onValueChanged(@Nullable T oldValue, @Nullable T newValue);

    T value;

    public T getValue() {
        return value;
    }
}
