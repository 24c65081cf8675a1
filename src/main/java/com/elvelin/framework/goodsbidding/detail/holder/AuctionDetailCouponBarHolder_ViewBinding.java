/*
 * Fills the coupon bar holder's three views and its red colour from the source view, and nulls the
 * views again on unbind.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.selberix.b2bapp.R;

public class AuctionDetailCouponBarHolder_ViewBinding implements Unbinder {
    private AuctionDetailCouponBarHolder target;

    @UiThread
    public AuctionDetailCouponBarHolder_ViewBinding(AuctionDetailCouponBarHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has another type, so the layout must
        // provide layout, coupon_content_layout and info.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ViewGroup.class);
        target.coupon_content_layout = Utils.findRequiredViewAsType(source, R.id.coupon_content_layout, "field 'coupon_content_layout'", FlowLayout.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);

        Context context = source.getContext() ;
        // The colour is resolved through ContextCompat with the source view's context.
        target.red = ContextCompat.getColor(context , R.color.custom_red2);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionDetailCouponBarHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared; the int colour field keeps its value.
        target.layout = null;
        target.coupon_content_layout = null;
        target.info = null;
    }
}
