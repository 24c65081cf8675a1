/*
 * Wraps another IViewHolder so that exceptions thrown by its handleData or clearData are caught
 * and printed instead of propagating. A null wrapped holder turns both calls into no-ops, and
 * getRealHolder then returns null.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;

public class SafeViewHolder<T extends IViewHolder> implements IViewHolder<T> {
    T holder;
    public SafeViewHolder(T holder) {
        this.holder = holder;
    }

    @Override
    public void handleData(@NonNull Object... data) {
        if (holder != null) {
            try {
                holder.handleData(data);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed update is followed by clearData, which catches its own exception.
                clearData();
            }
        }
    }

    @Override
    public void clearData() {
        if (holder != null) {
            try {
                holder.clearData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public T getRealHolder() {
        return holder;
    }
}
