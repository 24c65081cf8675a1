/*
 * Binds the filter dialog's views. The constructor finds the RecyclerView and three buttons in the
 * source view, stores the list in the dialog's rv field and routes each button's clicks to
 * confirm, close or reset on the dialog. unbind reverses this and may run only once; after it the
 * binding holds no references.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionGoodsMainFilterDialog_ViewBinding implements Unbinder {
    private AuctionGoodsMainFilterDialog target;

    private View confirmView;
    private View closeView;
    private View resetView;

    @UiThread
    public AuctionGoodsMainFilterDialog_ViewBinding(final AuctionGoodsMainFilterDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not a RecyclerView, so
        // the layout must contain it.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        // DebouncingOnClickListener suppresses a burst of rapid clicks, so one double tap does not
        // run confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AuctionGoodsMainFilterDialog target = this.target;
        // A second unbind call throws here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;

        // Removing the listeners means the views no longer hold the dialog through these anonymous
        // classes.
        confirmView.setOnClickListener(null);
        confirmView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
