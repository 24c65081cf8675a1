/*
 * Binds the five views of an order product row from a source view into a ProductVH holder and
 * clears them again on unbind. The constructor looks each view up by id as a required view of the
 * given type. unbind works once; a second call throws IllegalStateException because target is
 * already null.
 */
package com.elvelin.framework.order_new.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class OrderProductsAdapter$ProductVH_ViewBinding implements Unbinder {
    private OrderProductsAdapter.ProductVH target;

    @UiThread
    public OrderProductsAdapter$ProductVH_ViewBinding(OrderProductsAdapter.ProductVH target, View source) {
        this.target = target;
        // Each lookup fails if the id is absent or the view has another type; the quoted field
        // name goes into that error message.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.spec = Utils.findRequiredViewAsType(source, R.id.spec, "field 'spec'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderProductsAdapter.ProductVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.name = null;
        target.spec = null;
        target.price = null;
        target.count = null;
    }
}
