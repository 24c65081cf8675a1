/*
 * Binding class for OnePriceItemVH. The constructor fills its six view fields by id, each one
 * required and checked against the expected type, and unbind clears them. No click listeners are
 * wired, so unbind only nulls fields, and it throws if called a second time.
 */
package com.elvelin.framework.goodsbidding.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elvelin.framework.good.detail_v3.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OnePriceItemVH_ViewBinding implements Unbinder {
    private OnePriceItemVH target;

    @UiThread
    public OnePriceItemVH_ViewBinding(OnePriceItemVH target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout mismatch fails at bind time.
        target.img = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.flag = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", ImageView.class);
        target.name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.couponLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.layout, "field 'couponLayout'", FlowLayout.class);
        target.price = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.price2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OnePriceItemVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.img = null;
        target.flag = null;
        target.name = null;
        target.couponLayout = null;
        target.price = null;
        target.price2 = null;
    }
}
