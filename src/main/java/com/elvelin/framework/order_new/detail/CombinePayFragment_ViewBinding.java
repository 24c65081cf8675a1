/*
 * Attaches the combined-payment sheet's list and its four amount TextViews to the fragment's
 * fields by id. Clicks on the close view reach the fragment's close() through a debouncing
 * listener. The fields are assigned in the constructor, so it has to run before onViewCreated
 * reads the views. unbind nulls the fields, detaches the close listener, and throws if called a
 * second time.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class CombinePayFragment_ViewBinding implements Unbinder {
    private CombinePayFragment target;

    /**
     * Only the close view is kept, because it has a listener to remove; the amount views are plain
     * fields.
     */
    private View closeView;

    @UiThread
    public CombinePayFragment_ViewBinding(final CombinePayFragment target, View source) {
        this.target = target;

        // The layout must give the RecyclerView the platform id android.R.id.list for this lookup
        // to succeed.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mRecyclerView'", RecyclerView.class);
        target.amount_total = Utils.findRequiredViewAsType(source, R.id.amount_total, "field 'amount_total'", TextView.class);
        target.amount_paying = Utils.findRequiredViewAsType(source, R.id.amount_paying, "field 'amount_paying'", TextView.class);
        target.amount_unpay = Utils.findRequiredViewAsType(source, R.id.amount_unpay, "field 'amount_unpay'", TextView.class);
        target.amount_payed = Utils.findRequiredViewAsType(source, R.id.amount_payed, "field 'amount_payed'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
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
        CombinePayFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.amount_total = null;
        target.amount_paying = null;
        target.amount_unpay = null;
        target.amount_payed = null;

        // Detaching the listener drops the anonymous class's reference to the fragment.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
