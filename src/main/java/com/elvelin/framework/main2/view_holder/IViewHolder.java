/*
 * Contract for home-page blocks: expose a holder, accept data, and clear it.
 */
package com.elvelin.framework.main2.view_holder;

import android.support.annotation.NonNull;

public interface IViewHolder<T extends IViewHolder> {
    T getRealHolder();

    void handleData(@NonNull Object... objs);

    void clearData();
}
