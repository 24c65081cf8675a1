package com.elvelin.framework.goodsbidding.detail.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selberix.b2bapp.R;

/**
 * Assigns the title holder's level, goods name and remark text views from the source view, and
 * clears them on unbind.
 */
public class AuctionDetailTitleHolder_ViewBinding implements Unbinder {
    private AuctionDetailTitleHolder target;

    @UiThread
    public AuctionDetailTitleHolder_ViewBinding(AuctionDetailTitleHolder target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing or is not a TextView, naming the field
        // in the message.
        target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
        target.goodsNameText = Utils.findRequiredViewAsType(source, R.id.goods_name_text, "field 'goodsNameText'", TextView.class);
        target.remarkText = Utils.findRequiredViewAsType(source, R.id.remark_text, "field 'remarkText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuctionDetailTitleHolder target = this.target;
        // Unbinding twice throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.levelText = null;
        target.goodsNameText = null;
        target.remarkText = null;
    }
}
