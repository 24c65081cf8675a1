/*
 * Looks up the report RecyclerView in the source view and assigns it to the holder's rv field,
 * then nulls that field on unbind.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionDetailCheckReportHolder_ViewBinding implements Unbinder {
    private AuctionDetailCheckReportHolder target;

    @UiThread
    public AuctionDetailCheckReportHolder_ViewBinding(AuctionDetailCheckReportHolder target, View source) {
        this.target = target;

        // The lookup throws if the layout lacks report_recycle_view or if that view is not a
        // RecyclerView.
        target.rv = Utils.findRequiredViewAsType(source, R.id.report_recycle_view, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionDetailCheckReportHolder target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv = null;
    }
}
