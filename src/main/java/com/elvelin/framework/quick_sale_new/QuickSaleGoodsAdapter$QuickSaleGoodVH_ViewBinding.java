/*
 * Connects a goods-row view holder to the eight views of its item layout and clears those fields
 * again in unbind. It runs from the view holder's constructor, so every field is set before that
 * constructor strikes through the original price.
 */
package com.elvelin.framework.quick_sale_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class QuickSaleGoodsAdapter$QuickSaleGoodVH_ViewBinding implements Unbinder {
    private QuickSaleGoodsAdapter.QuickSaleGoodVH target;

    @UiThread
    public QuickSaleGoodsAdapter$QuickSaleGoodVH_ViewBinding(QuickSaleGoodsAdapter.QuickSaleGoodVH target,
                                                             View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing from the row layout or the
        // view has the wrong type.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.original_price = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'original_price'", TextView.class);
        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        target.percentView = Utils.findRequiredView(source, R.id.percentView, "field 'percentView'");
        target.percentTv = Utils.findRequiredViewAsType(source, R.id.percentTv, "field 'percentTv'", TextView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickSaleGoodsAdapter.QuickSaleGoodVH target = this.target;
        // Unbinding twice is rejected with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the row's views from the holder.
        target.img = null;
        target.name = null;
        target.price = null;
        target.original_price = null;
        target.layout = null;
        target.percentView = null;
        target.percentTv = null;
        target.tv = null;
    }
}
