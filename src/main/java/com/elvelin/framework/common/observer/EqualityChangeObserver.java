/*
 * Skips callbacks when AppUtils2.equalsNullSafe finds the previous and incoming values equal.
 */
package com.elvelin.framework.common.observer;

import com.elvelin.framework.util.AppUtils2;

public abstract class EqualityChangeObserver<T> extends ChangeObserver<T> {
    @Override
    protected boolean isSame(T o1, T o2) {
        return AppUtils2.equalsNullSafe(o1, o2);
    }
}
