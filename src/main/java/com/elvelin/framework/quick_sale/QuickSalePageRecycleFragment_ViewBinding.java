/*
 * Connects the quick-sale page fragment's swipeRefreshLayout, rv and empty fields to views found
 * by id under a source view, and clears them again later. unbind comes after binding and may be
 * called only once.
 */
package com.elvelin.framework.quick_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class QuickSalePageRecycleFragment_ViewBinding implements Unbinder {
    private QuickSalePageRecycleFragment target;

    @UiThread
    public QuickSalePageRecycleFragment_ViewBinding(QuickSalePageRecycleFragment target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing, and the typed lookups also fail when the view
        // has the wrong class, so the layout must contain all three views.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PtrFrameLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickSalePageRecycleFragment target = this.target;
        // A second call throws because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rv = null;
        target.empty = null;
    }
}
