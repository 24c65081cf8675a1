/*
 * Binds the nearby-shops dialog's views. The constructor fills target's title and rv fields from
 * the source view and puts a debounced click listener on the close view that calls target.close().
 * The close view is kept in viewClose so that unbind can detach that listener, and unbind may run
 * only once.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GoodDetailV3NearbyShopsDialog_ViewBinding implements Unbinder {
    private GoodDetailV3NearbyShopsDialog target;

    private View viewClose;

    @UiThread
    public GoodDetailV3NearbyShopsDialog_ViewBinding(final GoodDetailV3NearbyShopsDialog target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
        viewClose = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap calls
        // close() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodDetailV3NearbyShopsDialog target = this.target;
        // A null target means unbind already ran. A second call fails here instead of touching
        // views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.rv = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
