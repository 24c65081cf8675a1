/*
 * Assigns a goods row holder's image view and its four TextViews from views found by id in the
 * row, with each lookup checking both presence and type. unbind nulls those fields again. The
 * stored target doubles as a once-only flag: unbind clears it first, so a second call throws.
 */
package com.elvelin.framework.order_new.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selberix.b2bapp.R;

public class GoodsAdapter$GoodsViewHolder_ViewBinding implements Unbinder {
    private GoodsAdapter.GoodsViewHolder target;

    @UiThread
    public GoodsAdapter$GoodsViewHolder_ViewBinding(GoodsAdapter.GoodsViewHolder target, View source) {
        this.target = target;

        // The image view must be a SimpleDraweeView, not a plain ImageView, or the type check
        // throws.
        target.goods_img = Utils.findRequiredViewAsType(source, R.id.goods_img, "field 'goods_img'", SimpleDraweeView.class);
        target.goods_name = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goods_name'", TextView.class);
        target.goods_spec = Utils.findRequiredViewAsType(source, R.id.goods_spec, "field 'goods_spec'", TextView.class);
        target.goods_price = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'goods_price'", TextView.class);
        target.goods_num = Utils.findRequiredViewAsType(source, R.id.goods_num, "field 'goods_num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsAdapter.GoodsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the holder drop its view references even when the holder object
        // itself is still reachable.
        target.goods_img = null;
        target.goods_name = null;
        target.goods_spec = null;
        target.goods_price = null;
        target.goods_num = null;
    }
}
