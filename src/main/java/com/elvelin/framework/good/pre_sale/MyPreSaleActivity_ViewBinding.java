/*
 * Connects MyPreSaleActivity to its layout. The constructor looks up each required view in source,
 * stores it in the activity's fields, and puts a debouncing click listener on the close view that
 * calls close(). unbind() reverses this by nulling the fields and removing the listener.
 */
package com.elvelin.framework.good.pre_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MyPreSaleActivity_ViewBinding implements Unbinder {
    private MyPreSaleActivity target;

    private View closeView;

    @UiThread
    public MyPreSaleActivity_ViewBinding(final MyPreSaleActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.progress = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.progress, "field 'progress'");
        target.customPtrFrameLayout = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.customPtrFrameLayout, "field 'customPtrFrameLayout'", PtrFrameLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, com.selberix.b2bapp.R.id.rv, "field 'rv'", RecyclerView.class);
        // The close view is kept in a field so unbind() can remove its listener later.
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyPreSaleActivity target = this.target;
        // Clearing target first makes a second unbind() throw IllegalStateException instead of
        // touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.progress = null;
        target.customPtrFrameLayout = null;
        target.rv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
