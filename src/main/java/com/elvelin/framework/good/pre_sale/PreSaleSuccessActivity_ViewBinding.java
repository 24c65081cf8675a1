/*
 * Binds PreSaleSuccessActivity's info text and connects three views to its methods through
 * debouncing listeners: back and btn_continue call back(), and view calls preSale(). unbind()
 * nulls the text field and removes each listener. Because it clears target first, a second call
 * throws.
 */
package com.elvelin.framework.good.pre_sale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PreSaleSuccessActivity_ViewBinding implements Unbinder {
    private PreSaleSuccessActivity target;

    private View backView;
    private View continueView;
    private View preSaleView;

    @UiThread
    public PreSaleSuccessActivity_ViewBinding(final PreSaleSuccessActivity target, View source) {
        this.target = target;

        View view;
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // The continue button reuses back(), so it closes the screen the same way the back view
        // does.
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.btn_continue, "method 'back'");
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Each clicked view gets its own field so unbind() can detach exactly the listeners set
        // here.
        view = Utils.findRequiredView(source, com.selberix.b2bapp.R.id.view, "method 'preSale'");
        preSaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preSale();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PreSaleSuccessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info = null;

        backView.setOnClickListener(null);
        backView = null;
        continueView.setOnClickListener(null);
        continueView = null;
        preSaleView.setOnClickListener(null);
        preSaleView = null;
    }
}
