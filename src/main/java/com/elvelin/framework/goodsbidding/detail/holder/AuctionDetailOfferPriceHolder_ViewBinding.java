/*
 * Assigns the offer price holder's count text, record list and clickable record layout from the
 * source view, and clears all three on unbind.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionDetailOfferPriceHolder_ViewBinding implements Unbinder {
    private AuctionDetailOfferPriceHolder target;

    @UiThread
    public AuctionDetailOfferPriceHolder_ViewBinding(AuctionDetailOfferPriceHolder target, View source) {
        this.target = target;

        target.offerPriceCount = Utils.findRequiredViewAsType(source, R.id.offer_price_count, "field 'offerPriceCount'", TextView.class);
        target.recordRV = Utils.findRequiredViewAsType(source, R.id.record_recycle_view, "field 'recordRV'", RecyclerView.class);
        // record_layout is fetched as a plain View because the holder only sets a click listener
        // on it.
        target.layout = Utils.findRequiredView(source, R.id.record_layout, "field 'layout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionDetailOfferPriceHolder target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.offerPriceCount = null;
        target.recordRV = null;
        target.layout = null;
    }
}
