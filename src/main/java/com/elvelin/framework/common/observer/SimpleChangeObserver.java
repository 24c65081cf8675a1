/*
 * Reduces the change callback to the new value alone, while keeping the parent's skipping of equal
 * repeated values.
 */
package com.elvelin.framework.common.observer;

import android.support.annotation.Nullable;

public abstract class SimpleChangeObserver<T> extends EqualityChangeObserver<T> {
    @Override
    public void onValueChanged(@Nullable T oldValue, @Nullable T newValue) {
        onNewValue(newValue);
    }

    abstract public void onNewValue(@Nullable T value);
}
