/*
 * Assigns the price holder's nine views from the source view: the price and status texts, the
 * countdown container and its four digit texts. It nulls them all on unbind.
 */
package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

public class AuctionDetailPriceHolder_ViewBinding implements Unbinder {
    private AuctionDetailPriceHolder target;

    @UiThread
    public AuctionDetailPriceHolder_ViewBinding(AuctionDetailPriceHolder target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of the wrong type throws while the
        // holder is being built, so the layout must carry all nine ids.
        target.priceTypeText = Utils.findRequiredViewAsType(source, R.id.price_type_text, "field 'priceTypeText'", TextView.class);
        target.priceText = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'priceText'", TextView.class);
        target.price2Text = Utils.findRequiredViewAsType(source, R.id.price2_text, "field 'price2Text'", TextView.class);
        target.statusTitle = Utils.findRequiredViewAsType(source, R.id.status_title_text, "field 'statusTitle'", TextView.class);
        // timeLayout is looked up as a plain View because the holder only toggles its visibility.
        target.timeLayout = Utils.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
        target.dayText = Utils.findRequiredViewAsType(source, R.id.day_text, "field 'dayText'", TextView.class);
        target.hoursText = Utils.findRequiredViewAsType(source, R.id.hours_text, "field 'hoursText'", TextView.class);
        target.minutesText = Utils.findRequiredViewAsType(source, R.id.minutes_text, "field 'minutesText'", TextView.class);
        target.secondsText = Utils.findRequiredViewAsType(source, R.id.seconds_text, "field 'secondsText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionDetailPriceHolder target = this.target;
        // target is nulled before the fields, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's view fields are null, so nothing may touch them through the
        // holder.
        target.priceTypeText = null;
        target.priceText = null;
        target.price2Text = null;
        target.statusTitle = null;
        target.timeLayout = null;
        target.dayText = null;
        target.hoursText = null;
        target.minutesText = null;
        target.secondsText = null;
    }
}
